/*
 * Serializable Authentication that only copies values, filled by the Builder from any Spring
 * Authentication. The Builder reads the name, the flag and the authorities once, in its
 * constructor. The JSON accessors skip details, credentials and principal, and unknown JSON
 * properties are ignored on read.
 */
package com.qualatra.opentsp.users.commands.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.qualatra.opentspcore.common.security.GrantedAuthorityImpl;
import com.qualatra.opentspcore.common.security.MultiTenancySupport;

import java.util.ArrayList;
import java.util.List;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.util.Assert;

/**
 * The authentication a command carries to other services, as JSON: the principal's name, its
 * authorities and whether it is authenticated. Credentials and details never travel; the
 * principal is the name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthenticationData implements Authentication {

    /**
     * Spring's Authentication is Serializable, so the class fixes its serial version.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Starts empty, so the Builder can add through getAuthorities and an authentication with no
     * authorities is written as an empty list.
     */
    private List<GrantedAuthorityImpl> authorities = new ArrayList<>();
    private boolean authenticated;

    /**
     * Starts a copy of the given authentication, which must not be null.
     */
    public static Builder from(Authentication authentication) {
        // Assert.notNull throws IllegalArgumentException with this message before any field is
        // read.
        Assert.notNull(authentication, "authentication is null");
        return new Builder(authentication);
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public List<GrantedAuthorityImpl> getAuthorities() {
        // Returns the live list; the Builder appends to it directly.
        return authorities;
    }

    public void setAuthorities(List<GrantedAuthorityImpl> authorities) {
        this.authorities = authorities;
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    @Override
    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    @JsonIgnore
    @Override
    public Object getDetails() {
        return null;
    }

    @JsonIgnore
    @Override
    public Object getCredentials() {
        return null;
    }

    @JsonIgnore
    @Override
    public Object getPrincipal() {
        // Derived from name and ignored in JSON, so the name is written once and comes back as the
        // principal after reading.
        return name;
    }

    @Override
    public String toString() {
        return "AuthenticationData{" +
                "name='" + name + '\'' +
                ", authorities=" + authorities +
                ", authenticated=" + authenticated +
                '}';
    }

    /**
     * All copying happens in the constructor; build returns that same instance each time, so two
     * build calls share one object.
     */
    public static final class Builder {
        private final AuthenticationData data = new AuthenticationData();

        private Builder(Authentication authentication) {
            data.setName(authentication.getName());
            data.setAuthenticated(authentication.isAuthenticated());
            // A null authority collection is skipped, which leaves the list empty instead of
            // failing.
            if (authentication.getAuthorities() != null) {
                for (GrantedAuthority authority : authentication.getAuthorities()) {
                    // A GrantedAuthorityImpl is added as the same object. Any other authority
                    // becomes a new GrantedAuthorityImpl with its authority string and the tenant
                    // id MultiTenancySupport reports for it; for example, a plain "ROLE_USER"
                    // authority keeps "ROLE_USER" and gains that tenant id.
                    data.getAuthorities().add(authority instanceof GrantedAuthorityImpl
                            ? (GrantedAuthorityImpl) authority
                            : new GrantedAuthorityImpl(authority.getAuthority(), MultiTenancySupport.getTenantId(authority)));
                }
            }
        }

        public AuthenticationData build() {
            return data;
        }
    }
}
