/*
 * Prepares the surroundings in which one command runs and returns a handle that tears them down.
 * For an authenticated command, open() puts the command's Authentication into the current
 * SecurityContext and remembers the previous one. Every command gets diagnostic context built from
 * its request uid and string form, and starts the shared timer. The returned handle must be closed
 * to record the timing and restore the earlier authentication.
 */
package com.qualatra.opentspcore.common;

import com.codahale.metrics.SlidingTimeWindowReservoir;
import com.codahale.metrics.Timer;
import com.qualatra.opentsp.common.messaging.AuthenticatedCommand;
import com.qualatra.opentsp.common.messaging.Command;
import com.qualatra.opentsp.common.utils.Closeables;
import com.qualatra.opentspcore.common.handler.CommandContextFactory;
import com.qualatra.opentspcore.common.log.DiagnosticInfo;
import com.qualatra.opentspcore.common.meter.WatchdogRule;
import com.ryantenney.metrics.annotation.Metric;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Component
public class CommandHandlerContextFactory implements CommandContextFactory {

    /** 指令执行耗时器名称 */
    public static final String TIMER_NAME = "timer";
    /** 指令执行耗时器 */
    @WatchdogRule(expression = "timer.snapshot.mean > 5000000000L") // 5000000000 = 5e9 = 5s
    @Metric(name = TIMER_NAME)
    private Timer timer = new Timer(new SlidingTimeWindowReservoir(1, TimeUnit.MINUTES));
    @Autowired
    private DiagnosticInfo diagnosticInfo;

    @Override
    public AutoCloseable open(Command<?> command) {
        final SecurityContext securityContext;
        final Authentication previous;
        // Commands without authentication leave the security context untouched. The null
        // securityContext then tells close() to skip the restore.
        if (command instanceof AuthenticatedCommand) {
            securityContext = SecurityContextHolder.getContext();
            // The current authentication is saved before being replaced, so close() can put it
            // back on the same context object.
            previous = securityContext.getAuthentication();
            Authentication authentication = ((AuthenticatedCommand) command).getAuthentication();
            securityContext.setAuthentication(authentication);
        } else {
            securityContext = null;
            previous = null;
        }
        // 将指令toString值注入上下文
        final AutoCloseable diagnosticContext = diagnosticInfo.injectToContext(command.getRequestUid(), command.toString());
        // The timer starts last, after the security and diagnostic setup, so the recorded time
        // covers the span from here until close(). The one-minute sliding window means the
        // watchdog's mean reflects only the last minute of commands.
        final Timer.Context timerContext = timer.time();
        return new AutoCloseable() {
            @Override
            public void close() throws Exception {
                // Teardown runs in reverse of setup: timer first, then diagnostic context, then
                // authentication.
                Closeables.close(timerContext);
                Closeables.close(diagnosticContext);
                // In-process the command runs on the caller's thread, whose own authentication
                // comes back.
                if (securityContext != null) {
                    // The saved value may be null, and in that case the context is left with no
                    // authentication, as it was before.
                    securityContext.setAuthentication(previous);
                }
            }
        };
    }
}
