/*
 * Shared accessor for AclData on the ACL create and read replies and on the update command.
 */
package com.qualatra.opentsp.users.commands.security.acl;

import com.qualatra.opentsp.users.commands.dto.AclData;

public interface WithAclData {
    public AclData getAclData();
    public void setAclData(AclData data);
}
