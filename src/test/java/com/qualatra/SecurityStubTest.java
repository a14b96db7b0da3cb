/*
 * Boots the whole application on a random web port with the security-stub profile added to
 * core-rest and stubs, gateway TCP port 48888 and the admin password property set to secret, then
 * checks what the injected UserIdentifiersDetailsService returns for the name anyone.
 * @DirtiesContext discards this context after the class, so tests sharing a cached context do not
 * reuse its beans.
 */
package com.qualatra;

import static org.assertj.core.api.Assertions.assertThat;

import com.qualatra.opentspcore.common.security.UserIdentifiersDetailsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * The program started with the security-stub profile: StubUserDetailService answers user look-ups.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = OpentspApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"opentsp.server.tcp.port=48888", "opentsp.ui.admin.password=secret"})
@ActiveProfiles({"core-rest", "stubs", "security-stub"})
@DirtiesContext
public class SecurityStubTest {

    @Autowired
    private UserIdentifiersDetailsService users;

    @Test
    public void everyNameLoadsAsAdminWithTheConfiguredPassword() {
        UserDetails anyone = users.loadUserByUsername("anyone");
        assertThat(anyone.getUsername()).isEqualTo("anyone");
        assertThat(AuthorityUtils.authorityListToSet(anyone.getAuthorities())).containsOnly("ROLE_ADMIN");
        // The password is held as a BCrypt hash, so it is checked with matches. A new encoder is
        // enough because BCrypt stores the salt and cost inside the hash.
        assertThat(new BCryptPasswordEncoder().matches("secret", anyone.getPassword())).isTrue();
    }
}
