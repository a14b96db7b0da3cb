/*
 * Asks for the ACL of one ObjectIdentity and returns it in a Result that implements WithAclData.
 * objectId has no @NotNull. Its concrete type travels in the JSON through the class-name type info
 * on the getter.
 */
package com.qualatra.opentsp.users.commands.security.acl;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.users.commands.Admin;
import com.qualatra.opentsp.users.commands.UserGroup;
import com.qualatra.opentsp.users.commands.dto.AclData;

import org.springframework.security.acls.model.ObjectIdentity;

@Admin
@UserGroup
public class AclReadCommand extends AbstractSecuredCommand<AclReadCommand.Result> {

    private ObjectIdentity objectId;

    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
    public ObjectIdentity getObjectId() {
        return objectId;
    }

    public void setObjectId(ObjectIdentity objectId) {
        this.objectId = objectId;
    }

    public Class<? extends Result> getResultType() {
        return Result.class;
    }


    public static class Result extends CommandResult implements WithAclData  {
        private AclData aclData;

        /**
         * The setter has no annotation of its own, but Jackson applies this type info to the
         * aclData property as a whole, so reading uses the same class name.
         */
        @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
        public AclData getAclData() {
            return aclData;
        }
        public void setAclData(AclData aclData) {
            this.aclData = aclData;
        }

        /**
         * Prints only aclData, without super.toString().
         */
        @Override
        public String toString() {
            return "Result{" +
                    "aclData=" + aclData +
                    '}';
        }
    }

    /**
     * Appends super.toString() after the objectId.
     */
    @Override
    public String toString() {
        return "AclReadCommand{" +
                "objectId=" + objectId +
                "} " + super.toString();
    }
}
