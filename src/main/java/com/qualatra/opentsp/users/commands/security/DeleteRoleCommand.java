/*
 * Requests removal of one role by name, optionally tied to a tenant, and replies with the plain
 * CommandResult. The role name is required. tenantId carries no constraint, so null is accepted.
 */
package com.qualatra.opentsp.users.commands.security;

import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.users.commands.Admin;
import com.qualatra.opentsp.users.commands.UserGroup;
import com.qualatra.opentspcore.common.security.OwnedByTenant;

import javax.validation.constraints.NotNull;

@Admin
@UserGroup
public class DeleteRoleCommand extends AbstractSecuredCommand<CommandResult> implements OwnedByTenant {

    @NotNull
    private String role;

    private Long tenantId;

    public String getRole() {
        return role;
    }
    public void setRole(String role) {
        this.role = role;
    }

    /**
     * The role is quoted so that surrounding spaces stay visible, for example role=' admin'.
     * tenantId prints as null when it is unset.
     */
    @Override
    public String toString() {
        return "DeleteRoleCommand{" +
                "role='" + role + '\'' +
                ", tenantId=" + tenantId +
                "} " + super.toString();
    }

    public Class<? extends CommandResult> getResultType() {
        return CommandResult.class;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }
}
