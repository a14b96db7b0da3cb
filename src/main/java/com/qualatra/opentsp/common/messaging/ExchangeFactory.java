/*
 * Builds a Spring AMQP exchange for the given name.
 */
package com.qualatra.opentsp.common.messaging;

import org.springframework.amqp.core.Exchange;

public interface ExchangeFactory {
	public Exchange create(String exchangeName);
}
