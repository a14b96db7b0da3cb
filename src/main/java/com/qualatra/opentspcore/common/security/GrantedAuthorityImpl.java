/*
 * A Spring Security authority tagged with an optional tenant id, which Jackson rebuilds through
 * the annotated two-argument constructor. Equality and hash both use the name and the tenant, so
 * the same role name under two tenants counts as two authorities.
 */
package com.qualatra.opentspcore.common.security;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import org.springframework.security.core.GrantedAuthority;

/**
 * A role, optionally owned by a tenant; a null tenant id means the role belongs to no tenant.
 */
public class GrantedAuthorityImpl implements GrantedAuthority, OwnedByTenant {

    private static final long serialVersionUID = 1L;

    private final String authority;
    private final Long tenantId;

    public GrantedAuthorityImpl(String authority) {
        this(authority, MultiTenancySupport.NO_TENANT);
    }

    @JsonCreator
    public GrantedAuthorityImpl(@JsonProperty("authority") String authority,
                                @JsonProperty("tenantId") Long tenantId) {
        this.authority = authority;
        this.tenantId = tenantId;
    }

    @Override
    public String getAuthority() {
        return authority;
    }

    @Override
    public Long getTenantId() {
        return tenantId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;
        GrantedAuthorityImpl that = (GrantedAuthorityImpl) o;
        return Objects.equals(authority, that.authority) && Objects.equals(tenantId, that.tenantId);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals so authorities work as keys in hash-based sets and maps.
        return Objects.hash(authority, tenantId);
    }

    @Override
    public String toString() {
        // Example: ROLE_USER with tenant 7 prints as ROLE_USER:7, and without a tenant as plain
        // ROLE_USER.
        return tenantId == null ? authority : authority + ":" + tenantId;
    }
}
