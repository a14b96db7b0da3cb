/*
 * Shared accessor for the group id on the add, delete, get and remove group commands.
 */
package com.qualatra.opentsp.users.commands;

import com.qualatra.opentsp.users.commands.dto.AuthorityGroupId;

public interface AuthorityGroupCommand {
    AuthorityGroupId getAuthorityGroupId();
    void setAuthorityGroupId(AuthorityGroupId authorityGroupId);
}
