package com.qualatra.opentspcore.common.security.token;

import java.util.Objects;

import org.springframework.cache.Cache;

/**
 * Checks a token against its two lifetimes: expireAfter seconds since creation and
 * expireLastAccess seconds since its last use. The time of last use is kept in the cache, keyed
 * by token key; a token never verified counts its creation as last use. Creation time is read as
 * milliseconds. A lifetime that is null or not positive never expires.
 */
public class TokenValidatorImpl implements TokenValidator {

    private Cache cache;
    private TokenService tokenService;
    private Long expireAfter;
    private Long expireLastAccess;
    private Boolean expireIfBothExpired;

    /**
     * The device check runs before expiry, so a token shown from another device is rejected
     * without refreshing its last-use time.
     */
    @Override
    public TokenData verifyToken(String key, String hash) throws TokenException {
        TokenData tokenData = findToken(key);
        // Objects.equals makes a null device hash match only a null hash.
        if (!Objects.equals(tokenData.getDeviceHash(), hash)) {
            throw new TokenException("Token " + key + " belongs to another device");
        }
        return checkAndTouch(key, tokenData);
    }

    @Override
    public TokenData verifyToken(String key) throws TokenException {
        return checkAndTouch(key, findToken(key));
    }

    private TokenData findToken(String key) {
        TokenData tokenData = tokenService.getToken(key);
        if (tokenData == null) {
            throw new TokenException("Token " + key + " not found");
        }
        return tokenData;
    }

    private TokenData checkAndTouch(String key, TokenData tokenData) {
        long now = System.currentTimeMillis();
        Long lastAccess = cache.get(key, Long.class);
        if (lastAccess == null) {
            lastAccess = tokenData.getCreationTime();
        }
        boolean createdExpired = isPassed(tokenData.getCreationTime(), expireAfter, now);
        boolean accessExpired = isPassed(lastAccess, expireLastAccess, now);
        // True keeps the token alive while either lifetime still holds; false or null expires it
        // as soon as either runs out.
        boolean expired = Boolean.TRUE.equals(expireIfBothExpired)
                ? createdExpired && accessExpired
                : createdExpired || accessExpired;
        if (expired) {
            // After eviction later checks fall back to the creation time, which is older still, so
            // the token stays expired.
            cache.evict(key);
            throw new TokenException("Token " + key + " expired");
        }
        // Only a successful check moves last use forward; this write is what slides the access
        // lifetime.
        cache.put(key, now);
        return tokenData;
    }

    /**
     * E.g. since 1000, seconds 60, now 61001: 60001 > 60000, so passed; exactly 60000 ms elapsed
     * is not yet passed.
     */
    private static boolean isPassed(long since, Long seconds, long now) {
        return seconds != null && seconds > 0 && now - since > seconds * 1000;
    }

    public void setCache(Cache cache) {
        this.cache = cache;
    }

    public void setTokenService(TokenService tokenService) {
        this.tokenService = tokenService;
    }

    public void setExpireAfter(Long expireAfter) {
        this.expireAfter = expireAfter;
    }

    public void setExpireLastAccess(Long expireLastAccess) {
        this.expireLastAccess = expireLastAccess;
    }

    public void setExpireIfBothExpired(Boolean expireIfBothExpired) {
        this.expireIfBothExpired = expireIfBothExpired;
    }
}
