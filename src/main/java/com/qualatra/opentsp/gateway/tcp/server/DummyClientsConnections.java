/*
 * Empty ClientsConnections: it adds nothing to the given collections and returns null for every id
 * or device lookup, which callers read as not found.
 */
package com.qualatra.opentsp.gateway.tcp.server;

import com.qualatra.opentspcore.common.gateway.ClientConnection;
import com.qualatra.opentspcore.common.gateway.ClientsConnections;

import java.util.Collection;

public class DummyClientsConnections implements ClientsConnections {
    @Override
    public void getConnections(Collection<ClientConnection> connections) {

    }

    @Override
    public void getConnectionsIds(Collection<String> ids) {

    }

    @Override
    public ClientConnection getConnection(String id) {
        return null;
    }

    @Override
    public ClientConnection getConnectionByDevice(String device) {
        return null;
    }
}
