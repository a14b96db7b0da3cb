/*
 * Checks command messaging against the shared RabbitMQ context from OnRabbitMqTest. Some tests go
 * straight to the broker through RabbitTemplate and RabbitAdmin: a raw message to the system
 * exchange, and a hand-built QueuedMessageSender. The others go through the MessageChannel to
 * cover blocking and callback replies, timeouts, caller authentication and result caching. Each
 * test that needs a queue declares its own AnonymousQueue, so replies never mix between tests.
 * Authentication is set on the thread-bound SecurityContextHolder and cleared in a finally block,
 * because the context is shared by later tests.
 */
package com.qualatra;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.fail;

import com.qualatra.opentsp.common.messaging.Command;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.common.messaging.DefaultMessageChannel;
import com.qualatra.opentsp.common.messaging.MessageChannel;
import com.qualatra.opentsp.common.messaging.ResultCallback;
import com.qualatra.opentsp.common.messaging.routing.annotation.AnnotationMessageRouter;
import com.qualatra.opentsp.common.messaging.transport.amqp.QueuedMessageSender;
import com.qualatra.opentsp.platform.mail.SendMailCommand;
import com.qualatra.opentsp.scheduler.commands.GetJobNamesCommand;
import com.qualatra.opentspcore.common.descriptor.command.GetServiceAPICommand;
import com.qualatra.opentspcore.common.descriptor.command.GetServiceAPIResult;
import com.qualatra.opentspcore.common.healthcheck.ServiceHealthCheckCommand;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.amqp.core.AnonymousQueue;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessagePostProcessor;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Commands over RabbitMQ: the program serves its command queue and the system exchange, and its
 * MessageChannel sends commands and waits for their results.
 */
public class RabbitMqMessagingTest extends OnRabbitMqTest {

    @Autowired
    private MessageChannel messageChannel;

    @Autowired
    private RabbitTemplate rabbitTemplate;

    @Autowired
    private RabbitAdmin rabbitAdmin;

    @Autowired
    private AnnotationMessageRouter router;

    @Test
    public void systemExchangeCommandIsServedAndAnsweredToItsReplyQueue() {
        // AnonymousQueue is a broker-named, exclusive, auto-delete queue, and declareQueue returns
        // its generated name, which then serves as the reply address.
        final String replyQueue = rabbitAdmin.declareQueue(new AnonymousQueue());
        final String commandId = UUID.randomUUID().toString();
        // The post processor adds the COMMAND_ID and REPLY_TO headers after conversion and before
        // sending. The reply is expected on replyQueue and must carry the same COMMAND_ID back.
        rabbitTemplate.convertAndSend("opentsp.system", "", new ServiceHealthCheckCommand(), new MessagePostProcessor() {
            @Override
            public Message postProcessMessage(Message message) {
                message.getMessageProperties().setHeader("COMMAND_ID", commandId);
                message.getMessageProperties().setHeader("REPLY_TO", replyQueue);
                return message;
            }
        });
        // receive waits up to 10000 ms and returns null if nothing arrives, which is why null is
        // the first thing asserted.
        Message reply = rabbitTemplate.receive(replyQueue, 10000);
        assertThat(reply).isNotNull();
        assertThat(reply.getMessageProperties().getHeaders().get("COMMAND_ID")).isEqualTo(commandId);
        // The template's own converter turns the reply body back into an object, so the cast
        // succeeds only if the reply holds a ServiceHealthCheckCommand.Result.
        Object result = rabbitTemplate.getMessageConverter().fromMessage(reply);
        assertThat(((ServiceHealthCheckCommand.Result) result).isHealthy()).isTrue();
    }

    @Test
    public void sendAndReceiveTravelsThroughRabbitMq() throws Exception {
        // Confirms that the injected bean is the DefaultMessageChannel implementation before its
        // round trips are checked.
        assertThat(messageChannel).isInstanceOf(DefaultMessageChannel.class);
        ServiceHealthCheckCommand.Result health = messageChannel.sendAndReceive(new ServiceHealthCheckCommand());
        assertThat(health.isHealthy()).isTrue();
        GetServiceAPIResult api = messageChannel.sendAndReceive(new GetServiceAPICommand());
        assertThat(api.getCommandInfo()).isNotEmpty();
    }

