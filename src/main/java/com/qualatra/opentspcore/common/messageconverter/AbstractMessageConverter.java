/*
 * Stores the source and target classes passed to the constructor and returns them through getFrom
 * and getTo, leaving convert to subclasses.
 */
package com.qualatra.opentspcore.common.messageconverter;

public abstract class AbstractMessageConverter<FROM, TO> implements MessageConverter<FROM, TO> {
    private final Class<FROM> from;
    private final Class<TO> to;

    public AbstractMessageConverter(Class<FROM> from, Class<TO> to) {
        this.from = from;
        this.to = to;
    }

    public Class<FROM> getFrom() {
        return from;
    }

    public Class<TO> getTo() {
        return to;
    }
}
