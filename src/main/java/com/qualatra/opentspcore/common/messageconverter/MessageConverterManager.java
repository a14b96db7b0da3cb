package com.qualatra.opentspcore.common.messageconverter;

/**
 * Converts messages between types, either to a named class or to its newest version.
 */
public interface MessageConverterManager {

    /**
     * 转换到最新的版本
     *
     * @param from 源消息
     * @return 目的消息
     */
    <T> T convertToNewest(Object from, Class<T> to);

    /**
     * 转换到指定的类型
     *
     * @param from 源消息
     * @param <T>  目的消息类型
     * @return 目的消息
     */
    <T> T convert(Object from, Class<T> to);
}