    @Test
    public void commandNobodyConsumesTimesOut() throws Exception {
        try {
            // No consumer answers SendMailCommand here, so the blocking call must end with a
            // RuntimeException mentioning "timed out" once the 3000 ms response.timeout passes.
            messageChannel.sendAndReceive(new SendMailCommand());
            fail("no timeout");
        } catch (RuntimeException e) {
            assertThat(e.getMessage()).contains("timed out");
        }
        // The callback form returns the command id at once and reports the outcome later on
        // another thread. The future carries that outcome back to the test thread.
        final CompletableFuture<RuntimeException> error = new CompletableFuture<>();
        String id = messageChannel.sendAndReceive(new SendMailCommand(), new ResultCallback<Command.Result>() {
            @Override
            public void onResult(Command.Result result) {
                // Any result counts as a failure. Completing exceptionally makes error.get throw
                // and fail the test.
                error.completeExceptionally(new AssertionError("unexpected result " + result));
            }

            @Override
            public void onError(RuntimeException ex) {
                error.complete(ex);
            }
        });
        assertThat(id).isNotEmpty();
        // Waits 10 s, well over the 3000 ms timeout. The error text must name the id that was
        // returned at the time of sending.
        assertThat(error.get(10, TimeUnit.SECONDS).getMessage()).contains(id).contains("timed out");
    }

    @Test
    public void queuedSenderSendsWhatIsStillBufferedWhenItCloses() throws Exception {
        String queue = rabbitAdmin.declareQueue(new AnonymousQueue());
        QueuedMessageSender.Config config = new QueuedMessageSender.Config();
        config.setQueueSize(10);
        config.setTxSize(100);
        // With a 60000 ms delay and a txSize of 100, one buffered message is not expected to go
        // out during the 5 s receive below. That leaves close() as what must send it.
        config.setDelay(60000);
        config.setThreadsCount(1);
        config.setMaxThreadsCount(1);
        config.setKeepAliveTimeInSeconds(60);
        QueuedMessageSender sender = new QueuedMessageSender(config, router, rabbitTemplate, null);
        sender.init();
        com.qualatra.opentsp.common.messaging.Message<Object> message =
                new com.qualatra.opentsp.common.messaging.Message<Object>(new ServiceHealthCheckCommand());
        // An empty exchange name is the AMQP default exchange, which routes to the queue whose
        // name equals the routing key.
        message.setHeader("exchangeName", "");
        message.setHeader("routingKey", queue);
        sender.send(message);
        // close() comes before receive. The assertion holds only if closing flushes the message
        // still in the buffer.
        sender.close();
        assertThat(rabbitTemplate.receive(queue, 5000)).isNotNull();
    }

    @Test
    public void callersAuthenticationIsAttachedToAnAuthenticatedCommand() throws Exception {
        // The authentication is bound to the calling thread, which is the thread sendAndReceive
        // runs on.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("alice", null,
                AuthorityUtils.createAuthorityList("ROLE_USER")));
        try {
            GetJobNamesCommand command = new GetJobNamesCommand();
            CommandResult result = messageChannel.sendAndReceive(command);
            assertThat(result).isNotNull();
            // The assertion reads the command instance the test passed in, so the channel must
            // have written the caller's authentication onto that very object.
            assertThat(command.getAuthentication().getName()).isEqualTo("alice");
        } finally {
            // Clearing here keeps later tests in the shared context from running as this user.
            SecurityContextHolder.clearContext();
        }
    }

    @Test
    public void cacheableResultsAreAnsweredFromTheCacheUntilTheyExpire() throws Exception {
        // CountedCommand answers differ from call to call. An equal second message therefore shows
        // it came from the response cache, which expires entries 1000 ms after writing.
        String first = ((CommandResult) messageChannel.sendAndReceive(new CountingHandler.CountedCommand())).getMessage();
        String second = ((CommandResult) messageChannel.sendAndReceive(new CountingHandler.CountedCommand())).getMessage();
        assertThat(second).isEqualTo(first);
        // 1200 ms is past the 1000 ms expireAfterWrite, so the third call misses the cache and
        // gets a new answer.
        Thread.sleep(1200);
        String third = ((CommandResult) messageChannel.sendAndReceive(new CountingHandler.CountedCommand())).getMessage();
        assertThat(third).isNotEqualTo(first);
    }
}
