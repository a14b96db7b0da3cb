/*
 * Keeps sessions in Redis in two structures: the session object stored as a value under its
 * sessionId, and a per-user hash under userId + "_s" that maps a source field to that sessionId.
 * Creation writes both. Lookup by user goes hash first, then value. Each successful read writes
 * the session back with a new lastAccessedTime and restarts its expiry, so sessions slide forward
 * while in use. The user hash is reset to a one-year expiry whenever it is touched. The
 * setter-injected redisTemplate must be set before any call.
 */
package com.qualatra.opentspcore.common.session;

import com.qualatra.opentspcore.common.utils.SourceName;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.util.Assert;

public class SimpleTspSessionManager implements TspSessionManager {

    private static final Logger LOG = LoggerFactory.getLogger(SimpleTspSessionManager.class);
    /**
     * Raw-typed template set only through the setter and dereferenced without a null check by
     * every method.
     */
    private RedisTemplate redisTemplate;
    /**
     * Expiry in seconds for session keys. The placeholder default is -1, and any value of zero or
     * below falls back to 365 days; for example, 1800 drops an idle session after 30 minutes.
     */
    @Value("${opentsp.session.timeout:-1}")
    private int sessionTimeout;

    public void setRedisTemplate(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    @Override
    public void createTspSession(TspSession tspSession) {
        Assert.notNull(tspSession);
        String sessionId = tspSession.getSessionId();
        Assert.hasText(sessionId);
        String userId = tspSession.getUserId();
        Assert.hasText(userId);
        SourceName sourceName = tspSession.getSourceName();
        Assert.notNull(sourceName);
        String vehicleId = tspSession.getVehicleId();
        String field = sourceName.toString();
        // For T and HU the field also carries the vehicle id, so a user can hold one session per
        // vehicle for those sources and one per source otherwise; vehicleId v1 gives the source
        // string followed by _v1. The same derivation is repeated in the lookup and invalidate
        // methods and must stay identical there, or lookups miss.
        if (SourceName.T.equals(sourceName) || SourceName.HU.equals(sourceName)) {
            Assert.hasText(vehicleId);
            field = field + "_" + vehicleId;
        }
        // A T session must carry VehicleServerInfo because the vehicle message sender reads
        // replyTo and commandId from it.
        if (SourceName.T.equals(sourceName)) {
            Assert.notNull(tspSession.getVehicleServerInfo());
        }
        if (SourceName.M.equals(sourceName)) {
            Assert.notNull(tspSession.getMobilephoneInfo());
        }
        Assert.notNull(tspSession.getCreateTime());
        Assert.notNull(tspSession.getLastAccessedTime());
        // Existing keys are overwritten. A second session for the same user and field replaces the
        // hash entry, so the earlier session stays readable by its own id until it expires but is
        // no longer found by user lookup.
        redisTemplate.opsForValue().set(sessionId, tspSession);
        if (sessionTimeout > 0) {
            redisTemplate.expire(sessionId, sessionTimeout, TimeUnit.SECONDS);
        } else {
            redisTemplate.expire(sessionId, 365, TimeUnit.DAYS);
        }
        redisTemplate.opsForHash().put(userId + "_s", field, tspSession.getSessionId());
        // usersessionkey生存周期固定为1年
        redisTemplate.expire(userId + "_s", 365, TimeUnit.DAYS);
        LOG.debug("成功创建TspSession:{}", tspSession.toString());
    }

    @Override
    public TspSession getTspSession(String sessionId) {
        Assert.hasText(sessionId);
        ValueOperations<String, TspSession> tspSessionValueOperations = redisTemplate.opsForValue();
        // A miss returns null and leaves the user hash alone. A hit is written back with the
        // current time as lastAccessedTime and its expiry restarted, so a read also counts as
        // activity.
        TspSession tspSession = tspSessionValueOperations.get(sessionId);
        if (null != tspSession) {
            tspSession.setLastAccessedTime(new Date());
            redisTemplate.opsForValue().set(sessionId, tspSession);
            if (sessionTimeout > 0) {
                redisTemplate.expire(sessionId, sessionTimeout, TimeUnit.SECONDS);
            } else {
                redisTemplate.expire(sessionId, 365, TimeUnit.DAYS);
            }
            // 更新usersessionkey生存周期
            String userId = tspSession.getUserId();
            //usersessionkey生存周期固定为1年
            redisTemplate.expire(userId + "_s", 365, TimeUnit.DAYS);
            LOG.debug("成功获取TspSession:{}", tspSession.toString());
        }
        return tspSession;
    }

    @Override
    public TspSession getTspSession(String userId, SourceName sourceName, String vehicleId) {
        Assert.hasText(userId);
        Assert.notNull(sourceName);
        String field = sourceName.toString();
        if (SourceName.T.equals(sourceName) || SourceName.HU.equals(sourceName)) {
            Assert.hasText(vehicleId);
            field = field + "_" + vehicleId;
        }
        HashOperations<String, String, String> tspSessionHashOperations = redisTemplate.opsForHash();
        // An empty or absent field means this user has no session for the given source and
        // vehicle.
        String sessionId = tspSessionHashOperations.get(userId + "_s", field);
        if (StringUtils.isEmpty(sessionId)) {
            return null;
        }
        ValueOperations<String, TspSession> tspSessionValueOperations = redisTemplate.opsForValue();
        TspSession tspSession = tspSessionValueOperations.get(sessionId);
        // The hash field outlived the session value, so the stale field is removed before
        // returning null.
        if (null == tspSession) {
            redisTemplate.opsForHash().delete(userId + "_s", field);
            return null;
        }
        // Same sliding refresh as the lookup by id: write back, then restart both expiries.
        tspSession.setLastAccessedTime(new Date());
        redisTemplate.opsForValue().set(sessionId, tspSession);
        if (sessionTimeout > 0) {
            redisTemplate.expire(sessionId, sessionTimeout, TimeUnit.SECONDS);
        } else {
            redisTemplate.expire(sessionId, 365, TimeUnit.DAYS);
        }
        // 更新usersessionkey生存周期
        redisTemplate.expire(userId + "_s", 365, TimeUnit.DAYS);
        LOG.debug("成功获取TspSession:{}", tspSession.toString());
        return tspSession;
    }

    /**
     * 设置TspSession属性值
     *
     * @param sessionId
     * @param attrName
     * @param attrValue
     */
    @Override
    public void setTspSessionAttribute(String sessionId, String attrName, String attrValue) {
        Assert.hasText(attrName);
        // This call already writes the session back and restarts its expiry; the value is then
        // written a second time with the changed ext map.
        TspSession tspSession = getTspSession(sessionId);
        if (null == tspSession) {
            // An absent or expired session raises this unchecked exception rather than returning
            // silently.
            throw new TspSessionException("TspSession不存在，无法为其设置属性值");
        }
        Map<String, String> ext = tspSession.getExt();
        // The ext map is created on first use, so a session without attributes can still take one.
        if (ext == null) {
            ext = new HashMap<String, String>();
        }
        ext.put(attrName, attrValue);
        tspSession.setExt(ext);
        redisTemplate.opsForValue().set(sessionId, tspSession);
        if (sessionTimeout > 0) {
            redisTemplate.expire(sessionId, sessionTimeout, TimeUnit.SECONDS);
        } else {
            redisTemplate.expire(sessionId, 365, TimeUnit.DAYS);
        }
        LOG.debug("成功设置TspSession属性:{}", tspSession.toString());
    }

    /**
     * 删除TspSessio属性
     *
     * @param sessionId sessionid
     * @param attrName  属性名称
     */
    @Override
    public void removeTspSessionAttribute(String sessionId, String attrName) {
        Assert.hasText(attrName);
        TspSession tspSession = getTspSession(sessionId);
        if (null == tspSession) {
            throw new TspSessionException("TspSession不存在，无法为其删除属性值");
        }
        Map<String, String> ext = tspSession.getExt();
        // With no map there is nothing to remove, though the read above has already refreshed
        // lastAccessedTime and the expiry.
        if (ext == null) {
            return;
        }
        ext.remove(attrName);
        tspSession.setExt(ext);
        redisTemplate.opsForValue().set(sessionId, tspSession);
        if (sessionTimeout > 0) {
            redisTemplate.expire(sessionId, sessionTimeout, TimeUnit.SECONDS);
        } else {
            redisTemplate.expire(sessionId, 365, TimeUnit.DAYS);
        }
        LOG.debug("成功删除TspSession属性:{}", tspSession.toString());
    }

    /**
     * 注销TspSession
     *
     * @param tspSession TspSession
     */
    @Override
    public void invalidateTspSession(TspSession tspSession) {
        // The hash field is rebuilt from the passed object, so it must carry the same source and
        // vehicle id used at creation, or the user hash entry is left behind.
        Assert.notNull(tspSession);
        String sessionId = tspSession.getSessionId();
        Assert.hasText(sessionId);
        String userId = tspSession.getUserId();
        Assert.hasText(userId);
        SourceName sourceName = tspSession.getSourceName();
        Assert.notNull(sourceName);
        String vehicleId = tspSession.getVehicleId();
        String field = sourceName.toString();
        if (SourceName.T.equals(sourceName) || SourceName.HU.equals(sourceName)) {
            Assert.hasText(vehicleId);
            field = field + "_" + vehicleId;
        }
        // 使缓存中的TspSession失效
        if (redisTemplate.hasKey(sessionId)) {
            redisTemplate.delete(sessionId);
        }
        // 从缓存中删除对应的usersessionkey
        if (redisTemplate.opsForHash().hasKey(userId + "_s", field)) {
            redisTemplate.opsForHash().delete(userId + "_s", field);
        }
        LOG.debug("成功注销TspSession:{}", tspSession.toString());
    }
}
