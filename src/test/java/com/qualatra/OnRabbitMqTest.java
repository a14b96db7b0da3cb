package com.qualatra;

import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The program as the README starts it on RabbitMQ (profiles core-rest, rabbitmq and stubs), with
 * the response cache on; every test class that extends this shares one running context.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = OpentspApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"opentsp.server.tcp.port=28888", "opentsp.server.tcp.heartbeatSeconds=10", "response.timeout=3000",
        "response.cache.expireAfterWrite=1000"})
@ActiveProfiles({"core-rest", "rabbitmq", "stubs"})
public abstract class OnRabbitMqTest {
}
