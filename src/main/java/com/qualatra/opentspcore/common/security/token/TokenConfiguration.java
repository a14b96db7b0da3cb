/*
 * Carries the user name a token is created for, as a plain mutable bean whose toString shows that
 * name.
 */
package com.qualatra.opentspcore.common.security.token;

/**
 * What a token is created for.
 */
public class TokenConfiguration {

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "TokenConfiguration{" +
                "userName='" + userName + '\'' +
                '}';
    }
}
