package com.qualatra.opentsp.common.messaging;

/**
 * Receives the result of a command sent with a callback, or the error that stopped it.
 */
public interface ResultCallback<R> {

    void onResult(R result);

    /**
     * Called instead of onResult, for example when the command times out.
     */
    void onError(RuntimeException ex);
}
