/*
 * Tenant-id helper: an OwnedByTenant object yields its own tenant id, and anything else, null
 * included, yields NO_TENANT, which is null.
 */
package com.qualatra.opentspcore.common.security;

/**
 * 多租户访问接受 
 *
 */
public class MultiTenancySupport {

	public static final Long NO_TENANT = null;
	public static final Long MINIMAL_VALID_ID = 1L;
	
	public static Long getTenantId(Object object) {
		if(object instanceof OwnedByTenant) {
			return ((OwnedByTenant) object).getTenantId();
		} 
		return MultiTenancySupport.NO_TENANT;
	}
}
