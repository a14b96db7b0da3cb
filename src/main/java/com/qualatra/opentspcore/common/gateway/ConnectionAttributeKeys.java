/*
 * Holds typed attribute keys; KEY_AUTHENTICATION stores a connection's AuthenticationData under a
 * named key.
 */
package com.qualatra.opentspcore.common.gateway;

import com.qualatra.opentsp.common.utils.Key;
import com.qualatra.opentsp.users.commands.dto.AuthenticationData;

public interface ConnectionAttributeKeys {

    Key<AuthenticationData> KEY_AUTHENTICATION = new Key<>("opentsp.auth", AuthenticationData.class);
}
