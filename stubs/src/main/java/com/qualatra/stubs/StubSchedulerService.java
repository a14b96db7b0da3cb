// Stand-in for the platform's scheduler service, which is not in this code: keeps scheduled
// commands as jobs of an in-memory Quartz scheduler; when a job fires, its command is sent on the
// program's MessageChannel.
package com.qualatra.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.qualatra.opentsp.common.messaging.AuthenticatedCommand;
import com.qualatra.opentsp.common.messaging.MessageChannel;
import com.qualatra.opentsp.common.messaging.json.JacksonUtils;
import com.qualatra.opentsp.scheduler.commands.JobDetailDTO;
import com.qualatra.opentsp.scheduler.commands.SchedulerCommand;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.joda.time.LocalDateTime;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.ScheduleBuilder;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

@Component
@Profile("stubs")
public class StubSchedulerService implements InitializingBean, DisposableBean {

    private static final Logger LOG = LoggerFactory.getLogger(StubSchedulerService.class);

    private static final String JOB_GROUP = "opentsp-stub";
    private static final String KEY_CHANNEL = "messageChannel";
    private static final String KEY_TYPE = "type";
    private static final String KEY_COMMAND = "command";
    private static final String KEY_AUTHENTICATION = "authentication";

    private final MessageChannel messageChannel;
    private Scheduler scheduler;

    @Autowired
    public StubSchedulerService(@Lazy MessageChannel messageChannel) {
        this.messageChannel = messageChannel;
    }

    @Override
    public void afterPropertiesSet() throws SchedulerException {
        Properties properties = new Properties();
        // A name of its own: StdSchedulerFactory hands out the running scheduler of the same name, which
        // another context in this JVM would otherwise share (and shut down).
        properties.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "opentsp-stub-scheduler-" + UUID.randomUUID());
        properties.setProperty(StdSchedulerFactory.PROP_SCHED_SKIP_UPDATE_CHECK, "true");
        properties.setProperty(StdSchedulerFactory.PROP_JOB_STORE_CLASS, "org.quartz.simpl.RAMJobStore");
        properties.setProperty("org.quartz.threadPool.threadCount", "2");
        scheduler = new StdSchedulerFactory(properties).getScheduler();
        scheduler.getContext().put(KEY_CHANNEL, messageChannel);
        scheduler.start();
    }

    @Override
    public void destroy() throws SchedulerException {
        scheduler.shutdown(false);
    }

    /**
     * Schedules the command's wrapped command with the given schedule, from the command's start
     * time until its end time; answers the job id (the command's, or a new one) and the first time
     * the job fires.
     */
    public SchedulerCommand.Result schedule(SchedulerCommand command, ScheduleBuilder<? extends Trigger> schedule) {
        String jobId = command.getJobId() != null ? command.getJobId() : UUID.randomUUID().toString();
        JobDataMap data = new JobDataMap();
        data.put(KEY_TYPE, command.getType());
        data.put(KEY_COMMAND, command.getCommand());
        data.put(KEY_AUTHENTICATION, command.getAuthentication());
        JobDetail job = JobBuilder.newJob(SendCommandJob.class)
                .withIdentity(jobId, JOB_GROUP)
                .withDescription(command.getDescription())
                .usingJobData(data)
                .build();
        TriggerBuilder<? extends Trigger> trigger = TriggerBuilder.newTrigger()
                .withIdentity(jobId, JOB_GROUP)
                .withSchedule(schedule);
        if (command.getStartTime() != null) {
            trigger.startAt(command.getStartTime().toDate());
        }
        if (command.getEndTime() != null) {
            trigger.endAt(command.getEndTime().toDate());
        }
        try {
            Date first = scheduler.scheduleJob(job, trigger.build());
            return new SchedulerCommand.Result(toLocal(first)).jobId(jobId);
        } catch (SchedulerException e) {
            throw new IllegalStateException("Can not schedule job " + jobId + ": " + e.getMessage(), e);
        }
    }

    public List<JobDetailDTO> listJobs() {
        try {
            List<JobDetailDTO> jobs = new ArrayList<>();
            for (JobKey key : scheduler.getJobKeys(GroupMatcher.jobGroupEquals(JOB_GROUP))) {
                JobDetail detail = scheduler.getJobDetail(key);
                if (detail == null) {
                    continue;
                }
                JobDetailDTO dto = new JobDetailDTO();
                dto.setJobId(key.getName());
                dto.setType(detail.getJobDataMap().getString(KEY_TYPE));
                dto.setDescription(detail.getDescription());
                for (Trigger trigger : scheduler.getTriggersOfJob(key)) {
                    dto.setNextFireTime(toLocal(trigger.getNextFireTime()));
                    dto.setPreviousFireTime(toLocal(trigger.getPreviousFireTime()));
                }
                jobs.add(dto);
            }
            return jobs;
        } catch (SchedulerException e) {
            throw new IllegalStateException("Can not list jobs: " + e.getMessage(), e);
        }
    }

    /**
     * Returns false when no job has this id.
     */
    public boolean deleteJob(String jobId) {
        try {
            return scheduler.deleteJob(new JobKey(jobId, JOB_GROUP));
        } catch (SchedulerException e) {
            throw new IllegalStateException("Can not delete job " + jobId + ": " + e.getMessage(), e);
        }
    }

    private static LocalDateTime toLocal(Date date) {
        return date == null ? null : LocalDateTime.fromDateFields(date);
    }

    /**
     * Reads the wrapped command back into its class and sends it; a command without its own
     * authentication gets the one of the caller who scheduled it.
     */
    public static class SendCommandJob implements Job {

        private final ObjectMapper objectMapper = JacksonUtils.objectMapperBuilder();

        @Override
        public void execute(JobExecutionContext context) throws JobExecutionException {
            JobDataMap data = context.getMergedJobDataMap();
            try {
                MessageChannel channel = (MessageChannel) context.getScheduler().getContext().get(KEY_CHANNEL);
                Class<?> type = ClassUtils.forName(data.getString(KEY_TYPE), SendCommandJob.class.getClassLoader());
                Object command = objectMapper.readValue(data.getString(KEY_COMMAND), type);
                Object authentication = data.get(KEY_AUTHENTICATION);
                if (command instanceof AuthenticatedCommand
                        && ((AuthenticatedCommand) command).getAuthentication() == null
                        && authentication != null) {
                    ((AuthenticatedCommand) command).setAuthentication((org.springframework.security.core.Authentication) authentication);
                }
                LOG.debug("Job {} sends {}", context.getJobDetail().getKey(), command);
                channel.send(command);
            } catch (Exception e) {
                throw new JobExecutionException("Job " + context.getJobDetail().getKey() + " failed", e);
            }
        }
    }
}
