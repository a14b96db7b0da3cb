/*
 * Buffers outgoing messages in memory and publishes them to RabbitMQ in batches on a thread pool.
 * send resolves route and exchange, converts the payload, runs the callback and appends the result
 * to a bounded buffer; the buffer is drained into a batch when it reaches txSize or whenever a
 * single-thread timer fires every delay milliseconds. Each drained batch becomes one
 * SendMessagesTask, which sends all its messages inside one channel transaction when the template
 * is transacted. init must run before the first send, and close stops the timer, flushes what is
 * left and then waits for the pool.
 */
package com.qualatra.opentsp.common.messaging.transport.amqp;

import com.qualatra.opentsp.common.messaging.Message;
import com.qualatra.opentsp.common.messaging.MessageSender;
import com.qualatra.opentsp.common.messaging.routing.MessageRouter;
import com.qualatra.opentsp.common.utils.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.connection.ConnectionFactoryUtils;
import org.springframework.amqp.rabbit.connection.RabbitResourceHolder;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.scheduling.concurrent.CustomizableThreadFactory;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Message sender that is queue messages and send them as job.
 */
public class QueuedMessageSender implements MessageSender<Object>, BeanNameAware {
    private static final Logger LOG = LoggerFactory.getLogger(QueuedMessageSender.class);

    /**
     * Shared by caller threads, the timer and close; drainTo hands each flush a disjoint set of
     * messages.
     */
    private final BlockingQueue<QueuedMessage> messages;
    private final MessageRouter messageRouter;
    private final RabbitTemplate rabbitTemplate;

    /**
     * Created in init, so it is null until the bean has been initialised.
     */
    private ExecutorService executorService;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * May be null, in which case send queues the converted message with no headers or expiration
     * added.
     */
    private final Callback<MessageProcessContext> messageProcessCallback;
    private String beanName;

    private final int delay;
    private final int queueSize;
    private final int txSize;
    private final int threads;
    private final int maxThreads;
    private final int keepAliveTime;


    /**
     * Constructor.
     *
     * @param config                 config
     * @param messageRouter          message router
     * @param rabbitTemplate         rabbitmq template
     * @param messageProcessCallback callback that will call all message params, its call before message
     *                               is saved to the local queue;
     */
    public QueuedMessageSender(final Config config,
                               final MessageRouter messageRouter, final RabbitTemplate rabbitTemplate, final Callback<MessageProcessContext> messageProcessCallback) {
        this.queueSize = config.getQueueSize();
        this.txSize = config.getTxSize();
        this.delay = config.getDelay();
        this.messageRouter = messageRouter;
        this.rabbitTemplate = rabbitTemplate;
        this.messageProcessCallback = messageProcessCallback;

        this.maxThreads = config.getMaxThreadsCount();
        // Buffer capacity is txSize times twice maxThreadsCount, e.g. txSize 100 and
        // maxThreadsCount 4 give 800 slots; if either is zero the ArrayBlockingQueue constructor
        // throws IllegalArgumentException.
        this.messages = new ArrayBlockingQueue<QueuedMessage>(txSize * (2 * maxThreads));
        this.threads = config.getThreadsCount();
        this.keepAliveTime = config.getKeepAliveTimeInSeconds();

        // The flag is set on the passed template itself, so other code sharing that RabbitTemplate
        // sees the same setting; SendMessagesTask reads it back at run time.
        this.rabbitTemplate.setChannelTransacted(config.isChannelTransacted());
    }

    /**
     * The timer is stopped first, then the messages still in the buffer are sent, and the pool
     * finishes every batch before the bean is gone.
     */
    @PreDestroy
    public void close() throws InterruptedException {
        scheduledExecutorService.shutdown();
        // Waits at most one minute for a timer flush that is still running before the final drain
        // below.
        scheduledExecutorService.awaitTermination(1, TimeUnit.MINUTES);
        // The last flush must follow the timer stop and precede the pool shutdown: once the pool
        // is shut down, CallerRunsPolicy discards a submitted task, so that final batch would
        // never be sent.
        executeTasks();
        executorService.shutdown();
        executorService.awaitTermination(1, TimeUnit.MINUTES);
    }

