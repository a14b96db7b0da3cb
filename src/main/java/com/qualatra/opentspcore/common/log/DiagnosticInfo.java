package com.qualatra.opentspcore.common.log;

import org.slf4j.MDC;
import org.springframework.stereotype.Component;

/**
 * Puts the request uid and the command into the SLF4J MDC, so every log line written while a
 * command is handled carries them (as %X{requestUid} and %X{command}).
 */
@Component
public class DiagnosticInfo {

    public static final String REQUEST_UID = "requestUid";
    public static final String COMMAND = "command";

    /**
     * Closing the returned object removes both entries again.
     */
    public AutoCloseable injectToContext(String requestUid, String commandToString) {
        // MDC is per thread, so close must run on the same thread that injected the values.
        MDC.put(REQUEST_UID, requestUid);
        MDC.put(COMMAND, commandToString);
        return new AutoCloseable() {
            @Override
            public void close() {
                // Entries are removed rather than restored, so values put before injectToContext
                // on this thread are lost as well.
                MDC.remove(REQUEST_UID);
                MDC.remove(COMMAND);
            }
        };
    }
}
