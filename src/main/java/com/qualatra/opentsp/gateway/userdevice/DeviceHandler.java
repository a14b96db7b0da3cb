/*
 * Forwards a DeviceCommand to the client connection registered for its device and returns a
 * DeviceResult at once. The result only tells whether a connection was found: OK is returned as
 * soon as the send is started, without waiting for delivery. A later send failure reaches only the
 * callback, which logs it, so the caller never sees it.
 */
package com.qualatra.opentsp.gateway.userdevice;

import com.qualatra.opentsp.common.messaging.ResultCode;
import com.qualatra.opentsp.platform.push.DeviceCommand;
import com.qualatra.opentsp.platform.push.DeviceResult;
import com.qualatra.opentspcore.common.gateway.ClientConnection;
import com.qualatra.opentspcore.common.gateway.ClientsConnections;
import com.qualatra.opentspcore.common.handler.AbstractCommandHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.concurrent.ListenableFutureCallback;

@Component
public class DeviceHandler extends AbstractCommandHandler<DeviceCommand, DeviceResult> {

    private static final Logger LOG = LoggerFactory.getLogger(DeviceHandler.class);
    /**
     * Registry of live client connections, queried by device on each command.
     */
    private final ClientsConnections connections;

    @Autowired
    public DeviceHandler(final ClientsConnections connections) {
        super(DeviceCommand.class, DeviceResult.class);
        this.connections = connections;
    }

    @Override
    public DeviceResult handle(final DeviceCommand command) {
        final DeviceResult deviceResult = new DeviceResult();
        final String device = command.getDevice();
        final ClientConnection connection = connections.getConnectionByDevice(device);
        // No registered connection for the device gives SERVER_ERROR with the device named in the
        // message.
        if (connection == null) {
            deviceResult.fillResult(ResultCode.SERVER_ERROR).setMessage("No connections with device: " + device);
        } else {
            // Send returns a future; the callback is attached and the handler returns without
            // blocking.
            connection.send(command).addCallback(new CallbackImpl());
            deviceResult.fillResult(ResultCode.OK);
        }
        return deviceResult;
    }

    /**
     * Static, so it holds no handler reference and logs through the shared static logger; success
     * needs no action.
     */
    private static class CallbackImpl implements ListenableFutureCallback<DeviceCommand> {

        @Override
        public void onFailure(Throwable ex) {
            LOG.error("On connection.send command.", ex);
        }

        @Override
        public void onSuccess(DeviceCommand result) {
        }
    }
}
