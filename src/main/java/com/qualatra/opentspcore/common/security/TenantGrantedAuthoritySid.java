/*
 * ACL security identity for a role within a tenant, pairing a granted-authority name with a tenant
 * id. A Jackson creator lets it be rebuilt from the JSON fields grantedAuthority and tenantId.
 */
package com.qualatra.opentspcore.common.security;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import org.springframework.security.acls.domain.GrantedAuthoritySid;
import org.springframework.security.core.GrantedAuthority;

/**
 * 属于某个租户的角色
 * 
 */
public class TenantGrantedAuthoritySid extends GrantedAuthoritySid implements OwnedByTenant {
	
	private final Long tenantId;

	@JsonCreator
	public TenantGrantedAuthoritySid(
			@JsonProperty("grantedAuthority") String grantedAuthority, 
			@JsonProperty("tenantId") Long tenantId) {
		super(grantedAuthority);
		this.tenantId = tenantId;
	}
	
	/**
	 * Takes the tenant from the authority when the authority implements OwnedByTenant; otherwise
	 * the tenant is null.
	 */
	public TenantGrantedAuthoritySid(GrantedAuthority grantedAuthority) {
		super(grantedAuthority);
		this.tenantId = MultiTenancySupport.getTenantId(grantedAuthority);
	}
	@Override
	public Long getTenantId() {
		return tenantId;
	}

	/**
	 * Mixes the authority name and the tenant id, in line with equals, so the same role in two
	 * tenants gives two unequal keys.
	 */
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 71 * hash + Objects.hashCode(this.getGrantedAuthority());
		hash = 71 * hash + Objects.hashCode(this.tenantId);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so a plain GrantedAuthoritySid with the same name never
		// equals an instance of this class; two null tenant ids count as equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final TenantGrantedAuthoritySid other = (TenantGrantedAuthoritySid) obj;
		if (!Objects.equals(this.getGrantedAuthority(), other.getGrantedAuthority())) {
			return false;
		}
		if (!Objects.equals(this.tenantId, other.tenantId)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "TenantGrantedAuthoritySid["+getGrantedAuthority()+":"+tenantId+']';
	}
}
