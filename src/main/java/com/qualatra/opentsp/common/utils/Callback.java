package com.qualatra.opentsp.common.utils;

/**
 * Called with one argument when something is done.
 */
public interface Callback<T> {

    /**
     * The interface sets no rule on null arguments or on the calling thread.
     */
    void call(T arg);
}
