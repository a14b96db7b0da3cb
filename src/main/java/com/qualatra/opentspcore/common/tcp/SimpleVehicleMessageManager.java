/*
 * Stores each vehicle message as a Redis value under its id, expiring on its own
 * timeToLiveSeconds. Its id is also appended to a list under autoUserId + "_c", which serves as
 * the index for getAll and has. Lookups walk that list by position and fetch each id's value. A
 * value may expire while its id stays in the list: getAll prunes such ids, has skips them, and del
 * removes both the value and its list entry. The setter-injected redisTemplate must be set first.
 */
package com.qualatra.opentspcore.common.tcp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.util.Assert;

public class SimpleVehicleMessageManager implements VehicleMessageManager {

    private static final Logger logger = LoggerFactory.getLogger(SimpleVehicleMessageManager.class);

    /**
     * Set through the setter; add asserts it is present, but the other methods use it without a
     * check.
     */
    private RedisTemplate redisTemplate;

    public void setRedisTemplate(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    /**
     * 添加vehicleMessage
     *
     * @param vehicleMessage VehicleMessage
     */
    @Override
    public void add(VehicleMessage vehicleMessage) {
        Assert.notNull(vehicleMessage);
        Assert.hasText(vehicleMessage.getId());
        Assert.hasText(vehicleMessage.getType());
        Assert.notNull(vehicleMessage.getContent());
        Assert.notNull(vehicleMessage.getCreateTime());
        Assert.notNull(vehicleMessage.getTimeToLiveSeconds());
        Assert.hasText(vehicleMessage.getUserId());
        Assert.notNull(vehicleMessage.getSourceName());
        Assert.hasText(vehicleMessage.getAutoUserId());
        Assert.hasText(vehicleMessage.getVehicleId());

        Assert.notNull(redisTemplate);

        // A zero or negative lifetime is rejected before anything is written, for example 0 throws
        // IllegalArgumentException.
        if (vehicleMessage.getTimeToLiveSeconds() <= 0) {
            throw new IllegalArgumentException("vehicleMessage.timeToLiveSeconds必须大于0");
        }

        String vehicleMessageKeyCollection = vehicleMessage.getAutoUserId() + "_c";
        // The id is pushed before the value is stored. The list's expiry is reset to one year on
        // every add, so the list outlives each message's own expiry.
        redisTemplate.opsForList().rightPush(vehicleMessageKeyCollection, vehicleMessage.getId());
        redisTemplate.expire(vehicleMessageKeyCollection, 365, TimeUnit.DAYS); //id集合生存周期固定为1年

        String vehicleMessageKey = vehicleMessage.getId();
        redisTemplate.opsForValue().set(vehicleMessageKey, vehicleMessage);
        redisTemplate.expire(vehicleMessageKey, vehicleMessage.getTimeToLiveSeconds(), TimeUnit.SECONDS);
    }

    /**
     * 通过autoUserId，vehicleId获取所有vehicleMessage
     *
     * @param autoUserId
     * @param vehicleId
     * @return
     */
    @Override
    public List<VehicleMessage> getAll(String autoUserId, String vehicleId) {
        //todo 此处vehicleId参数未做处理，需修改为按照车机id过滤
        Assert.hasText(autoUserId);
        Assert.hasText(vehicleId);
        List<VehicleMessage> vehicleMessageList = new ArrayList<>();
        String vehicleMessageKeyCollection = autoUserId + "_c";
        // The size is read again on every pass because the removal below shrinks the list during
        // the loop.
        for (int i = 0; i < redisTemplate.opsForList().size(vehicleMessageKeyCollection); i++) {
            String vehicleMessageKey = (String) redisTemplate.opsForList().index(vehicleMessageKeyCollection, i);
            // Ids with no live value are pruned here, so only live messages come back, in the
            // order they were added.
            if (redisTemplate.hasKey(vehicleMessageKey)) {
                VehicleMessage vm = (VehicleMessage) redisTemplate.opsForValue().get(vehicleMessageKey);
                vehicleMessageList.add(vm);
            } else {
                redisTemplate.opsForList().remove(vehicleMessageKeyCollection, i, vehicleMessageKey);
                // 删除后后续元素前移，需重新检查当前下标
                i--;
            }
        }
        return vehicleMessageList;
    }

    /**
     * 通过id获取vehicleMessage
     *
     * @param vehicleMessageId id
     * @return
     */
    @Override
    public VehicleMessage get(String vehicleMessageId) {
        Assert.hasText(vehicleMessageId);
        VehicleMessage vm = null;
        // Returns null when the id has no live value, for example after its lifetime ran out or
        // del removed it.
        if (redisTemplate.hasKey(vehicleMessageId)) {
            vm = (VehicleMessage) redisTemplate.opsForValue().get(vehicleMessageId);
        }
        return vm;
    }

    /**
     * 删除vehicleMessageCollection中message数据id
     *
     * @param autoUserId       autoUserId
     * @param vehicleMessageId message数据id
     */
    private void deleteVehicleMessageIdFromCollection(String autoUserId, String vehicleMessageId) {
        String vehicleMessageKeyCollection = autoUserId + "_c";
        // Walks the list to the first entry equal to the id, removes it, and stops.
        for (int i = 0; i < redisTemplate.opsForList().size(vehicleMessageKeyCollection); i++) {
            String vmId = (String) redisTemplate.opsForList().index(vehicleMessageKeyCollection, i);
            if (vmId.equals(vehicleMessageId)) {
                redisTemplate.opsForList().remove(vehicleMessageKeyCollection, i, vmId);
                break;
            }
        }
    }

    /**
     * 删除vehicleMessage
     *
     * @param vehicleMessageId id
     * @return
     */
    @Override
    public VehicleMessage del(String vehicleMessageId) {
        Assert.hasText(vehicleMessageId);
        VehicleMessage vm = null;
        // The stored message supplies the autoUserId needed to find the list. If the value is
        // already gone, nothing changes and null is returned.
        if (redisTemplate.hasKey(vehicleMessageId)) {
            vm = (VehicleMessage) redisTemplate.opsForValue().get(vehicleMessageId);
            deleteVehicleMessageIdFromCollection(vm.getAutoUserId(), vehicleMessageId);
            redisTemplate.delete(vehicleMessageId);
        }
        return vm;
    }

    /**
     * 查询是否含有特定type的vehicleMessage
     *
     * @param autoUserId
     * @param vehicleId
     * @param type
     * @return
     */
    @Override
    public boolean has(String autoUserId, String vehicleId, String type) {
        Assert.hasText(autoUserId);
        Assert.hasText(vehicleId);
        Assert.hasText(type);
        String vehicleMessageKeyCollection = autoUserId + "_c";
        // Ids whose value has expired are skipped but not removed, so this read leaves the list as
        // it is. The method returns true at the first message with the given type.
        for (int i = 0; i < redisTemplate.opsForList().size(vehicleMessageKeyCollection); i++) {
            String vmId = (String) redisTemplate.opsForList().index(vehicleMessageKeyCollection, i);
            VehicleMessage vm = get(vmId);
            if (null != vm) {
                if (type.equals(vm.getType())) {
                    return true;
                }
            }
        }
        return false;
    }
}
