/*
 * Implemented by push-capable objects to expose an identifier and a PushConfig.
 */
package com.qualatra.opentspcore.common.push;

/**
 * 需要推送功能的对象可以实现此接口
 */
public interface PushSupport {
    String getId();
    PushConfig getPushConfig();
}
