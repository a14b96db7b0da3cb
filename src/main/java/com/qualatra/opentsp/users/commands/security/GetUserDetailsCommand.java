/*
 * Command that asks the users service for one user's details. The identifiers it sends come
 * through MutableUserIdentifiers. The reply comes back as the nested Result, whose UserDetails is
 * written with its class name because the declared type is an interface. A user that is not found
 * leaves userDetails null.
 */
package com.qualatra.opentsp.users.commands.security;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.qualatra.opentsp.common.messaging.AbstractCommand;
import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentsp.users.commands.UserGroup;
import com.qualatra.opentspcore.common.security.MutableUserIdentifiers;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * Asks the users service for a user's details, by whichever identifiers are set. An unknown user
 * gets a Result without user details.
 */
@UserGroup
public class GetUserDetailsCommand extends AbstractCommand<GetUserDetailsCommand.Result> implements MutableUserIdentifiers {

    private String username;
    private String email;
    private Long phone;

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public Long getPhone() {
        return phone;
    }

    @Override
    public void setPhone(Long phone) {
        this.phone = phone;
    }

    /**
     * The messaging layer uses this class to read the reply, so changing it changes how every
     * reply is decoded.
     */
    @Override
    public Class<? extends Result> getResultType() {
        return Result.class;
    }

    @Override
    public String toString() {
        // Appends the superclass's toString after this command's identifiers.
        return "GetUserDetailsCommand{" +
                "username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", phone=" + phone +
                "} " + super.toString();
    }

    /**
     * Reply type; userDetails stays null when no user matched.
     */
    public static class Result extends CommandResult {
        private UserDetails userDetails;

        /**
         * UserDetails is an interface, so the concrete class name is written with the value, which
         * lets the reader build the class that was sent, such as UserDetailsData.
         */
        @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
        public UserDetails getUserDetails() {
            return userDetails;
        }

        /**
         * Carries the same type info on the setter, so reading uses the class name written by the
         * getter.
         */
        @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
        public void setUserDetails(UserDetails userDetails) {
            this.userDetails = userDetails;
        }
    }
}
