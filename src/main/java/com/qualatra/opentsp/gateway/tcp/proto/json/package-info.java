/**
 * Marks the whole JSON protocol package as deprecated.
 */
@Deprecated
package com.qualatra.opentsp.gateway.tcp.proto.json;
