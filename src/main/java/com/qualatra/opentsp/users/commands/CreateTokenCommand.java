/*
 * Command that asks for a token for the given username. Its declared result is the nested Result
 * holding TokenData. The UserGroup annotation puts it in the message group "user".
 */
package com.qualatra.opentsp.users.commands;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.qualatra.opentsp.common.messaging.AbstractCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentspcore.common.security.token.TokenData;

import javax.validation.constraints.NotNull;

/**
 * 创建token
 */
@UserGroup
public class CreateTokenCommand extends AbstractCommand<CreateTokenCommand.Result> {
    /**
     * 注册用户名
     */
    @NotNull
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Reports the concrete result class, the nested Result, so a reply can be typed without
     * inspecting the generic parameter.
     */
    @Override
    public Class<? extends Result> getResultType() {
        return Result.class;
    }

    public static class Result extends CommandResult {
        private TokenData tokenData;

        /**
         * Class-id type info makes Jackson write and read the concrete TokenData class name, so a
         * subclass instance keeps its type across serialization.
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
