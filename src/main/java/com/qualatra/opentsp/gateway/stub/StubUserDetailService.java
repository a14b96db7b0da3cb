/*
 * Stands in for the message-based user lookup under the security-stub profile, registered under
 * the same bean name userAuthenticationManager. Both lookups accept any user: they return a User
 * with the requested name, the configured admin password freshly BCrypt-hashed and only the admin
 * authority.
 */
package com.qualatra.opentsp.gateway.stub;

import com.qualatra.opentspcore.common.security.Authorities;
import com.qualatra.opentspcore.common.security.UserIdentifiers;
import com.qualatra.opentspcore.common.security.UserIdentifiersDetailsService;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Profile;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Component;

@Component("userAuthenticationManager")
@Profile("security-stub")
public class StubUserDetailService implements UserIdentifiersDetailsService {

    /**
     * Falls back to a built-in default when the property is unset.
     */
    @Value("${opentsp.ui.admin.password:password}")
    private String password;

    /**
     * Strength 4 means 2^4 hashing rounds, the cheapest allowed cost, so hashing on every lookup
     * stays fast.
     */
    private final BCryptPasswordEncoder bCryptPasswordEncoder = new BCryptPasswordEncoder(4);

    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
        // Each encode uses a new random salt, so the hash differs per call yet still matches the
        // plain password.
        return new User(username, bCryptPasswordEncoder.encode(password),
                Collections.singletonList(Authorities.ADMIN_AUTHORITY));
    }

    @Override
    public UserDetails loadUserByIdentifiers(UserIdentifiers identifiers) {
        // Only the username is read from the identifiers.
        return new User(identifiers.getUsername(), bCryptPasswordEncoder.encode(password),
                Collections.singletonList(Authorities.ADMIN_AUTHORITY));
    }
}
