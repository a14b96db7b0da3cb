/*
 * Carries a new user's details, initial password and set of granted authorities, and replies with
 * the plain CommandResult. The user data is validated through @Valid. Only the password must be
 * non-null, and roles may be null.
 */
package com.qualatra.opentsp.users.commands.security;

import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.users.commands.Admin;
import com.qualatra.opentsp.users.commands.UserGroup;
import com.qualatra.opentsp.users.commands.dto.UserData;
import com.qualatra.opentspcore.common.security.GrantedAuthorityImpl;

import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@Admin
@UserGroup
public class AddUserCommand extends AbstractSecuredCommand<CommandResult> {

    @Valid
    private UserData user;
    @NotNull
    private String password;

    private Set<GrantedAuthorityImpl> roles;

    public UserData getUser() {
        return user;
    }
    public void setUser(UserData user) {
        this.user = user;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public Set<GrantedAuthorityImpl> getRoles() {
        return roles;
    }
    public void setRoles(Set<GrantedAuthorityImpl> roles) {
        this.roles = roles;
    }

    public Class<CommandResult> getResultType() {
        return CommandResult.class;
    }

    /**
     * The password is left out, so printing this command does not show it.
     */
    @Override
    public String toString() {
        return "AddUserCommand{" +
                "user=" + user +
                ", roles=" + roles +
                "} " + super.toString();
    }
}
