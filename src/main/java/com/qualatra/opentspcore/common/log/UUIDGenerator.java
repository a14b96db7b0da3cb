/*
 * Single-method source of generated string identifiers, one per generate call.
 */
package com.qualatra.opentspcore.common.log;

public interface UUIDGenerator {
    String generate();
}
