package com.qualatra.opentsp.common.messaging.routing;

/**
 * Where a command is routed: the exchange and the queue of its message group.
 */
public class MessageGroupInfo {

    /**
     * Both names are null until set; toString then prints them as null inside the quotes.
     */
    private String exchangeName;
    private String queueName;

    public String getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    @Override
    public String toString() {
        return "MessageGroupInfo{exchangeName='" + exchangeName + "', queueName='" + queueName + "'}";
    }
}
