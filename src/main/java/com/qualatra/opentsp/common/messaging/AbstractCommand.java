package com.qualatra.opentsp.common.messaging;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Base of every command: holds the request uid that travels with the command for link logging.
 * Subclasses name their result type.
 */
public abstract class AbstractCommand<T extends Command.Result> implements Command<T> {

    private String requestUid;

    /**
     * JsonIgnore keeps the result type out of the command's JSON form.
     */
    @Override
    @JsonIgnore
    public abstract Class<? extends T> getResultType();

    @Override
    public String getRequestUid() {
        return requestUid;
    }

    @Override
    public void setRequestUid(String requestUid) {
        this.requestUid = requestUid;
    }

    @Override
    public String toString() {
        // Shows only the class name and the uid, so logging a command prints no other fields.
        return getClass().getSimpleName() + "{requestUid='" + requestUid + "'}";
    }
}
