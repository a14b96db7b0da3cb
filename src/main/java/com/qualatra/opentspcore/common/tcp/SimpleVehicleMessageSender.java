/*
 * Pushes vehicle messages to a vehicle through a message queue. Each message is stored in the
 * message manager first and then sent. The reply address and command id come from the vehicle's T
 * session, which the session manager returns. The retrying variant hands delivery to a scheduled
 * ServerPushCmdJob that resends on each run. That job treats the message's disappearance from the
 * manager as proof of delivery, and it can end in a caller-supplied fail callback.
 */
package com.qualatra.opentspcore.common.tcp;

import com.qualatra.opentsp.common.messaging.Message;
import com.qualatra.opentsp.common.messaging.MessageSender;
import com.qualatra.opentsp.common.messaging.TcpCommand;
import com.qualatra.opentspcore.common.session.TspSession;
import com.qualatra.opentspcore.common.session.TspSessionManager;
import com.qualatra.opentspcore.common.utils.Job;
import com.qualatra.opentspcore.common.utils.JobUtils;
import com.qualatra.opentspcore.common.utils.SourceName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class SimpleVehicleMessageSender implements VehicleMessageSender {

    private static final Logger logger = LoggerFactory.getLogger(SimpleVehicleMessageSender.class);

    /**
     * All three collaborators are setter-injected and used without null checks.
     */
    private TspSessionManager tspSessionManager;

    private MessageSender<TcpCommand.Result> messageSender;

    private VehicleMessageManager vehicleMessageManager;

    public void setTspSessionManager(TspSessionManager tspSessionManager) {
        this.tspSessionManager = tspSessionManager;
    }

    public void setMessageSender(MessageSender<TcpCommand.Result> messageSender) {
        this.messageSender = messageSender;
    }

    public void setVehicleMessageManager(VehicleMessageManager vehicleMessageManager) {
        this.vehicleMessageManager = vehicleMessageManager;
    }

    /**
     * 发送机车数据，并临时保存
     *
     * @param vehicleMessage 机车数据
     */
    @Override
    public void sendAndSave(VehicleMessage vehicleMessage) {
        // The message is stored before the send, so if send2MQ throws because the vehicle has no
        // session, it stays stored until its lifetime ends.
        Assert.notNull(vehicleMessage);
        Assert.hasText(vehicleMessage.getId());
        Assert.hasText(vehicleMessage.getType());
        Assert.notNull(vehicleMessage.getContent());
        Assert.notNull(vehicleMessage.getCreateTime());
        Assert.notNull(vehicleMessage.getTimeToLiveSeconds());
        Assert.hasText(vehicleMessage.getUserId());
        Assert.notNull(vehicleMessage.getSourceName());
        Assert.hasText(vehicleMessage.getAutoUserId());
        Assert.hasText(vehicleMessage.getVehicleId());

        // 临时保存
        vehicleMessageManager.add(vehicleMessage);

        // 发送数据
        send2MQ(vehicleMessage);
    }

    /**
     * The job keeps state across runs: currentTimes counts execute calls, and a message no longer
     * found in the manager counts as delivered.
     */
    class ServerPushCmdJob implements Job {

        private VehicleMessage vehicleMessage;

        private VehicleMessageSendFailCallback vehicleMessageSendFailCallback;

        private int currentTimes = 0;

        private int totalTimes;

        public ServerPushCmdJob(VehicleMessage vehicleMessage, VehicleMessageSendFailCallback vehicleMessageSendFailCallback, int totalTimes) {
            this.vehicleMessage = vehicleMessage;
            this.vehicleMessageSendFailCallback = vehicleMessageSendFailCallback;
            this.totalTimes = totalTimes;
        }

        @Override
        public boolean execute(String jobName) throws Exception {
            // With totalTimes 3, call 1 sends without checking, and calls 2 and 3 check and then
            // resend. Call 4 checks and, if the message is still stored, returns false without
            // sending. Any check that finds the message gone returns true.
            currentTimes++;
            if (currentTimes > 1) {
                // The message disappearing, whether removed by del or expired, is the only success
                // signal the job reads.
                VehicleMessage vm = vehicleMessageManager.get(vehicleMessage.getId());
                if (vm == null) {
                    logger.debug("指令{}已成功推送到Tbox", vehicleMessage.getId());
                    return true;
                }
            }
            if (totalTimes + 1 == currentTimes) {
                return false;
            }
            logger.debug("第{}次尝试推送指令{}", currentTimes, vehicleMessage.getId());
            send2MQ(vehicleMessage);
            return false;
        }

        @Override
        public void failCallback() throws Exception {
            // Runs the supplied callback only when one was given; null means no fail action.
            if (null != vehicleMessageSendFailCallback) {
                vehicleMessageSendFailCallback.execute();
            }
        }
    }

    /**
     * 发送并低频轮询是否发送成功，尝试times次数，执行间隔为period。
     * 如果尝试次数耗尽仍未成功则执行vehicleMessageSendFailCallback
     *
     * @param vehicleMessage                 vehicleMessage
     * @param times                          轮询次数
     * @param period                         轮询执行间隔
     * @param vehicleMessageSendFailCallback 尝试次数耗尽未成功时执行的回调
     */
    @Override
    public void sendAndSave(VehicleMessage vehicleMessage, int times, int period, VehicleMessageSendFailCallback vehicleMessageSendFailCallback) {
        Assert.notNull(vehicleMessage);
        Assert.hasText(vehicleMessage.getId());
        Assert.hasText(vehicleMessage.getType());
        Assert.notNull(vehicleMessage.getContent());
        Assert.notNull(vehicleMessage.getCreateTime());
        Assert.notNull(vehicleMessage.getTimeToLiveSeconds());
        Assert.hasText(vehicleMessage.getUserId());
        Assert.notNull(vehicleMessage.getSourceName());
        Assert.hasText(vehicleMessage.getAutoUserId());
        Assert.hasText(vehicleMessage.getVehicleId());

        // 临时保存
        vehicleMessageManager.add(vehicleMessage);

        // 发送数据并创建轮询任务
        ServerPushCmdJob serverPushCmdJob = new ServerPushCmdJob(vehicleMessage, vehicleMessageSendFailCallback, times);
        // No send is made here; the first send happens on the job's first execute. times is passed
        // both as the job's total and to createJob.
        JobUtils.createJob(serverPushCmdJob, 0, period, times);
    }

    /**
     * 将自定义的响应报文推送到MQ
     *
     * @param vehicleMessage
     */
    private void send2MQ(VehicleMessage vehicleMessage) {
        // Looking up the T session also refreshes its expiry. A missing session raises
        // VehicleMessageSendException, which from the job propagates out of execute.
        TspSession tspSession = tspSessionManager.getTspSession(vehicleMessage.getAutoUserId(), SourceName.T, vehicleMessage.getVehicleId());
        if (null == tspSession) {
            throw new VehicleMessageSendException("车机未登录，推送信息失败");
        }
        // VehicleServerInfo comes from the T session, which createTspSession requires for that
        // source. replyTo and commandId become the COMMAND_ID and REPLY_TO headers.
        TspSession.VehicleServerInfo vehicleServerInfo = tspSession.getVehicleServerInfo();
        String replyTo = vehicleServerInfo.getReplyTo();
        String commandId = vehicleServerInfo.getCommandId();
        TcpCommand.Result content = vehicleMessage.getContent();
        Message<TcpCommand.Result> replyMessage = new Message<TcpCommand.Result>(content);
        replyMessage.setHeader("COMMAND_ID", commandId);
        replyMessage.setHeader("REPLY_TO", replyTo);
        messageSender.send(replyMessage);
        logger.debug("正在将信息发送到tbox连接的TcpGateway,replyTo:{},commandId:{},vehicleMessage:{}", replyTo, commandId, vehicleMessage.toString());
    }
}
