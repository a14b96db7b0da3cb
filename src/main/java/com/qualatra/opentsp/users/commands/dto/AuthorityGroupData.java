/*
 * Adds the group's set of Spring Security granted authorities to its name-and-tenant identity.
 */
package com.qualatra.opentsp.users.commands.dto;

import java.util.Set;

import org.springframework.security.core.GrantedAuthority;

/**
 * 权限组与id
 */
public interface AuthorityGroupData extends AuthorityGroupId {
    @Override
    String getName();

    @Override
    Long getTenantId();

    /** Authorities */
    Set<GrantedAuthority> getAuthorities();
}
