/*
 * Exposes the ObjectMapper returned by JacksonUtils.objectMapperBuilder as a Spring bean, so
 * components that inject an ObjectMapper receive that configured instance.
 */
package com.qualatra.opentsp.common.messaging.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Spring java based configuration.
 */
@Configuration
public class JacksonConfiguration {
    /**
     * @return object mapper.
     */
    @Bean
    public ObjectMapper objectMapper(){
        return JacksonUtils.objectMapperBuilder();
    }
}
