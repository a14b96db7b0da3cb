/*
 * Read-only view of a device's id, owner username and role set.
 */
package com.qualatra.opentspcore.common.userdevice;

import java.util.Set;

/**
 * 设备信息
 */
public interface UserDevice {

    String getId();

    String getOwnerUsername();


    Set<String> getRoles();
}
