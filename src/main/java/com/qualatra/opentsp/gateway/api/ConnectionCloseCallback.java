/*
 * Callback handed the client connection when that connection closes.
 */
package com.qualatra.opentsp.gateway.api;

import com.qualatra.opentspcore.common.gateway.ClientConnection;

public interface ConnectionCloseCallback {
    void connectionClose(ClientConnection clientConnection);
}
