/*
 * Carries an AclData to store and replies with an empty Result. Here the command itself, not its
 * Result, implements WithAclData, so the data travels in with the request instead of coming back
 * in the reply.
 */
package com.qualatra.opentsp.users.commands.security.acl;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.users.commands.Admin;
import com.qualatra.opentsp.users.commands.UserGroup;
import com.qualatra.opentsp.users.commands.dto.AclData;

@Admin
@UserGroup
public class AclUpdateCommand extends AbstractSecuredCommand<AclUpdateCommand.Result> implements WithAclData {

    private AclData aclData;

    public Class<? extends Result> getResultType() {
        return Result.class;
    }

    /**
     * Class-name type info keeps the AclData subtype across a JSON round trip.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
    public AclData getAclData() {
        return aclData;
    }

    public void setAclData(AclData aclData) {
        this.aclData = aclData;
    }

    public static class Result extends CommandResult {
    }

    @Override
    public String toString() {
        return "AclUpdateCommand{" +
                "aclData=" + aclData +
                "} " + super.toString();
    }
}
