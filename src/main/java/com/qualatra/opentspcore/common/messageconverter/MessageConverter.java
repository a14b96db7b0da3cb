/*
 * Converts a FROM message to TO and exposes both classes.
 */
package com.qualatra.opentspcore.common.messageconverter;

public interface MessageConverter<FROM, TO> {

    TO convert(FROM msg);

    Class<FROM> getFrom();

    Class<TO> getTo();
}
