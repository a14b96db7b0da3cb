/*
 * Converts message objects between classes using the MessageConverter beans it is given, matched
 * by exact source class. convertToNewest chains converters from the object's runtime class onward,
 * while convert takes a single step from the object's class to the asked type. The order of the
 * injected list decides which converter is used when several share a source class.
 */
package com.qualatra.opentspcore.common.messageconverter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Applies the registered MessageConverter beans: convertToNewest follows them from the message's
 * class until none applies, convert takes the message to the asked type.
 */
@Component
public class DefaultMessageConverterManager implements MessageConverterManager {

    private final List<MessageConverter> converters;

    @Autowired
    public DefaultMessageConverterManager(List<MessageConverter> converters) {
        // Copied, so later changes to the injected list do not change the converters used here.
        this.converters = new ArrayList<>(converters);
    }

    @Override
    public <T> T convertToNewest(Object from, Class<T> to) {
        Object current = from;
        // At most one step per registered converter, so a cycle of converters ends.
        for (int i = 0; i < converters.size() && current != null; i++) {
            // Exact class match only: a converter registered for a superclass or interface is not
            // chosen. Example: with converters A to B and B to C, an A becomes a B, then a C, and
            // the loop stops when no converter starts at C.
            MessageConverter converter = findFrom(current.getClass());
            if (converter == null) {
                break;
            }
            current = converter.convert(current);
        }
        // to.cast throws ClassCastException if the last step did not reach the asked type; a null
        // result passes through as null.
        return to.cast(current);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T convert(Object from, Class<T> to) {
        // A null message, or one that already fits the target, is returned unchanged with no
        // converter run.
        if (from == null || to.isInstance(from)) {
            return (T) from;
        }
        for (MessageConverter converter : converters) {
            // Only a single step is tried; reaching the target through two converters in a row is
            // not attempted here.
            if (converter.getFrom() == from.getClass() && to.isAssignableFrom(converter.getTo())) {
                return (T) converter.convert(from);
            }
        }
        throw new IllegalArgumentException("No converter from " + from.getClass().getName() + " to " + to.getName());
    }

    private MessageConverter findFrom(Class<?> type) {
        for (MessageConverter converter : converters) {
            if (converter.getFrom() == type) {
                return converter;
            }
        }
        return null;
    }
}
