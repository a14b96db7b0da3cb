/*
 * Primary ClientsConnections bean that sends each query to every injected ClientsConnections, so
 * callers see all sources as one. The collection methods let each source add to the caller's
 * collection in list order. Single lookups return the first non-null answer, or null when no
 * source knows the id or device.
 */
package com.qualatra.opentsp.gateway.tcp.server;

import com.qualatra.opentspcore.common.gateway.ClientConnection;
import com.qualatra.opentspcore.common.gateway.ClientsConnections;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

@Primary
@Component
public class ClientsConnectionsAggregate implements ClientsConnections {
    private final List<ClientsConnections> connectionsList;

    @Autowired
    public ClientsConnectionsAggregate(List<ClientsConnections> connectionsList) {
        this.connectionsList = connectionsList;
    }

    @Override
    public void getConnections(Collection<ClientConnection> connections) {
        // A connection reported by two sources appears twice in a List, or once in a Set,
        // depending on the caller's collection.
        for (ClientsConnections clientConns : connectionsList) {
            clientConns.getConnections(connections);
        }
    }

    @Override
    public void getConnectionsIds(Collection<String> ids) {
        for (ClientsConnections clientConns : connectionsList) {
            clientConns.getConnectionsIds(ids);
        }
    }

    @Override
    public ClientConnection getConnection(String id) {
        // Sources are asked in injection order, so when two hold the same id, the earlier source
        // wins.
        for (ClientsConnections clientConns : connectionsList) {
            ClientConnection connection = clientConns.getConnection(id);
            if (connection != null) {
                return connection;
            }
        }
        return null;
    }

    @Override
    public ClientConnection getConnectionByDevice(String device) {
        for (ClientsConnections clientConns : connectionsList) {
            ClientConnection connection = clientConns.getConnectionByDevice(device);
            if (connection != null) {
                return connection;
            }
        }
        return null;
    }
}
