// Stand-in for the platform's device protocol, which is not in this code: the command a device
// sends to the TCP gateway as one JSON object per line, e.g.
// {"type":"echo","text":"hello","needResponse":true,"disconnectAfterResponse":false}.
package com.qualatra.stubs;

import com.qualatra.opentsp.common.messaging.TcpCommand;
import com.qualatra.opentsp.common.messaging.routing.annotation.MessageGroup;

/**
 * Routed to the gateway's own command queue (default of opentsp.tcp.queue.name), where
 * DeviceLineHandler answers it. The two flags say how the gateway treats the answer.
 */
@MessageGroup("tcp-gateway")
public class DeviceLineCommand extends TcpCommand<DeviceLineCommand.Result> {

    private String type;

    private String text;

    private boolean needResponse = true;

    private boolean disconnectAfterResponse;

    @Override
    public Class<? extends TcpCommand.Result> getResultType() {
        return Result.class;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isNeedResponse() {
        return needResponse;
    }

    public void setNeedResponse(boolean needResponse) {
        this.needResponse = needResponse;
    }

    public boolean isDisconnectAfterResponse() {
        return disconnectAfterResponse;
    }

    public void setDisconnectAfterResponse(boolean disconnectAfterResponse) {
        this.disconnectAfterResponse = disconnectAfterResponse;
    }

    @Override
    public String toString() {
        return "DeviceLineCommand{type='" + type + "', text='" + text + "', needResponse=" + needResponse
                + ", disconnectAfterResponse=" + disconnectAfterResponse + '}';
    }

    /**
     * The answer: the command's type, its text upper-cased and the text's length, or an error; and
     * the gateway's commandId and replyTo queue of the command it answers, under which results can
     * be pushed to the connection later.
     */
    public static class Result extends TcpCommand.Result {

        private String commandId;

        private String replyTo;

        private String type;

        private String text;

        private int length;

        private String error;

        public String getCommandId() {
            return commandId;
        }

        public void setCommandId(String commandId) {
            this.commandId = commandId;
        }

        public String getReplyTo() {
            return replyTo;
        }

        public void setReplyTo(String replyTo) {
            this.replyTo = replyTo;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }
    }
}
