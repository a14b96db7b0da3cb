// Stand-in for the platform's users service, which is not in this code: keeps tokens in memory
// and answers user details from the users configured under stubs.users (StubUsersProperties).
package com.qualatra.stubs;

import com.qualatra.opentsp.users.commands.dto.UserDetailsData;
import com.qualatra.opentspcore.common.security.GrantedAuthorityImpl;
import com.qualatra.opentspcore.common.security.token.TokenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Component;

@Component
@Profile("stubs")
public class StubUsersService {

    /**
     * The type part of every key this service hands out.
     */
    public static final String TOKEN_TYPE = "access";

    /**
     * Tokens by key ("type:token").
     */
    private final ConcurrentMap<String, StubTokenData> tokens = new ConcurrentHashMap<>();
    /**
     * Users with their passwords BCrypt-encoded, as a users service stores them.
     */
    private final List<UserDetailsData> users = new ArrayList<>();

    @Autowired
    public StubUsersService(StubUsersProperties properties) {
        BCryptPasswordEncoder encoder = new BCryptPasswordEncoder(4);
        for (Map.Entry<String, StubUsersProperties.User> entry : properties.getUsers().entrySet()) {
            StubUsersProperties.User user = entry.getValue();
            UserDetailsData details = new UserDetailsData();
            details.setUsername(entry.getKey());
            details.setPassword(user.getPassword() == null ? null : encoder.encode(user.getPassword()));
            details.setEmail(user.getEmail());
            details.setMobile(user.getPhone());
            details.setEnabled(user.isEnabled());
            for (String authority : user.getAuthorities()) {
                details.getAuthorities().add(new GrantedAuthorityImpl(authority.trim()));
            }
            users.add(details);
        }
    }

    public StubTokenData createToken(String userName) {
        StubTokenData tokenData = new StubTokenData();
        tokenData.setUserName(userName);
        tokenData.setType(TOKEN_TYPE);
        tokenData.setKey(TokenUtils.getKeyWithTypeAndToken(TOKEN_TYPE, UUID.randomUUID().toString().replace("-", "")));
        tokenData.setCreationTime(System.currentTimeMillis());
        tokens.put(tokenData.getKey(), tokenData);
        return tokenData;
    }

    /**
     * Finds a token by its key or by its bare token part; null when unknown.
     */
    public StubTokenData getToken(String keyOrToken) {
        StubTokenData tokenData = tokens.get(keyOrToken);
        if (tokenData != null) {
            return tokenData;
        }
        for (StubTokenData candidate : tokens.values()) {
            if (TokenUtils.getTokenFromKey(candidate.getKey()).equals(keyOrToken)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Removes the token given by key or bare token; returns whether one was removed.
     */
    public boolean removeToken(String keyOrToken) {
        StubTokenData tokenData = getToken(keyOrToken);
        return tokenData != null && tokens.remove(tokenData.getKey()) != null;
    }

    /**
     * Removes every token of the user; returns how many were removed.
     */
    public int removeUserTokens(String userName) {
        int removed = 0;
        for (Iterator<StubTokenData> it = tokens.values().iterator(); it.hasNext(); ) {
            if (Objects.equals(it.next().getUserName(), userName)) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    /**
     * The first user matching the user name, else the e-mail, else the phone; null when none does.
     */
    public UserDetailsData findUser(String username, String email, Long phone) {
        for (UserDetailsData user : users) {
            if (username != null && username.equals(user.getUsername())) {
                return user;
            }
        }
        for (UserDetailsData user : users) {
            if (email != null && email.equalsIgnoreCase(user.getEmail())) {
                return user;
            }
        }
        for (UserDetailsData user : users) {
            if (phone != null && phone.equals(user.getMobile())) {
                return user;
            }
        }
        return null;
    }
}
