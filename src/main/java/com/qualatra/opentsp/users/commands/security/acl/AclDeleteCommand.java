/*
 * Requests deletion of the ACL for one ObjectIdentity, passing an ACL version with it, and replies
 * with an empty Result. Neither field is constrained, so both may be null.
 */
package com.qualatra.opentsp.users.commands.security.acl;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.users.commands.Admin;
import com.qualatra.opentsp.users.commands.UserGroup;

import org.springframework.security.acls.model.ObjectIdentity;

@Admin
@UserGroup
public class AclDeleteCommand extends AbstractSecuredCommand<AclDeleteCommand.Result> {
    private ObjectIdentity objectId;

    /**
     * A boxed Long, so an absent version stays null rather than becoming 0. toString then prints
     * it as null.
     */
    private Long aclVersion;

    /**
     * Class-name type info lets the interface-typed objectId be read back as its concrete class.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
    public ObjectIdentity getObjectId() {
        return objectId;
    }

    public void setObjectId(ObjectIdentity objectId) {
        this.objectId = objectId;
    }

    public Long getAclVersion() {
        return aclVersion;
    }

    public void setAclVersion(Long aclVersion) {
        this.aclVersion = aclVersion;
    }

    public Class<? extends Result> getResultType() {
        return Result.class;
    }

    public static class Result extends CommandResult{
    }

    @Override
    public String toString() {
        return "AclDeleteCommand{" +
                "objectId=" + objectId +
                ", aclVersion=" + aclVersion +
                "} " + super.toString();
    }
}
