/*
 * Resolves Spring Security user details by sending a GetUserDetailsCommand over the message
 * channel and returning the details from the reply. The lookup is keyed either by username or by a
 * set of identifiers copied onto the command. Results are cached per argument in two separate
 * named caches, so repeated lookups skip the round trip. Any exception while building, sending or
 * reading the reply surfaces as UsernameNotFoundException with the original cause attached. Active
 * under every profile except security-stub.
 */
package com.qualatra.opentsp.gateway;

import com.qualatra.opentsp.common.cache.DefineCache;
import com.qualatra.opentsp.common.messaging.MessageChannel;
import com.qualatra.opentsp.users.commands.security.GetUserDetailsCommand;
import com.qualatra.opentspcore.common.security.SecurityUtils;
import com.qualatra.opentspcore.common.security.UserIdentifiers;
import com.qualatra.opentspcore.common.security.UserIdentifiersDetailsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Profile;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Component;

@Component
@Profile("!security-stub")
public class UserAuthenticationManager implements UserIdentifiersDetailsService {

    /**
     * Lazy injection gives a proxy that looks up the real channel bean on first use, not while
     * this component is being created.
     */
    @Autowired
    @Lazy
    private MessageChannel messageChannel;

    @Override
    @Cacheable("userDetails")
    @DefineCache(expireAfterWrite = 1000)
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
        try {
            final GetUserDetailsCommand getUserDetailsCommand = new GetUserDetailsCommand();
            getUserDetailsCommand.setUsername(username);
            final GetUserDetailsCommand.Result result = messageChannel.sendAndReceive(getUserDetailsCommand);

            return result.getUserDetails();
        } catch (Exception e) {
            // Wrapping keeps callers on the contract exception of the user-details service.
            throw new UsernameNotFoundException("user " + username + " not found", e);
        }
    }

    /**
     * The cache key is the identifiers object itself, so hits depend on its equals and hashCode.
     */
    @Override
    @Cacheable("loadUserByIdentifiers")
    @DefineCache(expireAfterWrite = 1000)
    public UserDetails loadUserByIdentifiers(UserIdentifiers identifiers) {
        try {
            final GetUserDetailsCommand getUserDetailsCommand = new GetUserDetailsCommand();
            SecurityUtils.copyIdentifiers(identifiers, getUserDetailsCommand);

            final GetUserDetailsCommand.Result result = messageChannel.sendAndReceive(getUserDetailsCommand);
            return result.getUserDetails();
        } catch (Exception e) {
            throw new UsernameNotFoundException("user by " + identifiers + " not found", e);
        }
    }
}
