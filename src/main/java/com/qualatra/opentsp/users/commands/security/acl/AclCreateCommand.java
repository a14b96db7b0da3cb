/*
 * Requests creation of an ACL for a Spring Security ObjectIdentity with a read flag. It returns a
 * Result holding the resulting AclData and an exist flag. The Result implements WithAclData, so it
 * can be handled like the read reply and the update command. Neither objectId nor the Result
 * fields carry validation constraints.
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
public class AclCreateCommand extends AbstractSecuredCommand<AclCreateCommand.Result> {

    /**
     * This field is declared as the Spring Security interface type, so the class-name type info on
     * its getter is what lets Jackson pick a concrete implementation when reading.
     */
    private ObjectIdentity objectId;

    private boolean read;

    public Class<? extends Result> getResultType() {
        return Result.class;
    }

    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
    public ObjectIdentity getObjectId() {
        return objectId;
    }

    public void setObjectId(ObjectIdentity objectId) {
        this.objectId = objectId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Prints only the command's two fields and does not append super.toString().
     */
    @Override
    public String toString() {
        return "AclCreateCommand{" +
                "objectId=" + objectId +
                ", read=" + read +
                '}';
    }

    public static class Result extends CommandResult implements WithAclData {
        private AclData aclData;
        /**
         * The field has package access, but Jackson serializes it as "exist" through the public
         * isExist and setExist methods.
         */
        boolean exist;

        public boolean isExist() {
            return exist;
        }

        public void setExist(boolean exist) {
            this.exist = exist;
        }

        /**
         * Class-name type info keeps the concrete AclData subtype when the reply is read back.
         */
        @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
        public AclData getAclData() {
            return aclData;
        }
        @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
        public void setAclData(AclData aclData) {
            this.aclData = aclData;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "aclData=" + aclData +
                    ", exist=" + exist +
                    "} " + super.toString();
        }
    }
}
