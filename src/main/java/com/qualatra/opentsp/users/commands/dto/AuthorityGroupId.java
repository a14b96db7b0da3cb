/*
 * Identifies an authority group by its name together with the id of the tenant that owns it.
 */
package com.qualatra.opentsp.users.commands.dto;

import com.qualatra.opentspcore.common.security.OwnedByTenant;

/**
 * 权限组id
 */
public interface AuthorityGroupId extends OwnedByTenant {
    String getName();

    @Override
    Long getTenantId();
}
