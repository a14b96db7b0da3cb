package com.qualatra.opentsp.gateway.tcp.proto.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.qualatra.opentsp.gateway.tcp.converter.MessageConversionException;

import java.io.IOException;

/**
 * 消息和json的转换器, 提供注册功能, 使用前请先调用{@link DefaultJsonMessageConverter#addMapping(String, String, Class)}注册相关命令
 *
 */
@Deprecated
public interface JsonMessageConverter {
    /**
     * 注册命令和类型的映射关系
     *
     * @param function    命令
     * @param version     版本
     * @param commandType 对应的类型
     */
    void addMapping(String function, String version, Class<?> commandType);

    /**
     * Reads the header to pick the registered type and binds the body to it; throws for an
     * unregistered fn/fv.
     */
    Object convertToObject(String json) throws IOException, MessageConversionException;

    /**
     * Wraps the object in a header/body envelope; the object's class must have been registered.
     */
    String convertFromObject(Object object) throws JsonProcessingException;
}
