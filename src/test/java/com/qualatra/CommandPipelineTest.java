/*
 * Sends commands through the autowired MessageChannel of the shared in-process context and checks
 * the result code and message each path yields: a normal handler answer, the callback form, a
 * failing health check, bean-validation errors, role checks, and handler exceptions or a command
 * no handler takes. Tests that change shared state (the health check registry, the security
 * validator's roleVoter field) undo it in a finally block, because every InProcessTest subclass
 * reuses the same context. The helper failing builds the FailingCommand whose kind picks the
 * exception FailingHandler throws.
 */
package com.qualatra;

import static org.assertj.core.api.Assertions.assertThat;

import com.codahale.metrics.health.HealthCheck;
import com.codahale.metrics.health.HealthCheckRegistry;
import com.qualatra.opentsp.common.messaging.Command;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.common.messaging.MessageChannel;
import com.qualatra.opentsp.common.messaging.ResultCallback;
import com.qualatra.opentsp.common.messaging.ResultCode;
import com.qualatra.opentsp.scheduler.commands.GetJobNamesCommand;
import com.qualatra.opentsp.users.commands.RemoveAuthorityGroupFromUserCommand;
import com.qualatra.opentsp.users.commands.UpdateAuthorityGroupCommand;
import com.qualatra.opentsp.users.commands.dto.AuthorityGroupData;
import com.qualatra.opentspcore.common.config.UpdateConfigsCommand;
import com.qualatra.opentspcore.common.healthcheck.HealthCheckResultData;
import com.qualatra.opentspcore.common.healthcheck.ServiceHealthCheckCommand;
import com.qualatra.opentspcore.common.security.AnnotationSecurityValidator;
import com.qualatra.FailingHandler.FailingCommand;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.vote.RoleVoter;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Commands sent through the program's MessageChannel in-process: handler results and the error
 * results of validation, security and failing handlers.
 */
public class CommandPipelineTest extends InProcessTest {

    @Autowired
    private MessageChannel messageChannel;

    @Autowired
    private HealthCheckRegistry healthCheckRegistry;

    @Autowired
    private AnnotationSecurityValidator annotationSecurityValidator;

    /**
     * Only the kind matters to FailingHandler, which compares it against "argument" and
     * "security"; any other value, such as "state", falls through to an IllegalStateException.
     */
    private static FailingCommand failing(String kind) {
        FailingCommand command = new FailingCommand();
        command.setKind(kind);
        return command;
    }

    @Test
    public void sendAndReceiveReturnsTheHandlersResult() throws Exception {
        // The synchronous form returns the typed result directly; with only the context's own
        // checks registered, the result is healthy and carries the OK code.
        ServiceHealthCheckCommand.Result result = messageChannel.sendAndReceive(new ServiceHealthCheckCommand());
        assertThat(result.isHealthy()).isTrue();
        assertThat(result.getResultCode()).isEqualTo(ResultCode.OK.code());
    }

    @Test
    public void callbackFormCallsBackWithTheResult() throws Exception {
        // The future carries the answer from the callback to the test thread: onResult completes
        // it normally, and onError completes it exceptionally so that get rethrows the failure
        // inside the test.
        final CompletableFuture<Command.Result> answer = new CompletableFuture<>();
        // The callback form returns an id at once and delivers the result later through the
        // callback, so the test asserts on both separately.
        String id = messageChannel.sendAndReceive(new ServiceHealthCheckCommand(), new ResultCallback<Command.Result>() {
            @Override
            public void onResult(Command.Result result) {
                answer.complete(result);
            }

            @Override
            public void onError(RuntimeException ex) {
                answer.completeExceptionally(ex);
            }
        });
        assertThat(id).isNotEmpty();
        // Waits at most five seconds, so a callback that never fires fails the test with a timeout
        // instead of hanging it.
        assertThat(answer.get(5, TimeUnit.SECONDS)).isInstanceOf(ServiceHealthCheckCommand.Result.class);
    }

    @Test
    public void failingHealthCheckMakesTheResultUnhealthy() throws Exception {
        // The registry belongs to the shared context, so the finally block must unregister this
        // check, or every later health check in any test sharing the context would come back
        // unhealthy.
        healthCheckRegistry.register("broken", new HealthCheck() {
            @Override
            protected Result check() {
                return Result.unhealthy(new IllegalStateException("disk gone"));
            }
        });
        try {
            ServiceHealthCheckCommand.Result result = messageChannel.sendAndReceive(new ServiceHealthCheckCommand());
            assertThat(result.isHealthy()).isFalse();
            // The test expects the broken check at index 0 of the results list.
            HealthCheckResultData broken = result.getResults().get(0);
            assertThat(broken.getId()).isEqualTo("broken");
            assertThat(broken.getMessage()).isEqualTo("disk gone");
            // The throwable is held as a string containing the exception's class name and message.
            assertThat(broken.getThrowable()).contains("java.lang.IllegalStateException: disk gone");
        } finally {
            healthCheckRegistry.unregister("broken");
        }
    }

