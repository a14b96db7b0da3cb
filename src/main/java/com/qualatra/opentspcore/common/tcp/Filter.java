/*
 * Contract for one validation step on a TcpCommand, with a fluent Result that starts valid and,
 * once marked invalid, can carry a TcpCommand.Result describing the failure.
 */
package com.qualatra.opentspcore.common.tcp;

import com.qualatra.opentsp.common.messaging.TcpCommand;

public interface Filter {

    public Result doFilter(TcpCommand cmd);


    public static class Result {
        private boolean valid;

        private TcpCommand.Result validErrorResult;

        /**
         * Both setters return this, so results chain, for example new
         * Result().valid(false).validError(r).
         */
        public Result() {
            this.valid(true);
        }

        public Result valid(boolean valid) {
            this.valid = valid;
            return this;
        }

        public boolean valid() {
            return valid;
        }

        public Result validError(TcpCommand.Result validErrorResult) {
            this.validErrorResult = validErrorResult;
            return this;
        }

        public TcpCommand.Result validError() {
            return validErrorResult;
        }
    }
}
