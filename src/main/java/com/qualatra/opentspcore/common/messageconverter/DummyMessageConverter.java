/*
 * Placeholder Spring component declaring a Void-to-Object conversion; calling convert always
 * throws RuntimeException.
 */
package com.qualatra.opentspcore.common.messageconverter;

import org.springframework.stereotype.Component;

/**
 * 此类是一个占位用的转换器, 不应被调用
 */
@Component
public class DummyMessageConverter extends AbstractMessageConverter<Void, Object> {

    public DummyMessageConverter() {
        super(Void.class, Object.class);
    }

    @Override
    public Object convert(Void msg) {
        throw new RuntimeException("This should never be called!");
    }
}
