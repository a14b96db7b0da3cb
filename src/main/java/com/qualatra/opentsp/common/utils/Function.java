package com.qualatra.opentsp.common.utils;

/**
 * Turns an argument into a result.
 */
public interface Function<A, R> {

    /**
     * It has no default compose or andThen methods, unlike java.util.function.Function.
     */
    R apply(A arg);
}
