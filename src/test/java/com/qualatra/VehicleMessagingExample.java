/*
 * Spring configuration that builds three beans by hand: a session manager and a vehicle-message
 * manager, each given the RedisTemplate<Object, Object> bean, and a vehicle message sender. The
 * sender is wired with both managers by their interface types and with the MessageSender bean
 * qualified commandResult, which it uses to send vehicle messages on.
 */
package com.qualatra;

import com.qualatra.opentsp.common.messaging.MessageSender;
import com.qualatra.opentspcore.common.session.SimpleTspSessionManager;
import com.qualatra.opentspcore.common.session.TspSessionManager;
import com.qualatra.opentspcore.common.tcp.SimpleVehicleMessageManager;
import com.qualatra.opentspcore.common.tcp.SimpleVehicleMessageSender;
import com.qualatra.opentspcore.common.tcp.VehicleMessageManager;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * The README's example: a service wiring the Redis session and vehicle-message managers and the
 * vehicle message sender.
 */
@Configuration
public class VehicleMessagingExample {

    @Bean
    public SimpleTspSessionManager tspSessionManager(RedisTemplate<Object, Object> redisTemplate) {
        SimpleTspSessionManager manager = new SimpleTspSessionManager();
        manager.setRedisTemplate(redisTemplate);
        return manager;
    }

    @Bean
    public SimpleVehicleMessageManager vehicleMessageManager(RedisTemplate<Object, Object> redisTemplate) {
        SimpleVehicleMessageManager manager = new SimpleVehicleMessageManager();
        manager.setRedisTemplate(redisTemplate);
        return manager;
    }

    @Bean
    @SuppressWarnings("unchecked")
    public SimpleVehicleMessageSender vehicleMessageSender(TspSessionManager tspSessionManager,
                                                           VehicleMessageManager vehicleMessageManager,
                                                           @Qualifier("commandResult") MessageSender resultSender) {
        SimpleVehicleMessageSender sender = new SimpleVehicleMessageSender();
        sender.setTspSessionManager(tspSessionManager);
        sender.setVehicleMessageManager(vehicleMessageManager);
        sender.setMessageSender(resultSender);
        return sender;
    }
}
