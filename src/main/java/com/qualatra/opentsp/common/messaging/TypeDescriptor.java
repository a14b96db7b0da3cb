package com.qualatra.opentsp.common.messaging;

public interface TypeDescriptor {
    /**
     * Returns type information for this object as a string.
     */
    String getTypeInfo();
}
