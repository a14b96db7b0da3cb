/*
 * Builds the TokenValidator bean from property-driven expiry settings, a TokenService and the
 * distributed cache manager. The bean is created only when a TokenService bean is present.
 */
package com.qualatra.opentspcore.common.security.token;

import com.qualatra.opentsp.common.cache.CacheConfig;
import com.qualatra.opentsp.common.cache.ConfigurableCacheManager;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@ConditionalOnBean(TokenService.class)
@Configuration
public class TokenValidatorConfiguration {
	
	/**
	 * Defaults are expireAfter 1800, expireLastAccess 600 and expireIfBothExpired false; each is
	 * passed unchanged to the validator.
	 */
	@Value("${token.expireAfter:1800}")
	private Long expireAfter;
	
	@Value("${token.expireLastAccess:600}")
	private Long expireLastAccess;

	@Value("${token.expireIfBothExpired:false}")
	private Boolean expireIfBothExpired;
	
	@Bean
	TokenValidator tokenValidator(TokenService tokenService, @Qualifier("distributedCacheManager") CacheManager cacheManager) {
		TokenValidatorImpl tokenValidator = new TokenValidatorImpl();
		
		// The qualified cache manager must be a ConfigurableCacheManager or the cast throws; the
		// cache's write expiry is expireLastAccess times 1000 times 2, so the default 600 gives
		// 1200000.
		tokenValidator.setCache(((ConfigurableCacheManager)cacheManager).getCache(CacheConfig.builder().name("tokenServiceCache").expireAfterWrite(expireLastAccess*1000 * 2).build()));
		tokenValidator.setTokenService(tokenService);
		tokenValidator.setExpireAfter(expireAfter);
		tokenValidator.setExpireLastAccess(expireLastAccess);
		tokenValidator.setExpireIfBothExpired(expireIfBothExpired);
		
		return tokenValidator;
	}
}
