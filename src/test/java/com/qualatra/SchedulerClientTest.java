/*
 * Checks SchedulerAPIService against the scheduler reachable on the InProcessTest MessageChannel.
 * Each call builds a new service from the context's ObjectMapper and channel. jobs() indexes the
 * scheduler's job list by id, and assertFails expects a RuntimeException with an exact message.
 * The tests cover scheduling, listing and deleting jobs, a job really firing its command (observed
 * through CountingHandler.CALLS), validation failures and role checks. The role test installs a
 * RoleVoter into the security validator for its own duration only.
 */
package com.qualatra;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.common.messaging.MessageChannel;
import com.qualatra.opentsp.common.messaging.ResultCode;
import com.qualatra.opentsp.scheduler.commands.CronSchedulerCommand;
import com.qualatra.opentsp.scheduler.commands.JobDetailDTO;
import com.qualatra.opentsp.scheduler.commands.SchedulerCommand;
import com.qualatra.opentsp.scheduler.commands.builder.SchedulerAPIService;
import com.qualatra.opentspcore.common.security.AnnotationSecurityValidator;
import com.qualatra.CountingHandler.CountedCommand;
import com.qualatra.FailingHandler.FailingCommand;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDateTime;
import org.joda.time.Period;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.vote.RoleVoter;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * SchedulerAPIService, built as the README shows, against the scheduler stand-in.
 */
public class SchedulerClientTest extends InProcessTest {

    /**
     * Lies in the future, so jobs that start at START do not fire while the tests run.
     */
    private static final LocalDateTime START = new LocalDateTime(2030, 1, 2, 3, 4, 5); // a Wednesday

    @Autowired
    private MessageChannel messageChannel;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private AnnotationSecurityValidator annotationSecurityValidator;

    private SchedulerAPIService scheduler() {
        return new SchedulerAPIService(objectMapper, messageChannel);
    }

    private Map<String, JobDetailDTO> jobs() {
        Map<String, JobDetailDTO> jobs = new HashMap<>();
        for (JobDetailDTO job : scheduler().getJobs()) {
            jobs.put(job.getJobId(), job);
        }
        return jobs;
    }

    /**
     * fail() throws an AssertionError, which is not a RuntimeException, so a call that does not
     * throw still fails the test instead of being caught.
     */
    private void assertFails(Runnable call, String message) {
        try {
            call.run();
            fail("expected: " + message);
        } catch (RuntimeException e) {
            assertThat(e).hasMessage(message);
        }
    }

    @Test
    public void simpleAndCronJobsAreScheduledListedAndDeleted() {
        SchedulerCommand.Result simple = scheduler().newSimpleSchedulerBuilder().command(new CountedCommand())
                .startTime(START).repeatCount(3).repeatInterval(Period.hours(1)).description("hourly").buildAndSend();
        SchedulerCommand.Result cron = scheduler().newCronSchedulerBuilder().command(new CountedCommand())
                .startTime(START).cronEx("0 15 10 ? * MON").jobId("weekly").buildAndSend();
        assertThat(simple.getNextScheduledEvent()).isEqualTo(START);
        assertThat(cron.getNextScheduledEvent()).isEqualTo(new LocalDateTime(2030, 1, 7, 10, 15, 0));

        Map<String, JobDetailDTO> jobs = jobs();
        assertThat(jobs.get(simple.getJobId()).getDescription()).isEqualTo("hourly");
        assertThat(jobs.get(simple.getJobId()).getNextFireTime()).isEqualTo(START);
        // The job's type is the fully qualified class name of the scheduled command.
        assertThat(jobs.get("weekly").getType()).isEqualTo(CountedCommand.class.getName());
        assertThat(jobs.get("weekly").getNextFireTime()).isEqualTo(cron.getNextScheduledEvent());

        scheduler().deleteJob(simple.getJobId());
        scheduler().deleteJob("weekly");
        assertThat(jobs()).doesNotContainKeys(simple.getJobId(), "weekly");
        // Deleting a job that is already gone fails with "Can not delete job: no job weekly".
        assertFails(() -> scheduler().deleteJob("weekly"), "Can not delete job: no job weekly");
    }

