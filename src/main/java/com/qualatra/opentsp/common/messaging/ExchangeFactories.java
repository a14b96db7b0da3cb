/*
 * Groups three ExchangeFactory implementations that build a Spring AMQP exchange from a name;
 * MessageGroup picks one by class through its exchangeFactory attribute.
 */
package com.qualatra.opentsp.common.messaging;

import org.springframework.amqp.core.Exchange;
import org.springframework.amqp.core.FanoutExchange;
import org.springframework.amqp.core.TopicExchange;

public class ExchangeFactories {
	public final static class TopicAdFactory implements ExchangeFactory{
		@Override
		public Exchange create(String exchangeName) {
			// The exchange is non-durable, so it is not kept across broker restarts, and
			// auto-delete, so the broker removes it once its last binding goes.
			return new TopicExchange(exchangeName, false, true);
		}
	}

	public final static class FanoutAdFactory implements ExchangeFactory{
		@Override
		public Exchange create(String exchangeName) {
			// Same non-durable, auto-delete settings as the topic factory, but every bound queue
			// gets each message.
			return new FanoutExchange(exchangeName, false, true);
		}
	}

	public final static class NullFactory implements ExchangeFactory{
		@Override
		public Exchange create(String exchangeName) {
			// Default factory in MessageGroup; it builds no exchange, so callers must handle a
			// null result.
			return null;
		}
	}
}
