/*
 * Bean exposing a user's identifiers (username, email, phone) through UserIdentifiers, plus an
 * enabled flag.
 */
package com.qualatra.opentsp.users.commands.dto;

import com.qualatra.opentspcore.common.security.UserIdentifiers;

import javax.validation.constraints.NotNull;

/**
 * A user's account data.
 */
public class UserData implements UserIdentifiers {

    /**
     * Enforced only when Bean Validation runs on the object; the setter accepts null.
     */
    @NotNull
    private String username;
    private String email;
    /**
     * A boxed Long, so null means no phone is set, unlike a primitive that would read as zero.
     */
    private Long phone;
    /**
     * Defaults to true, so JSON without "enabled" yields an enabled account.
     */
    private boolean enabled = true;

    @Override
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public Long getPhone() {
        return phone;
    }

    public void setPhone(Long phone) {
        this.phone = phone;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "UserData{" +
                "username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", phone=" + phone +
                ", enabled=" + enabled +
                '}';
    }
}
