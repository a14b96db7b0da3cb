/*
 * Schedules Job callbacks on one Quartz scheduler, created and started when the class loads. Each
 * createJob stores the Job in a JobDataMap under "job", where SimpleJob reads it back on every
 * fire. Job and trigger names share one random UUID, and deleteJob removes a job by that name.
 */
package com.qualatra.opentspcore.common.utils;

import java.util.Date;
import java.util.UUID;

import org.quartz.DateBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.SimpleTrigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时任务工具类
 *
 */
public class JobUtils {
    private static final Logger logger = LoggerFactory.getLogger(JobUtils.class);
    //调度器
    private static final Scheduler scheduler = getScheduler();

    /**
     * Runs during class initialisation through the static field, so a SchedulerException becomes a
     * RuntimeException that makes loading JobUtils fail.
     */
    private static Scheduler getScheduler() {
        SchedulerFactory schedulerFactory = new StdSchedulerFactory();
        Scheduler scheduler = null;
        try {
            scheduler = schedulerFactory.getScheduler();
            scheduler.start();
        } catch (SchedulerException e) {
            throw new RuntimeException("\u4efb\u52a1\u8c03\u5ea6\u5668\u542f\u52a8\u5931\u8d25", e);
        }

        return scheduler;
    }

    /**
     * 关闭job
     * @param jobName
     */
    public static void deleteJob(String jobName){
        try {
            // Uses a null group, matching the null group both createJob methods give, so Quartz
            // resolves both to its default group.
            scheduler.deleteJob(new JobKey(jobName,null));
        } catch (SchedulerException e) {
            logger.error("\u5173\u95edJob\u65f6\u51fa\u9519", e);
        }
    }


    /**
     * Runs the job every period seconds; withRepeatCount counts repeats after the first fire, so
     * times = 2 gives three runs. A delay of 0 starts at build time. Any other delay starts at the
     * next second mark that is a multiple of delay: for example, delay 15 at 10:00:07 starts at
     * 10:00:15, not 10:00:22.
     */
    public static void createJob(Job job,int delay,int period,int times){
        try {
            String id = UUID.randomUUID().toString();
            String jobName = "jobName_" + id;
            String triggerName = "triggerName_"+id;
            JobDataMap jobDataMap = new JobDataMap();
            jobDataMap.put("job",job);
            JobDetail jobDetail = JobBuilder.newJob(SimpleJob.class)
                    .withIdentity(jobName, null)
                    .usingJobData(jobDataMap)
                    .build();


            TriggerBuilder tb = TriggerBuilder.newTrigger();
            tb = tb.withIdentity(triggerName,null);

            if (0 != delay){
                tb = tb.startAt(DateBuilder.nextGivenSecondDate(null, delay));
            }

            tb = tb.withSchedule(SimpleScheduleBuilder.simpleSchedule()
                    .withIntervalInSeconds(period)
                    .withRepeatCount(times));

           // The cast holds because the schedule given is a SimpleScheduleBuilder.
           SimpleTrigger trigger = (SimpleTrigger)tb.build();

            scheduler.scheduleJob(jobDetail, trigger);
        } catch (SchedulerException e) {
            logger.error("\u6267\u884c\u5b9a\u65f6\u4efb\u52a1\u65f6\u51fa\u9519", e);
        }
    }

    /**
     * Fires once at the given date: no schedule is set, so the trigger uses Quartz's default
     * simple schedule with no repeats.
     */
    public static void createJob(Job job,Date date){
        try {
            String id = UUID.randomUUID().toString();
            String jobName = "jobName_" + id;
            String triggerName = "triggerName_" + id;
            JobDataMap jobDataMap = new JobDataMap();
            jobDataMap.put("job", job);
            JobDetail jobDetail = JobBuilder.newJob(SimpleJob.class)
                    .withIdentity(jobName, null)
                    .usingJobData(jobDataMap)
                    .build();


            TriggerBuilder tb = TriggerBuilder.newTrigger();
            tb = tb.withIdentity(triggerName, null);

            tb = tb.startAt(date);

            SimpleTrigger trigger = (SimpleTrigger) tb.build();

            scheduler.scheduleJob(jobDetail, trigger);
        } catch (SchedulerException e) {
            logger.error("\u6267\u884c\u5b9a\u65f6\u4efb\u52a1\u65f6\u51fa\u9519", e);
        }
    }






}
