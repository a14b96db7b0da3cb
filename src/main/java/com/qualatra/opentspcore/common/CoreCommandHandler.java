/*
 * Receives command messages and hands each one to CommandsExecutor. First the payload is converted
 * to its newest form, and TCP commands get their reply address. Results come back through
 * ResultCallback. It converts each result back to the type the original command expects, copies
 * the routing headers and sends it through the "commandResult" sender. The same
 * MessageConverterManager performs both conversions. When a request uid is present, step 5
 * (execution) and step 8 (reply) are logged as JSON.
 */
package com.qualatra.opentspcore.common;

import com.alibaba.fastjson.JSON;
import com.qualatra.opentsp.common.messaging.Command;
import com.qualatra.opentsp.common.messaging.Message;
import com.qualatra.opentsp.common.messaging.MessageHandler;
import com.qualatra.opentsp.common.messaging.MessageSender;
import com.qualatra.opentsp.common.messaging.TcpCommand;
import com.qualatra.opentsp.common.messaging.linklog.RequestLinkInfo;
import com.qualatra.opentsp.common.messaging.linklog.RequestSetp;
import com.qualatra.opentsp.common.utils.Callback;
import com.qualatra.opentspcore.common.dispatching.CommandsExecutor;
import com.qualatra.opentspcore.common.messageconverter.MessageConverterManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class CoreCommandHandler<T extends Command<?>> implements MessageHandler<T> {
    private static final Logger LOG = LoggerFactory.getLogger(CoreCommandHandler.class);

    private final MessageConverterManager messageConverterManager;
    private final CommandsExecutor commandsExecutor;
    private final MessageSender<Command.Result> resultSender;

    @Autowired
    public CoreCommandHandler(MessageConverterManager messageConverterManager,
                              CommandsExecutor commandsExecutor,
                              @Qualifier("commandResult") MessageSender<Command.Result> resultSender) {
        this.messageConverterManager = messageConverterManager;
        this.commandsExecutor = commandsExecutor;
        this.resultSender = resultSender;
    }


    @Override
    public void onMessage(Message<T> message) {
        Command<?> originalCommand = message.getPayload();
        // The converted command may be a different class from the payload. The original payload
        // stays on the message for the downcast of the result later.
        Command<?> upcastedCommand = messageConverterManager.convertToNewest(originalCommand, Command.class);
        LOG.debug("Command {} upcasted to {}", message, upcastedCommand.getClass().getSimpleName());
        // TCP commands keep their reply address on the command itself, taken from the message's
        // REPLY_TO header.
        if (upcastedCommand instanceof TcpCommand) {
            ((TcpCommand) upcastedCommand).setReplyTo(message.getHeader("REPLY_TO", String.class));
        }
        // Spring's StringUtils.isEmpty is true for both null and "", so tracing is logged only for
        // commands that carry a real request uid.
        if(!StringUtils.isEmpty(upcastedCommand.getRequestUid())){
            //步骤5 -  执行接收到的Command指令
            RequestLinkInfo requestLinkInfo = new RequestLinkInfo("", System.currentTimeMillis(), RequestSetp.step5, upcastedCommand, -1L, upcastedCommand.getRequestUid(), RequestSetp.step5.name());
            LOG.info(JSON.toJSONString(requestLinkInfo));
        }
        // Passing both the converted command and the original message lets the callback choose the
        // conversion target and copy headers without shared state.
        commandsExecutor.execute(upcastedCommand, new ResultCallback(upcastedCommand, message));
    }



    private class ResultCallback implements Callback<Command.Result> {
        private final Command<?> upcastedCommand;
        private final Message<T> message;

        public ResultCallback(Command<?> upcastedCommand, Message<T> message) {
            this.upcastedCommand = upcastedCommand;
            this.message = message;
        }

        @Override
        public void call(Command.Result result) {
            Command<?> originalCommand = message.getPayload();
            // Only results of the converted command's own result type are converted. Any other
            // result is sent as it is. For example, a command upcast from an older form returns
            // the newer Result, which is converted into the older command's result class.
            if (upcastedCommand.getResultType().isInstance(result)) {
                final Command.Result downcastedResult = messageConverterManager.convert(result, originalCommand.getResultType());
                LOG.debug("Command result {} downcasted to {}", result, downcastedResult.getClass().getSimpleName());
                result = downcastedResult;
            }
            final Message<Command.Result> replyMessage = new Message<>(result);
            // Both headers come from the incoming message, so the reply carries the same command
            // id and reply address as the request.
            replyMessage.setHeader("COMMAND_ID", message.getHeader("COMMAND_ID", String.class));
            replyMessage.setHeader("REPLY_TO", message.getHeader("REPLY_TO", String.class));

            // Logs step 8 under the same request-uid guard as step 5, so a traced request shows
            // both steps.
            if(!StringUtils.isEmpty(upcastedCommand.getRequestUid())){
                //步骤8-发送指令执行结果
                RequestLinkInfo requestLinkInfo = new RequestLinkInfo("", System.currentTimeMillis(), RequestSetp.step8, upcastedCommand, -1L, upcastedCommand.getRequestUid(), RequestSetp.step8.getMessage());
                LOG.info(JSON.toJSONString(requestLinkInfo));
            }

            resultSender.send(replyMessage);
        }
    }
}
