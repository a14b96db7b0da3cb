/*
 * A message made of a title and a body text.
 */
package com.qualatra.opentspcore.common.gateway;

public interface TextMessage {

    String getTitle();

    String getMessage();
}
