/*
 * UserDetailsService that can also look up a user by a UserIdentifiers bundle instead of by
 * username alone.
 */
package com.qualatra.opentspcore.common.security;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public interface UserIdentifiersDetailsService extends UserDetailsService {
	
	@Override
	UserDetails loadUserByUsername(String username) throws UsernameNotFoundException;
	
	/**
	 * Implementations decide how the username, email and phone in the bundle are matched.
	 */
	UserDetails loadUserByIdentifiers(UserIdentifiers userIdentifiers);
}
