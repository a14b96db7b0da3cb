/*
 * Asks for the authority group ids held by one named user. It carries no single group id, so it
 * does not implement AuthorityGroupCommand. The Result returns a Set, so ids that are equal under
 * AuthorityGroupId equality appear only once.
 */
package com.qualatra.opentsp.users.commands;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.users.commands.dto.AuthorityGroupId;

import java.util.Set;

import javax.validation.constraints.NotNull;

@Admin
@UserGroup
public class GetUserAuthorityGroupsCommand extends AbstractSecuredCommand<GetUserAuthorityGroupsCommand.Result> {

    @NotNull
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public Class<? extends Result> getResultType() {
        return Result.class;
    }

    public static class Result extends CommandResult {

        private Set<AuthorityGroupId> groups;

        /**
         * The type info applies to each id in the set, not to the set itself.
         */
        @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
        public Set<AuthorityGroupId> getGroups() {
            return groups;
        }

        public void setGroups(Set<AuthorityGroupId> groups) {
            this.groups = groups;
        }
    }
}
