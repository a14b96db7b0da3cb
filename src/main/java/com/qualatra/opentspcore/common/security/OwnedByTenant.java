/*
 * Marks an object as belonging to a tenant identified by a Long id.
 */
package com.qualatra.opentspcore.common.security;

/**
 * 属于某个租户
 *
 */
public interface OwnedByTenant {
	Long getTenantId();
}
