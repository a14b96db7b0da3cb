/*
 * Quartz job that unwraps the Job stored under "job" by JobUtils and runs it under its Quartz job
 * name. A true result deletes the schedule. A false result leaves later fires in place and calls
 * failCallback only on the last fire. An exception calls failCallback and then deletes the
 * schedule.
 */
package com.qualatra.opentspcore.common.utils;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleJob implements org.quartz.Job {
    private final static Logger logger = LoggerFactory.getLogger(SimpleJob.class);

    @Override
    public void execute(JobExecutionContext context)
            throws JobExecutionException {

        JobKey jobKey = context.getJobDetail().getKey();

        JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();

        Job job = (Job) jobDataMap.get("job");
        // 业务操作

        boolean result = false;
        try {
            result = job.execute(jobKey.getName());
        }catch (Exception e){
            logger.error("\u6267\u884cjob["+job.getClass()+"]\u65f6\u51fa\u9519",e);
            try {
                job.failCallback();
            } catch (Exception e1) {
                logger.error("\u6267\u884cjob["+job.getClass()+"].failCallback\u65f6\u51fa\u9519",e1);
            }
            // Deleting stops the remaining repeats after an exception; failCallback errors are
            // only logged, so this deletion still runs.
            JobUtils.deleteJob(jobKey.getName());
            return;
        }
        if (result){
            JobUtils.deleteJob(jobKey.getName());
        }else {
            // A null next fire time means this was the final repeat, so the attempts are used up.
            if (context.getNextFireTime()== null){
                    try {
                        job.failCallback();
                    } catch (Exception e) {
                        logger.error("\u6267\u884cjob["+job.getClass()+"].failCallback\u65f6\u51fa\u9519",e);
                    }
            }
        }

    }

}
