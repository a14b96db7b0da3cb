/*
 * Returns command results in-process when the RabbitMQ profile is not active. Each message goes to
 * the shared DirectResultHolder, which files it under its COMMAND_ID header and wakes the thread
 * waiting in DirectMessageChannel for that id. A message without that header throws.
 */
package com.qualatra.opentsp.common.messaging.transport.direct;

import com.qualatra.opentsp.common.messaging.Message;
import com.qualatra.opentsp.common.messaging.MessageSender;
import com.qualatra.opentsp.common.messaging.transport.amqp.RabbitMQ;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("!" + RabbitMQ.KEY)
@Qualifier("commandResult")
public class DirectResultSender<T> implements MessageSender<T> {
    private final DirectResultHolder directResultHolder;

    @Autowired
    public DirectResultSender(DirectResultHolder directResultHolder) {
        this.directResultHolder = directResultHolder;
    }

    @Override
    public void send(Message<T> message) {
        directResultHolder.setResult(message);
    }
}
