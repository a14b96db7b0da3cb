package com.qualatra.opentsp.common.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Closes resources quietly: a null resource is skipped and a failure to close is only logged.
 */
public final class Closeables {

    private static final Logger LOG = LoggerFactory.getLogger(Closeables.class);

    private Closeables() {
    }

    public static void close(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            LOG.warn("Cannot close {}", closeable, e);
        }
    }
}
