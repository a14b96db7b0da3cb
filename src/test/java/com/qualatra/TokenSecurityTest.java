/*
 * Tests token creation, verification, removal and expiry through TokenService and TokenValidator,
 * user loading through UserIdentifiersDetailsService, and cache expiry through the distributed
 * cache manager. Lifetimes are changed at run time by casting the validator bean to
 * TokenValidatorImpl, which changes the one shared instance. restoreDefaults therefore puts 1800,
 * 600 and false back after every test. Several checks rely on real Thread.sleep waits, so their
 * margins matter.
 */
package com.qualatra;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.fail;

import com.qualatra.opentsp.common.cache.CacheConfig;
import com.qualatra.opentsp.common.cache.ConfigurableCacheManager;
import com.qualatra.opentsp.users.commands.security.GetUserDetailsCommand;
import com.qualatra.opentspcore.common.security.MutableUserIdentifiers;
import com.qualatra.opentspcore.common.security.UserIdentifiersDetailsService;
import com.qualatra.opentspcore.common.security.token.TokenConfiguration;
import com.qualatra.opentspcore.common.security.token.TokenData;
import com.qualatra.opentspcore.common.security.token.TokenException;
import com.qualatra.opentspcore.common.security.token.TokenService;
import com.qualatra.opentspcore.common.security.token.TokenValidator;
import com.qualatra.opentspcore.common.security.token.TokenValidatorImpl;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.cache.Cache;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * Tokens, user look-up and the caches through the program's beans and the users stand-in with the
 * sample users of application-stubs.properties; the security-stub profile is in SecurityStubTest.
 */
public class TokenSecurityTest extends InProcessTest {

    @Autowired
    private TokenService tokenService;

    @Autowired
    private TokenValidator tokenValidator;

    @Autowired
    private UserIdentifiersDetailsService users;

    @Autowired
    @Qualifier("distributedCacheManager")
    private ConfigurableCacheManager cacheManager;

    private TokenData createToken(String userName) {
        TokenConfiguration configuration = new TokenConfiguration();
        configuration.setUserName(userName);
        return tokenService.createToken(configuration);
    }

    /**
     * Passes only if verifyToken throws a TokenException with exactly the message "Token <key>
     * <message>", e.g. "Token access:unknown not found". A normal return fails the test.
     */
    private void assertRefused(String key, String hash, String message) {
        try {
            tokenValidator.verifyToken(key, hash);
            fail("verified " + key);
        } catch (TokenException e) {
            assertThat(e).hasMessage("Token " + key + " " + message);
        }
    }

    /**
     * The values are in seconds here: a lifetime of 1 is already exceeded after the 1100 ms sleep
     * below.
     */
    private void lifetimes(long expireAfter, long expireLastAccess, boolean expireIfBothExpired) {
        TokenValidatorImpl validator = (TokenValidatorImpl) tokenValidator;
        validator.setExpireAfter(expireAfter);
        validator.setExpireLastAccess(expireLastAccess);
        validator.setExpireIfBothExpired(expireIfBothExpired);
    }

    @After
    public void restoreDefaults() {
        lifetimes(1800, 600, false);
    }

    @Test
    public void createdTokenVerifiesUntilRemovedAndGetTokenIsCachedFor500ms() throws Exception {
        TokenData token = createToken("user");
        assertThat(token.getKey()).startsWith(token.getType() + ":");
        assertThat(tokenValidator.verifyToken(token.getKey()).getUserName()).isEqualTo("user");
        // A null second argument passes the device check, while another-device is refused further
        // down.
        assertThat(tokenValidator.verifyToken(token.getKey(), null).getKey()).isEqualTo(token.getKey());

        tokenService.removeToken(token.getKey());
        // After removeToken, getToken still returns the token because its result stays cached for
        // about 500 ms. After the 600 ms sleep the cached value has lapsed and verification
        // reports not found.
        assertThat(tokenService.getToken(token.getKey())).isNotNull();
        Thread.sleep(600);
        assertRefused(token.getKey(), null, "not found");

        TokenData other = createToken("admin");
        // removeUserTokens removes all tokens of admin. other had not been looked up before, so no
        // cached copy delays its refusal.
        tokenService.removeUserTokens("admin");
        assertRefused(other.getKey(), null, "not found");
    }

