/*
 * Mutable ExtendedUserDetails bean that carries a user's identity, tenant, authorities and Spring
 * account-status flags. Each getter returns its field unchanged, and the no-arg constructor and
 * setters let Jackson read it back. All four status flags start true, so data that leaves them out
 * describes a usable account.
 */
package com.qualatra.opentsp.users.commands.dto;

import com.qualatra.opentspcore.common.security.ExtendedUserDetails;
import com.qualatra.opentspcore.common.security.GrantedAuthorityImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's details as the users service answers them; a plain bean, so it travels as JSON.
 * password holds the stored (encoded) password.
 */
public class UserDetailsData implements ExtendedUserDetails {

    /**
     * Spring's UserDetails is Serializable, so the class fixes its serial version.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String username;
    private String password;
    private String email;
    private Long mobile;
    /**
     * Boxed, so null means no tenant is set, not tenant zero.
     */
    private Long tenantId;
    /**
     * Starts empty, so a user read without authorities gets an empty list rather than null.
     */
    private List<GrantedAuthorityImpl> authorities = new ArrayList<>();
    /**
     * These four defaults mean JSON that omits a flag leaves it true, so Spring's account checks
     * pass unless a flag is explicitly false.
     */
    private boolean enabled = true;
    private boolean accountNonExpired = true;
    private boolean accountNonLocked = true;
    private boolean credentialsNonExpired = true;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public Long getMobile() {
        return mobile;
    }

    public void setMobile(Long mobile) {
        this.mobile = mobile;
    }

    @Override
    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public List<GrantedAuthorityImpl> getAuthorities() {
        // Returns the live list; changes through it change this object.
        return authorities;
    }

    public void setAuthorities(List<GrantedAuthorityImpl> authorities) {
        this.authorities = authorities;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isAccountNonExpired() {
        return accountNonExpired;
    }

    public void setAccountNonExpired(boolean accountNonExpired) {
        this.accountNonExpired = accountNonExpired;
    }

    @Override
    public boolean isAccountNonLocked() {
        return accountNonLocked;
    }

    public void setAccountNonLocked(boolean accountNonLocked) {
        this.accountNonLocked = accountNonLocked;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return credentialsNonExpired;
    }

    public void setCredentialsNonExpired(boolean credentialsNonExpired) {
        this.credentialsNonExpired = credentialsNonExpired;
    }

    /**
     * Leaves the password out.
     */
    @Override
    public String toString() {
        // Prints only the enabled flag of the four account-status flags.
        return "UserDetailsData{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", mobile=" + mobile +
                ", tenantId=" + tenantId +
                ", authorities=" + authorities +
                ", enabled=" + enabled +
                '}';
    }
}
