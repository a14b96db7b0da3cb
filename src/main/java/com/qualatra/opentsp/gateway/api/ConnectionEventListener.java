/*
 * Callback handed a connection event through listen.
 */
package com.qualatra.opentsp.gateway.api;

import com.qualatra.opentspcore.common.gateway.ConnectionEvent;

public interface ConnectionEventListener {
    void listen(ConnectionEvent connectionEvent);
}
