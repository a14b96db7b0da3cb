// Stand-in for the platform's device protocol, which is not in this code: its request check.
// Named by opentsp.server.tcp.filters and made by class name, so it keeps its public no-arg
// constructor.
package com.qualatra.stubs;

import com.qualatra.opentsp.common.messaging.TcpCommand;
import com.qualatra.opentspcore.common.tcp.Filter;

import org.apache.commons.lang3.StringUtils;

/**
 * Rejects a DeviceLineCommand with no or a blank "type"; the gateway answers it with the error at
 * once.
 */
public class TypeRequiredFilter implements Filter {

    @Override
    public Result doFilter(TcpCommand cmd) {
        if (cmd instanceof DeviceLineCommand && StringUtils.isBlank(((DeviceLineCommand) cmd).getType())) {
            DeviceLineCommand.Result error = new DeviceLineCommand.Result();
            error.setError("Missing \"type\"");
            return new Result().valid(false).validError(error);
        }
        return new Result();
    }
}
