/*
 * Field type for collections: the single FieldInfo schema shared by every item, marked in JSON by
 * a constant "typeInfo".
 */
package com.qualatra.opentspcore.common.descriptor.model.types;

import com.qualatra.opentsp.common.messaging.TypeDescriptor;
import com.qualatra.opentspcore.common.descriptor.model.FieldInfo;

/**
 * A collection type: the schema of its items.
 */
public class ArrayFieldType implements TypeDescriptor {

    /**
     * FieldTypeDeserializer compares against this value to choose this class.
     */
    public static final String TYPE_INFO = "array";

    /**
     * The schema that applies to every element alike.
     */
    private FieldInfo itemInfo;

    @Override
    public String getTypeInfo() {
        return TYPE_INFO;
    }

    public FieldInfo getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(FieldInfo itemInfo) {
        this.itemInfo = itemInfo;
    }
}
