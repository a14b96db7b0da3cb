package com.qualatra.opentspcore.common.descriptor.model.types;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.qualatra.opentsp.common.messaging.TypeDescriptor;

/**
 * The built-in field types, each with the names of the Java classes that are written as it in JSON.
 * Dates are written as epoch milliseconds, so they are integers; a Class is written as its name.
 * Written to JSON as an object with its "typeInfo", like the other field types.
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum DefaultFieldTypes implements TypeDescriptor {
    NULL("null"),
    MAP("map", "java.util.Map"),
    ANY("any", "java.lang.Object"),
    STRING("string", "java.lang.String", "char", "java.lang.Character", "java.lang.Class"),
    INTEGER("integer", "byte", "java.lang.Byte", "short", "java.lang.Short", "int", "java.lang.Integer",
            "long", "java.lang.Long", "java.math.BigInteger", "java.util.Date", "org.joda.time.DateTime"),
    NUMBER("number", "float", "java.lang.Float", "double", "java.lang.Double", "java.math.BigDecimal"),
    BOOLEAN("boolean", "boolean", "java.lang.Boolean");

    private final String typeInfo;
    private final String[] aliases;

    DefaultFieldTypes(String typeInfo, String... aliases) {
        this.typeInfo = typeInfo;
        // An empty alias list is stored as null, so getAliases gives null for NULL rather than an
        // empty array.
        this.aliases = aliases.length == 0 ? null : aliases;
    }

    @Override
    public String getTypeInfo() {
        return typeInfo;
    }

    /**
     * Java class names of this type, or null when it has none.
     */
    @JsonIgnore
    public String[] getAliases() {
        return aliases;
    }

    /**
     * The type with this typeInfo, or null.
     */
    public static DefaultFieldTypes findByTypeInfo(String typeInfo) {
        for (DefaultFieldTypes value : values()) {
            // Exact, case-sensitive match; a null typeInfo finds nothing, since equals(null) is
            // false.
            if (value.typeInfo.equals(typeInfo)) {
                return value;
            }
        }
        return null;
    }
}
