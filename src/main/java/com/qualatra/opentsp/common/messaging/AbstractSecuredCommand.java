package com.qualatra.opentsp.common.messaging;

import org.springframework.security.core.Authentication;

/**
 * Command that carries the authentication of its sender; security validators read it from here.
 */
public abstract class AbstractSecuredCommand<T extends Command.Result> extends AbstractCommand<T>
        implements AuthenticatedCommand<T> {

    /**
     * Null until it is set. The interceptor fills it in before sending only when it is absent.
     */
    private Authentication authentication;

    @Override
    public Authentication getAuthentication() {
        return authentication;
    }

    @Override
    public void setAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }
}
