/*
 * Looks up connections by id or device, or copies all connections or ids into a collection the
 * caller supplies.
 */
package com.qualatra.opentspcore.common.gateway;

import java.util.Collection;

public interface ClientsConnections {
    void getConnections(Collection<ClientConnection> connections);

    void getConnectionsIds(Collection<String> ids);

    ClientConnection getConnection(String connectionId);

    ClientConnection getConnectionByDevice(String device);
}