    @Test
    public void tokenExpiresAfterItsLifetimesOrOnAnotherDevice() throws Exception {
        TokenData created = createToken("user");
        TokenData idle = createToken("user");
        TokenData unused = createToken("user");
        // The lifetime from creation is cut to 1 s after the three tokens exist. created and idle
        // are verified now, which sets their last access; unused never is.
        lifetimes(1, 600, false);
        tokenValidator.verifyToken(created.getKey());
        tokenValidator.verifyToken(idle.getKey());
        assertRefused(created.getKey(), "another-device", "belongs to another device");
        assertRefused("access:unknown", null, "not found");
        // 1.1 s takes all three tokens past a 1 s limit measured from creation, and idle's last
        // access as well.
        Thread.sleep(1100);

        lifetimes(1, 600, true);
        // With expireIfBothExpired true, a token is refused only when both limits have passed.
        // created is over 1 s old, but its last access is within 600 s, so it still verifies and
        // its last access is renewed.
        tokenValidator.verifyToken(created.getKey());
        lifetimes(1, 600, false);
        // With the flag false, either limit is enough, so the same token is now expired by age.
        assertRefused(created.getKey(), null, "expired");
        lifetimes(600, 1, false);
        // idle is within 600 s of creation, but its last verification was over 1 s ago, so the
        // last-access limit alone expires it.
        assertRefused(idle.getKey(), null, "expired");
        lifetimes(1, 1, true);
        // unused exceeds both 1 s limits, so even the both-expired rule refuses it.
        assertRefused(unused.getKey(), null, "expired");
    }

    @Test
    public void knownUsersLoadWithTheirAuthoritiesUnknownOnesThrow() {
        assertThat(AuthorityUtils.authorityListToSet(users.loadUserByUsername("admin").getAuthorities()))
                .containsOnly("ROLE_USER", "ROLE_SYSTEM", "ROLE_ADMIN");
        // GetUserDetailsCommand is used only as a MutableUserIdentifiers carrier with just the
        // email set; the service resolves it to the user name user.
        MutableUserIdentifiers byEmail = new GetUserDetailsCommand();
        byEmail.setEmail("user@example.com");
        assertThat(users.loadUserByIdentifiers(byEmail).getUsername()).isEqualTo("user");
        try {
            users.loadUserByUsername("nobody");
            fail("loaded an unknown user");
        } catch (UsernameNotFoundException e) {
            // For an unknown name the message takes the form "user <name> not found".
            assertThat(e).hasMessage("user nobody not found");
        }
    }

    @Test
    public void cacheEntriesExpireAsConfigured() throws Exception {
        Cache userDetails = cacheManager.getCache("userDetails");
        // The eviction makes the load below write a fresh entry, so its expiry clock starts now.
        userDetails.evict("user");
        users.loadUserByUsername("user");
        // A cache built on demand from a CacheConfig; its expireAfterWrite of 300 is in
        // milliseconds, since the entry is gone after 400 ms.
        Cache configured = cacheManager.getCache(CacheConfig.builder().name("example").expireAfterWrite(300).build());
        configured.put("key", "value");
        assertThat(userDetails.get("user")).isNotNull();
        Thread.sleep(400);
        assertThat(configured.get("key")).isNull();
        assertThat(userDetails.get("user")).isNotNull();
        Thread.sleep(700);
        // userDetails still held user at about 400 ms and has lost it by about 1100 ms, so its
        // configured lifetime lies between those two times.
        assertThat(userDetails.get("user")).isNull();
    }
}
