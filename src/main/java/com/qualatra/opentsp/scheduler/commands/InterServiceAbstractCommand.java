/*
 * Base for secured commands passed between services. It adds the routing key of the sending side,
 * which validation requires, and an optional Spring Security Authentication. toString shows only
 * the routing key and leaves the authentication out.
 */
package com.qualatra.opentsp.scheduler.commands;

import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.Command;

import javax.validation.constraints.NotNull;

import org.springframework.security.core.Authentication;

public abstract class InterServiceAbstractCommand<T extends Command.Result>
        extends AbstractSecuredCommand<T> {

    @NotNull
    private String senderRoutingKey;
    private Authentication authentication;

    public String getSenderRoutingKey() {
        return senderRoutingKey;
    }

    /**
     * SchedulerCommand calls this from its constructor with the routing key it receives.
     */
    public void setSenderRoutingKey(String senderRoutingKey) {
        this.senderRoutingKey = senderRoutingKey;
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public void setAuthentication(final Authentication authentication) {
        this.authentication = authentication;
    }


    @Override
    public String toString() {
        return "InterServiceAbstractCommand{" +
                "senderRoutingKey='" + senderRoutingKey + '\'' +
                '}';
    }
}
