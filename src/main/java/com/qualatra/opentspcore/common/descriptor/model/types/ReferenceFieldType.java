package com.qualatra.opentspcore.common.descriptor.model.types;

import com.qualatra.opentsp.common.messaging.TypeDescriptor;

/**
 * A reference to a type described elsewhere; the FieldInfo that holds it carries that type's id.
 */
public class ReferenceFieldType implements TypeDescriptor {

    public static final String TYPE_INFO = "reference";

    /**
     * Only the typeInfo is written; resolving the reference needs the id held by the FieldInfo.
     */
    @Override
    public String getTypeInfo() {
        return TYPE_INFO;
    }
}
