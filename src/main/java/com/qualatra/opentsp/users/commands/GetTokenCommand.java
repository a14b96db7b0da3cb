/*
 * Command that looks up the TokenData for a given token string. It sits in the "user" message
 * group and answers with the nested Result type.
 */
package com.qualatra.opentsp.users.commands;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.qualatra.opentsp.common.messaging.AbstractCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentspcore.common.security.token.TokenData;

import javax.validation.constraints.NotNull;

/**
 * 获取token
 */
@UserGroup
public class GetTokenCommand extends AbstractCommand<GetTokenCommand.Result> {

    /**
     * token
     */
    @NotNull
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Result.class matches the generic parameter, so replies for this command are expected to be
     * instances of the nested Result.
     */
    @Override
    public Class<? extends Result> getResultType() {
        return Result.class;
    }

    public static class Result extends CommandResult {
        private TokenData tokenData;

        /**
         * Jackson stores the concrete TokenData class with the value, so the subtype that was sent
         * is the subtype rebuilt on the receiving side.
         */
        @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
        public void setTokenData(TokenData tokenData) {
            this.tokenData = tokenData;
        }

        public TokenData getTokenData() {
            return tokenData;
        }
    }
}