    @Test
    public void constraintViolationsAnswerClientError() throws Exception {
        // A bare UpdateConfigsCommand leaves serviceRoutingKey null, so validation answers with
        // the client error code and the message names that field and its rejected value.
        CommandResult result = messageChannel.sendAndReceive(new UpdateConfigsCommand());
        assertThat(result.getResultCode()).isEqualTo(ResultCode.CLIENT_ERROR.code());
        assertThat(result.getMessage()).startsWith("field=\"serviceRoutingKey\" rejected value=\"null\": ");
        // @NotNull and @NotBlank, each reported once
        assertThat(result.getErrors()).hasSize(2);
        // The message joins the violations with semicolons, so two violations split into exactly
        // two parts.
        assertThat(result.getMessage().split(";")).hasSize(2);
    }

    @Test
    public void securedCommandNeedsItsRoleWhenARoleVoterIsPresent() throws Exception {
        // Installs a RoleVoter into the validator's roleVoter field by reflection; the finally
        // block sets the field back to null so other tests sharing the context see no voter.
        ReflectionTestUtils.setField(annotationSecurityValidator, "roleVoter", new RoleVoter());
        try {
            // A command sent with no authentication set is treated as anonymous and refused.
            CommandResult anonymous = messageChannel.sendAndReceive(new GetJobNamesCommand());
            assertThat(anonymous.getResultCode()).isEqualTo(ResultCode.FORBIDDEN.code());
            assertThat(anonymous.getMessage()).isEqualTo("Access denied");

            GetJobNamesCommand withoutRole = new GetJobNamesCommand();
            // An authentication holding only ROLE_GUEST is still refused, while the ROLE_USER one
            // below is accepted, so this command needs ROLE_USER.
            withoutRole.setAuthentication(new UsernamePasswordAuthenticationToken("bob", null,
                    AuthorityUtils.createAuthorityList("ROLE_GUEST")));
            assertThat(((CommandResult) messageChannel.sendAndReceive(withoutRole)).getResultCode())
                    .isEqualTo(ResultCode.FORBIDDEN.code());

            GetJobNamesCommand withRole = new GetJobNamesCommand();
            withRole.setAuthentication(new UsernamePasswordAuthenticationToken("bob", null,
                    AuthorityUtils.createAuthorityList("ROLE_USER")));
            assertThat(((CommandResult) messageChannel.sendAndReceive(withRole)).getResultCode())
                    .isEqualTo(ResultCode.OK.code());

            // changing authority groups takes ROLE_ADMIN, like the other group commands
            UpdateAuthorityGroupCommand update = new UpdateAuthorityGroupCommand();
            // An anonymous AuthorityGroupData supplies a name, a null tenant id and no
            // authorities; the test only expects the role check to refuse the command carrying it.
            update.setGroupData(new AuthorityGroupData() {
                public String getName() {
                    return "drivers";
                }

                public Long getTenantId() {
                    return null;
                }

                public Set<GrantedAuthority> getAuthorities() {
                    return Collections.emptySet();
                }
            });
            // Reuses the ROLE_USER authentication that GetJobNamesCommand accepted, so FORBIDDEN
            // here comes from the stronger role this command needs.
            update.setAuthentication(withRole.getAuthentication());
            assertThat(((CommandResult) messageChannel.sendAndReceive(update)).getResultCode())
                    .isEqualTo(ResultCode.FORBIDDEN.code());
            RemoveAuthorityGroupFromUserCommand remove = new RemoveAuthorityGroupFromUserCommand();
            remove.setUserName("alice");
            // The same group data object is passed as the group id of the removal.
            remove.setAuthorityGroupId(update.getGroupData());
            remove.setAuthentication(withRole.getAuthentication());
            assertThat(((CommandResult) messageChannel.sendAndReceive(remove)).getResultCode())
                    .isEqualTo(ResultCode.FORBIDDEN.code());
        } finally {
            // Runs even when an assertion fails, so the RoleVoter never stays installed for other
            // tests sharing the context.
            ReflectionTestUtils.setField(annotationSecurityValidator, "roleVoter", null);
        }
    }

    @Test
    public void handlerFailuresAndMissingHandlersAreAnswered() throws Exception {
        // The IllegalStateException thrown for "state" becomes SERVER_ERROR, and its message is
        // passed through as the result message.
        CommandResult broken = messageChannel.sendAndReceive(failing("state"));
        assertThat(broken.getResultCode()).isEqualTo(ResultCode.SERVER_ERROR.code());
        assertThat(broken.getMessage()).isEqualTo("handler broke");

        // Each exception type maps to its own code: IllegalArgumentException to CLIENT_ERROR and
        // SecurityException to FORBIDDEN.
        assertThat(((CommandResult) messageChannel.sendAndReceive(failing("argument"))).getResultCode())
                .isEqualTo(ResultCode.CLIENT_ERROR.code());
        assertThat(((CommandResult) messageChannel.sendAndReceive(failing("security"))).getResultCode())
                .isEqualTo(ResultCode.FORBIDDEN.code());

        // Setting serviceRoutingKey gets the command past validation, so this time the answer
        // comes from dispatch, which finds no handler for UpdateConfigsCommand in this context.
        UpdateConfigsCommand unhandled = new UpdateConfigsCommand();
        unhandled.setServiceRoutingKey("service");
        CommandResult noHandler = messageChannel.sendAndReceive(unhandled);
        assertThat(noHandler.getResultCode()).isEqualTo(ResultCode.SERVER_ERROR.code());
        assertThat(noHandler.getMessage()).contains("No handlers for");
    }
}
