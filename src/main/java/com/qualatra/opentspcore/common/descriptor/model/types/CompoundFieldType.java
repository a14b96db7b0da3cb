/*
 * Field type for objects: a schema for each property name, marked in JSON by a constant
 * "typeInfo".
 */
package com.qualatra.opentspcore.common.descriptor.model.types;

import com.qualatra.opentsp.common.messaging.TypeDescriptor;
import com.qualatra.opentspcore.common.descriptor.model.FieldInfo;

import java.util.Map;

/**
 * An object type: one schema per property name.
 */
public class CompoundFieldType implements TypeDescriptor {

    /**
     * FieldTypeDeserializer compares against this value to choose this class.
     */
    public static final String TYPE_INFO = "object";

    /**
     * Keyed by property name; each value may itself be an object or array type.
     */
    private Map<String, FieldInfo> innerFields;

    @Override
    public String getTypeInfo() {
        return TYPE_INFO;
    }

    public Map<String, FieldInfo> getInnerFields() {
        return innerFields;
    }

    public void setInnerFields(Map<String, FieldInfo> innerFields) {
        this.innerFields = innerFields;
    }
}