    @PostConstruct
    public void init() {
        // Spring calls setBeanName before @PostConstruct methods, so pool threads are named after
        // the bean, e.g. a bean called sender gives sender-qms-1, sender-qms-2 and so on.
        final CustomizableThreadFactory threadFactory = new CustomizableThreadFactory(beanName + "-qms-");
        threadFactory.setDaemon(true); //don't block JVM from stopping
        // The pool keeps threads core threads, grows toward maxThreads only after its work queue
        // of queueSize batches is full, and retires extra threads after keepAliveTime idle
        // seconds. With CallerRunsPolicy a batch that finds pool and queue full runs on the thread
        // that called executeTasks, slowing send callers or the timer instead of dropping the
        // batch.
        executorService = new ThreadPoolExecutor(threads, maxThreads, keepAliveTime, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(queueSize), threadFactory, new ThreadPoolExecutor.CallerRunsPolicy());
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

        // Each flush starts delay milliseconds after the previous one ends, and the first one
        // after delay as well; a delay of zero or less makes scheduleWithFixedDelay throw
        // IllegalArgumentException.
        scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                executeTasks();
            }
        }, delay, delay, TimeUnit.MILLISECONDS);
    }

    private void executeTasks() {
        final List<QueuedMessage> batch = new ArrayList<QueuedMessage>();
        // drainTo moves every message present at that moment, so a batch can hold more than txSize
        // messages when many arrived between flushes.
        messages.drainTo(batch);
        // Empty drains submit nothing, so idle timer runs cost no pool work.
        if (!batch.isEmpty()) {
            executorService.execute(new SendMessagesTask(batch));
        }
    }

    @Override
    public void send(final Message<Object> message) {
        final QueuedMessage queuedMessage = new QueuedMessage();
        // Route and exchange are resolved on the caller's thread at enqueue time, so router
        // exceptions reach the caller and nothing is queued for that message.
        final String routingKey = messageRouter.getRoute(message);
        queuedMessage.setExchange(messageRouter.getExchange(message));
        queuedMessage.setRoutingKey(routingKey);

        // The payload is converted now with fresh properties, so the queued body is fixed at send
        // time and the callback edits this AMQP message before it is buffered.
        final org.springframework.amqp.core.Message rabbitMessage =
                rabbitTemplate.getMessageConverter().toMessage(message.getPayload(), new MessageProperties());

        if (messageProcessCallback != null) {
            messageProcessCallback.call(new MessageProcessContext(message, rabbitMessage));
        }

        queuedMessage.setRabbitMessage(rabbitMessage);
        // add does not block: when the buffer is full it throws IllegalStateException, e.g. for
        // the 801st pending message with 800 slots.
        messages.add(queuedMessage);

        // The size check is not atomic with add, so concurrent callers may each start a flush;
        // drainTo keeps those batches disjoint and a flush that finds nothing does nothing.
        if (messages.size() >= txSize) {
            executeTasks();
        }

        // Logged once the message is queued; publishing happens later on a pool thread or a caller
        // thread.
        LOG.debug("Message {} sent to {}", message.getPayload(), routingKey);
    }

    @Override
    public void setBeanName(final String name) {
        this.beanName = name;
    }

    /**
     * Holds one converted message and its destination until a batch sends it; exchange is whatever
     * the router returned, including null.
     */
    private static final class QueuedMessage {
        private String routingKey;
        private String exchange;
        private org.springframework.amqp.core.Message rabbitMessage;

        public String getRoutingKey() {
            return routingKey;
        }

        public void setRoutingKey(final String routingKey) {
            this.routingKey = routingKey;
        }

        public String getExchange() {
            return exchange;
        }

        public void setExchange(final String exchange) {
            this.exchange = exchange;
        }

        public org.springframework.amqp.core.Message getRabbitMessage() {
            return rabbitMessage;
        }

        public void setRabbitMessage(final org.springframework.amqp.core.Message rabbitMessage) {
            this.rabbitMessage = rabbitMessage;
        }
    }

    /**
     * Sends one drained batch in the order its messages were taken from the buffer.
     */
    private final class SendMessagesTask implements Runnable {
        private final List<QueuedMessage> tasks;

        public SendMessagesTask(final List<QueuedMessage> tasks) {
            this.tasks = tasks;
        }

        @Override
        public void run() {
            boolean channelTransacted = rabbitTemplate.isChannelTransacted();
            if (channelTransacted) {
                // Marking a transaction active on this thread lets the transactional resource
                // holder be bound to it, so each rabbitTemplate.send in send() uses that channel
                // and commitAll commits the whole batch as one unit.
                TransactionSynchronizationManager.setActualTransactionActive(true);
                final ConnectionFactory connectionFactory = rabbitTemplate.getConnectionFactory();
                RabbitResourceHolder rabbitResourceHolder = null;
                try {
                    rabbitResourceHolder =
                            ConnectionFactoryUtils.getTransactionalResourceHolder(connectionFactory, true);
                    try {
                        send();
                        rabbitResourceHolder.commitAll();
                    } catch (Exception e) {
                        // Any failure while sending or committing rolls back the channel
                        // transaction; the batch is then logged and dropped, nothing is put back
                        // into the buffer.
                        rabbitResourceHolder.getChannel().txRollback();

                        LOG.error("", e);
                    }
                } catch (Exception e) {
                    // Reached when the holder cannot be obtained or the rollback itself fails; the
                    // batch is lost in that case too.
                    LOG.error("", e);
                } finally {
                    // The holder is closed and the resource unbound even if an error occurs, so the
                    // pool thread does not carry a stale transaction into the next batch.
                    if (rabbitResourceHolder != null) {
                        rabbitResourceHolder.closeAll();
                    }
                    TransactionSynchronizationManager.unbindResourceIfPossible(connectionFactory);
                    TransactionSynchronizationManager.setActualTransactionActive(false);
                }
            } else {
                // Without a transaction each message is published on its own; an exception stops
                // the loop, so the rest of the batch is not sent, and it leaves run on whichever
                // thread executed the task.
                send();
            }
        }

        private void send() {
            for (int i = 0; i < tasks.size(); i++) {
                final QueuedMessage queuedMessage = tasks.get(i);
                rabbitTemplate.send(queuedMessage.getExchange(), queuedMessage.getRoutingKey(), queuedMessage.getRabbitMessage());
            }
        }
    }

    /**
     * Config for sender.
     */
    public static class Config {
        /**
         * Capacity of the pool's work queue of pending batches, not of the message buffer.
         */
        private int queueSize;
        /**
         * Buffer size that triggers an immediate flush from send; together with maxThreadsCount it
         * also sets the buffer capacity.
         */
        private int txSize;
        /**
         * Milliseconds between the end of one timer flush and the start of the next; must be
         * positive.
         */
        private int delay;
        /**
         * Core size of the pool, kept even when idle.
         */
        private int threadsCount;
        /**
         * Upper bound of pool threads, reached only once the work queue is full.
         */
        private int maxThreadsCount;
        private int keepAliveTimeInSeconds;
        /**
         * Copied onto the RabbitTemplate by the QueuedMessageSender constructor, which makes each
         * batch one channel transaction.
         */
        private boolean channelTransacted;

        public int getTxSize() {
            return txSize;
        }

        public void setTxSize(final int txSize) {
            this.txSize = txSize;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(final int delay) {
            this.delay = delay;
        }

        public int getQueueSize() {
            return queueSize;
        }

        public void setQueueSize(final int queueSize) {
            this.queueSize = queueSize;
        }

        public int getThreadsCount() {
            return threadsCount;
        }

        public void setThreadsCount(final int threadsCount) {
            this.threadsCount = threadsCount;
        }

        public int getMaxThreadsCount() {
            return maxThreadsCount;
        }

        public void setMaxThreadsCount(final int maxThreadsCount) {
            this.maxThreadsCount = maxThreadsCount;
        }

        public int getKeepAliveTimeInSeconds() {
            return keepAliveTimeInSeconds;
        }

        public void setKeepAliveTimeInSeconds(final int keepAliveTimeInSeconds) {
            this.keepAliveTimeInSeconds = keepAliveTimeInSeconds;
        }

        public boolean isChannelTransacted() {
            return channelTransacted;
        }

        public void setChannelTransacted(final boolean channelTransacted) {
            this.channelTransacted = channelTransacted;
        }
    }
}
