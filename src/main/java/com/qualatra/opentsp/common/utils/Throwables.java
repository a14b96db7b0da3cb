package com.qualatra.opentsp.common.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for exceptions.
 */
public final class Throwables {

    private Throwables() {
    }

    /**
     * Returns the exception itself when it is unchecked, else wraps it.
     */
    public static RuntimeException asRuntime(Exception e) {
        // An unchecked exception is returned as is, so rethrowing it adds no extra wrapper.
        if (e instanceof RuntimeException) {
            return (RuntimeException) e;
        }
        return new RuntimeException(e);
    }

    /**
     * The stack trace of the throwable as text, or null for no throwable.
     */
    public static String printToString(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        StringWriter writer = new StringWriter();
        // The writer is in memory, so nothing needs closing; each trace line ends with a line
        // separator.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
