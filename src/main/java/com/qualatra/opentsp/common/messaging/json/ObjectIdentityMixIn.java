package com.qualatra.opentsp.common.messaging.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * Lets Jackson build Spring Security's ObjectIdentityImpl (the object id of the ACL commands)
 * through its (type, identifier) constructor; the identifier carries its class, so a Long stays a
 * Long.
 */
abstract class ObjectIdentityMixIn {

    /**
     * The body never runs; Jackson uses only this signature to call ObjectIdentityImpl's
     * constructor.
     */
    @JsonCreator
    ObjectIdentityMixIn(@JsonProperty("type") String type,
                        @JsonProperty("identifier") @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS) Serializable identifier) {
    }

    /**
     * Uses the same type info the creator expects, so written ids read back.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
    abstract Serializable getIdentifier();
}