    @Test
    public void firedJobSendsItsCommandOnTheChannel() throws Exception {
        // CALLS is shared with other tests, so only its increase is measured.
        int before = CountingHandler.CALLS.get();
        SchedulerCommand.Result job = scheduler().newSimpleSchedulerBuilder().command(new CountedCommand())
                .startTime(LocalDateTime.now().plusMillis(200)).repeatCount(1).repeatInterval(Period.seconds(1))
                .buildAndSend();
        // Polls every 100 ms for up to 5 s, stopping as soon as both runs have been counted.
        for (int i = 0; i < 50 && CountingHandler.CALLS.get() - before < 2; i++) {
            Thread.sleep(100);
        }
        assertThat(CountingHandler.CALLS.get() - before).isEqualTo(2);
        // Quartz drops the finished job just after its last run returns.
        for (int i = 0; i < 20 && jobs().containsKey(job.getJobId()); i++) {
            // Polls every 100 ms for up to 2 s until the job drops out of the listing.
            Thread.sleep(100);
        }
        assertThat(jobs()).doesNotContainKey(job.getJobId());
    }

    @Test
    public void commandsWithoutMessageGroupOrRequiredFieldsAreRefused() throws Exception {
        try {
            // FailingCommand has no @MessageGroup. The builder's exception wraps, two levels down,
            // the one that names the missing annotation.
            scheduler().newSimpleSchedulerBuilder().command(new FailingCommand()).buildAndSend();
            fail("scheduled a command without @MessageGroup");
        } catch (RuntimeException e) {
            assertThat(e).hasRootCauseExactlyInstanceOf(RuntimeException.class);
            assertThat(e.getCause().getCause()).hasMessage("@MessageGroup annotation not found on command "
                    + FailingCommand.class);
        }
        // Sent straight on the channel with a null cronEx and a null command. The answer comes
        // back as a CLIENT_ERROR result rather than an exception, and its message names both
        // fields.
        CommandResult invalid = messageChannel.sendAndReceive(new CronSchedulerCommand(null, null, START, null,
                null, "tcp-gateway", null, null));
        assertThat(invalid.getResultCode()).isEqualTo(ResultCode.CLIENT_ERROR.code());
        assertThat(invalid.getMessage()).contains("field=\"cronEx\"").contains("field=\"command\"");
    }

    /**
     * Replaces the current thread's authentication, so each call switches the role for the calls
     * that follow.
     */
    private static void signIn(String role) {
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("someone",
                null, AuthorityUtils.createAuthorityList(role)));
    }

    @Test
    public void schedulingAndDeletingNeedRoleSystem() {
        // Puts a RoleVoter into the validator's private roleVoter field so that roles are checked.
        // The finally block sets the field back to null.
        ReflectionTestUtils.setField(annotationSecurityValidator, "roleVoter", new RoleVoter());
        try {
            signIn("ROLE_USER");
            // With ROLE_USER, scheduling is refused with "can't schedule task".
            assertFails(() -> scheduler().newCronSchedulerBuilder().command(new CountedCommand()).startTime(START)
                    .cronEx("0 0 3 * * ?").buildAndSend(), "can't schedule task");
            signIn("ROLE_SYSTEM");
            final String jobId = scheduler().newCronSchedulerBuilder().command(new CountedCommand())
                    .startTime(START).cronEx("0 0 3 * * ?").buildAndSend().getJobId();
            signIn("ROLE_USER");
            // With ROLE_USER, deleting is refused with "Access denied".
            assertFails(() -> scheduler().deleteJob(jobId), "Can not delete job: Access denied");
            signIn("ROLE_SYSTEM");
            // Deleted as ROLE_SYSTEM so the job does not stay in the scheduler for other tests.
            scheduler().deleteJob(jobId);
        } finally {
            ReflectionTestUtils.setField(annotationSecurityValidator, "roleVoter", null);
            SecurityContextHolder.clearContext();
        }
    }
}
