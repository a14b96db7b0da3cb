/*
 * Defines the executor that runs incoming commands. Pool sizes, queue length and keep-alive come
 * from commandsExecutor.* properties with defaults. Both bean methods register the name
 * commandsExecutorService. Only the pooled variant is marked with the RabbitMQ annotation.
 */
package com.qualatra.opentspcore.common;

import com.qualatra.opentsp.common.messaging.transport.amqp.RabbitMQ;
import com.qualatra.opentsp.common.utils.ExecutorUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.CustomizableThreadFactory;

@Configuration
public class CommandHandlerConfig {
    @Value("${commandsExecutor.queue:1000}")
    private int queue;
    @Value("${commandsExecutor.executors:5}")
    private int executors;
    @Value("${commandsExecutor.maxExecutors:100}")
    private int maxExecutors;
    @Value("${commandsExecutor.keepAlive:60000}")
    private long keepAlive;

    @Bean(name = "commandsExecutorService")
    @RabbitMQ
    @SuppressWarnings("unchecked")
    Executor commandsExecutor() {
        // With the defaults there are 5 core threads and 1000 queue slots. Extra threads up to 100
        // are created only after the queue is full, and idle extra threads end after 60000 ms (60
        // s). Past that point the executor's default abort policy rejects tasks. The executors
        // value must not exceed maxExecutors, and queue must be at least 1, or construction throws
        // IllegalArgumentException.
        if (maxExecutors > 1) {
            return new ThreadPoolExecutor(
                    executors,
                    maxExecutors,
                    keepAlive, TimeUnit.MILLISECONDS,
                    new ArrayBlockingQueue(queue),
                    new CustomizableThreadFactory("commandsExecutorService")
            );
        } else {
            // A maxExecutors of 1 or less gives up the pool and returns the shared
            // ExecutorUtils.DIRECT executor.
            return ExecutorUtils.DIRECT;
        }
    }

    @Bean(name = "commandsExecutorService")
    Executor directCommandsExecutor() {
        return ExecutorUtils.DIRECT;
    }

}
