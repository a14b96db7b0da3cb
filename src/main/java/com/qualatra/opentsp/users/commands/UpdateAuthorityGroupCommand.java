/*
 * Carries the full AuthorityGroupData to write back for a group, marked @NotNull, and replies with
 * an empty Result. It takes a data object instead of a bare id, so it does not implement
 * AuthorityGroupCommand.
 */
package com.qualatra.opentsp.users.commands;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.users.commands.dto.AuthorityGroupData;

import javax.validation.constraints.NotNull;

@Admin
@UserGroup
public class UpdateAuthorityGroupCommand extends AbstractSecuredCommand<UpdateAuthorityGroupCommand.Result> {

    @NotNull
    private AuthorityGroupData groupData;

    /**
     * The data is written with its class name, so its concrete subtype survives a JSON round trip.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
    public AuthorityGroupData getGroupData() {
        return groupData;
    }

    public void setGroupData(AuthorityGroupData groupData) {
        this.groupData = groupData;
    }

    public Class<? extends Result> getResultType() {
        return Result.class;
    }

    public static class Result extends CommandResult {
    }
}
