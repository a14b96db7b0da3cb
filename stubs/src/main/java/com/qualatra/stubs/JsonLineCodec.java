// Stand-in for the platform's device protocol, which is not in this code: one JSON object per
// line. Named by opentsp.server.tcp.protocolCodec and made by class name, so it keeps its public
// no-arg constructor.
package com.qualatra.stubs;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.qualatra.opentsp.common.messaging.TcpCommand;
import com.qualatra.opentsp.common.messaging.json.JacksonUtils;
import com.qualatra.opentspcore.common.tcp.ProtocolCodec;

import java.io.IOException;

/**
 * Reads a line (the frame decoder has already stripped its end) into a DeviceLineCommand and
 * writes a result as one JSON line.
 */
public class JsonLineCodec implements ProtocolCodec<String> {

    private final ObjectMapper objectMapper = JacksonUtils.objectMapperBuilder();

    @Override
    public TcpCommand decode(String frame) {
        DeviceLineCommand command;
        try {
            command = objectMapper.readValue(frame, DeviceLineCommand.class);
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a JSON object: " + frame, e);
        }
        if (command == null) {
            throw new IllegalArgumentException("Not a JSON object: " + frame);
        }
        return command;
    }

    @Override
    public String encode(TcpCommand.Result cmdResult) {
        try {
            return objectMapper.writeValueAsString(cmdResult) + "\n";
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Cannot write " + cmdResult, e);
        }
    }
}
