package com.qualatra.opentsp.common.messaging;

import com.qualatra.opentsp.common.utils.Callback;
import com.qualatra.opentspcore.common.security.AuthenticatedCommands;

/**
 * Runs on every command before it is sent: an authenticated command that carries no authentication
 * gets the caller's one from the security context.
 */
public class AuthenticationInjectorInterceptor implements Callback<Object> {

    @Override
    public void call(Object payload) {
        // Other payloads pass untouched. An authentication that is already present is kept.
        if (payload instanceof AuthenticatedCommand) {
            AuthenticatedCommands.authenticateFromContextIfAbsent((AuthenticatedCommand) payload);
        }
    }
}
