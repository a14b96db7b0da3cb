/*
 * Turns a transport frame of type T into a TcpCommand, and a TcpCommand.Result back into a frame.
 */
package com.qualatra.opentspcore.common.tcp;

import com.qualatra.opentsp.common.messaging.TcpCommand;

public interface ProtocolCodec<T> {
    public TcpCommand decode(T frame);

    public T encode(TcpCommand.Result cmdResult);
}
