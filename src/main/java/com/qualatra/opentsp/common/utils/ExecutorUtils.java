package com.qualatra.opentsp.common.utils;

import java.util.concurrent.Executor;

/**
 * Executors shared by the framework.
 */
public final class ExecutorUtils {

    /**
     * Runs each task at once on the thread that hands it in.
     */
    public static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Runs with no queue and no thread handoff, so the task's exceptions reach the caller.
            command.run();
        }
    };

    private ExecutorUtils() {
    }
}
