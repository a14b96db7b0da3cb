/*
 * Carries a lookup of one authority group by id. Unlike the admin commands here, it is secured
 * with ROLE_USER. Its Result carries the found AuthorityGroupData. Both the id and the data are
 * written with their class names, so Jackson can restore their concrete types.
 */
package com.qualatra.opentsp.users.commands;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.users.commands.dto.AuthorityGroupData;
import com.qualatra.opentsp.users.commands.dto.AuthorityGroupId;

import javax.validation.constraints.NotNull;

import org.springframework.security.access.annotation.Secured;

@Secured("ROLE_USER")
@UserGroup
public class GetAuthorityGroupCommand extends AbstractSecuredCommand<GetAuthorityGroupCommand.Result> implements AuthorityGroupCommand {

    @NotNull
    private AuthorityGroupId authorityGroupId;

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
        private AuthorityGroupData groupData;
        /**
         * Jackson applies this type info to the whole groupData property, so the unannotated
         * setter reads the same class name back.
         */
        @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
        public AuthorityGroupData getGroupData() {
            return groupData;
        }

        public void setGroupData(AuthorityGroupData groupData) {
            this.groupData = groupData;
        }
    }
}
