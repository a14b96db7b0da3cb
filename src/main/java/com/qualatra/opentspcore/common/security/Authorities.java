package com.qualatra.opentspcore.common.security;

import org.springframework.security.core.GrantedAuthority;

/**
 * Authorities known to the framework.
 */
public final class Authorities {

    /**
     * The role that Admin commands require.
     */
    public static final GrantedAuthority ADMIN_AUTHORITY = new GrantedAuthorityImpl("ROLE_ADMIN");

    /**
     * Holds constants only, so it cannot be instantiated.
     */
    private Authorities() {
    }
}
