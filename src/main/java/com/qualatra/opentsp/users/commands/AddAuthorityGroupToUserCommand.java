/*
 * Carries a request to attach an authority group to a named user and declares an empty Result as
 * its reply. Both fields are @NotNull. The group id is exposed through AuthorityGroupCommand, so
 * code that handles any single-group command can read or replace it.
 */
package com.qualatra.opentsp.users.commands;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.users.commands.dto.AuthorityGroupId;

import javax.validation.constraints.NotNull;

@Admin
@UserGroup
public class AddAuthorityGroupToUserCommand extends AbstractSecuredCommand<AddAuthorityGroupToUserCommand.Result> implements AuthorityGroupCommand {

    @NotNull
    private String userName;
    @NotNull
    private AuthorityGroupId authorityGroupId;

    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    /**
     * Jackson writes the concrete class name of the id into the JSON, so it can rebuild the same
     * AuthorityGroupId subtype when reading it back.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
    public AuthorityGroupId getAuthorityGroupId() {
        return authorityGroupId;
    }
    public void setAuthorityGroupId(AuthorityGroupId authorityGroupId) {
        this.authorityGroupId = authorityGroupId;
    }

    public Class<? extends Result> getResultType() {
        return Result.class;
    }

    public static class Result extends CommandResult {
    }
}
