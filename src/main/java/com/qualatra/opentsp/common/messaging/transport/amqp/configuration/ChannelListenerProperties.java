/*
 * Holds tuning values for a Spring AMQP listener container and copies them onto one in a single
 * call. Each value has a default, and concrete subclasses bind their own property prefix so
 * separate channels can be tuned apart. configure logs the full settings through toString and then
 * applies every field to the given SimpleMessageListenerContainer.
 */
package com.qualatra.opentsp.common.messaging.transport.amqp.configuration;

import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.AcknowledgeMode;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;

public abstract class ChannelListenerProperties {
    /**
     * Number of unacknowledged messages the broker may push to each consumer.
     */
    private int prefetchCount = 100;
    private boolean channelTransacted = false;
    /**
     * NONE makes the broker treat a message as acknowledged on delivery, so a message that fails
     * in the listener is not redelivered.
     */
    private AcknowledgeMode acknowledgeMode = AcknowledgeMode.NONE;


    /**
     * Messages a consumer handles between acknowledgements or transaction commits in the
     * container.
     */
    private int txSize = 20;
    /**
     * Milliseconds a consumer waits for a message before the wait counts as idle.
     */
    private int receiveTimeout = 10000;


    private int concurrentConsumers = 2;
    /**
     * The consumer ceiling defaults to the processor count of the host, but not below the
     * concurrent consumers, and is fixed when the object is created.
     */
    private int maxConcurrentConsumers = Math.max(concurrentConsumers, Runtime.getRuntime().availableProcessors());
    /**
     * Minimum milliseconds between adding consumers (1 s) and between removing them (60 s), so the
     * pool grows faster than it shrinks.
     */
    private int startConsumerMinInterval = 1000;
    private int stopConsumerMinInterval = 60000;
    /**
     * A consumer is added after 10 messages in a row with no idle wait, and removed after 20 idle
     * waits in a row; with the 10000 ms receive timeout, that is 200 s of silence before a
     * consumer becomes a stop candidate.
     */
    private int consecutiveActiveTrigger = 10;
    private int consecutiveIdleTrigger = 20;

    public int getPrefetchCount() {
        return prefetchCount;
    }

    public void setPrefetchCount(int prefetchCount) {
        this.prefetchCount = prefetchCount;
    }

    public boolean isChannelTransacted() {
        return channelTransacted;
    }

    public void setChannelTransacted(boolean channelTransacted) {
        this.channelTransacted = channelTransacted;
    }

    public AcknowledgeMode getAcknowledgeMode() {
        return acknowledgeMode;
    }

    public void setAcknowledgeMode(AcknowledgeMode acknowledgeMode) {
        this.acknowledgeMode = acknowledgeMode;
    }

    public int getTxSize() {
        return txSize;
    }

    public void setTxSize(int txSize) {
        this.txSize = txSize;
    }

    public int getReceiveTimeout() {
        return receiveTimeout;
    }

    public void setReceiveTimeout(int receiveTimeout) {
        this.receiveTimeout = receiveTimeout;
    }

    public int getConcurrentConsumers() {
        return concurrentConsumers;
    }

    public void setConcurrentConsumers(int concurrentConsumers) {
        this.concurrentConsumers = concurrentConsumers;
    }

    public int getMaxConcurrentConsumers() {
        return maxConcurrentConsumers;
    }

    public void setMaxConcurrentConsumers(int maxConcurrentConsumers) {
        this.maxConcurrentConsumers = maxConcurrentConsumers;
    }

    public int getStartConsumerMinInterval() {
        return startConsumerMinInterval;
    }

    public void setStartConsumerMinInterval(int startConsumerMinInterval) {
        this.startConsumerMinInterval = startConsumerMinInterval;
    }

    public int getStopConsumerMinInterval() {
        return stopConsumerMinInterval;
    }

    public void setStopConsumerMinInterval(int stopConsumerMinInterval) {
        this.stopConsumerMinInterval = stopConsumerMinInterval;
    }

    public int getConsecutiveActiveTrigger() {
        return consecutiveActiveTrigger;
    }

    public void setConsecutiveActiveTrigger(int consecutiveActiveTrigger) {
        this.consecutiveActiveTrigger = consecutiveActiveTrigger;
    }

    public int getConsecutiveIdleTrigger() {
        return consecutiveIdleTrigger;
    }

    public void setConsecutiveIdleTrigger(int consecutiveIdleTrigger) {
        this.consecutiveIdleTrigger = consecutiveIdleTrigger;
    }

    /**
     * Fields are applied as they stand, with no range checks here; any rejection of a value is
     * left to the container's own setters.
     */
    public void configure(SimpleMessageListenerContainer listenerContainer) {
        LoggerFactory.getLogger(getClass()).info("Use configuration: " + this);
        listenerContainer.setPrefetchCount(prefetchCount);
        listenerContainer.setChannelTransacted(channelTransacted);
        listenerContainer.setAcknowledgeMode(acknowledgeMode);


        // The container starts with concurrentConsumers and scales up to maxConcurrentConsumers,
        // using the triggers and intervals below.
        listenerContainer.setConcurrentConsumers(concurrentConsumers);
        listenerContainer.setConsecutiveActiveTrigger(consecutiveActiveTrigger);
        listenerContainer.setConsecutiveIdleTrigger(consecutiveIdleTrigger);
        listenerContainer.setMaxConcurrentConsumers(maxConcurrentConsumers);
        listenerContainer.setStartConsumerMinInterval(startConsumerMinInterval);
        listenerContainer.setStopConsumerMinInterval(stopConsumerMinInterval);

        listenerContainer.setTxSize(txSize);
        listenerContainer.setReceiveTimeout(receiveTimeout);
    }

    /**
     * Lists every field; configure logs this text so the applied settings are visible when it
     * runs.
     */
    @Override
    public String toString() {
        return "ChannelListenerProperties{" +
                "prefetchCount=" + prefetchCount +
                ", channelTransacted=" + channelTransacted +
                ", acknowledgeMode=" + acknowledgeMode +
                ", txSize=" + txSize +
                ", receiveTimeout=" + receiveTimeout +
                ", concurrentConsumers=" + concurrentConsumers +
                ", maxConcurrentConsumers=" + maxConcurrentConsumers +
                ", startConsumerMinInterval=" + startConsumerMinInterval +
                ", stopConsumerMinInterval=" + stopConsumerMinInterval +
                ", consecutiveActiveTrigger=" + consecutiveActiveTrigger +
                ", consecutiveIdleTrigger=" + consecutiveIdleTrigger +
                '}';
    }
}
