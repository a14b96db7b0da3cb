// Stand-in for the platform's device protocol, which is not in this code: answers a device's
// DeviceLineCommand from its input.
package com.qualatra.stubs;

import com.qualatra.opentspcore.common.handler.AbstractCommandHandler;

import java.util.Locale;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("stubs")
public class DeviceLineHandler extends AbstractCommandHandler<DeviceLineCommand, DeviceLineCommand.Result> {

    public DeviceLineHandler() {
        super(DeviceLineCommand.class, DeviceLineCommand.Result.class);
    }

    /**
     * Echoes the type and the gateway's commandId and replyTo, upper-cases the text and counts its
     * characters; the command's flags decide whether the gateway replies and whether it closes the
     * connection afterwards.
     */
    @Override
    public DeviceLineCommand.Result handle(DeviceLineCommand command) {
        DeviceLineCommand.Result result = new DeviceLineCommand.Result();
        String text = command.getText();
        result.setCommandId(command.getCommandId());
        result.setReplyTo(command.getReplyTo());
        result.setType(command.getType());
        if (text != null) {
            result.setText(text.toUpperCase(Locale.ROOT));
            result.setLength(text.length());
        }
        result.setNeedResponse(command.isNeedResponse());
        result.setDisconnectAfterResponse(command.isDisconnectAfterResponse());
        return result;
    }
}
