/*
 * A recursive schema node. A FieldInfo holds a TypeDescriptor, and the array and object types hold
 * FieldInfo again for their items or properties. Reading JSON goes through FieldTypeDeserializer,
 * which picks the class by the "typeInfo" value and recurses through nested FieldInfo. Constraints
 * are read as DefaultConstraints constants.
 */
package com.qualatra.opentspcore.common.descriptor.model;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.qualatra.opentsp.common.messaging.TypeDescriptor;
import com.qualatra.opentspcore.common.descriptor.model.constraints.Constraint;
import com.qualatra.opentspcore.common.descriptor.model.constraints.DefaultConstraints;
import com.qualatra.opentspcore.common.descriptor.model.types.ArrayFieldType;
import com.qualatra.opentspcore.common.descriptor.model.types.CompoundFieldType;
import com.qualatra.opentspcore.common.descriptor.model.types.DefaultFieldTypes;
import com.qualatra.opentspcore.common.descriptor.model.types.ReferenceFieldType;

import java.io.IOException;
import java.util.List;

/**
 * Schema of one field or class: its id (the class name of a named type, else null), its type and
 * its validation constraints.
 */
public class FieldInfo {

    private String id;
    private TypeDescriptor fieldType;
    private List<Constraint> constraints;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TypeDescriptor getFieldType() {
        return fieldType;
    }

    /**
     * The custom deserializer is bound to the setter, so it applies only on read; writing goes
     * through the type's own getters.
     */
    @JsonDeserialize(using = FieldTypeDeserializer.class)
    public void setFieldType(TypeDescriptor fieldType) {
        this.fieldType = fieldType;
    }

    public List<Constraint> getConstraints() {
        return constraints;
    }

    /**
     * Each element is read as a DefaultConstraints constant, so a constraint name that enum does
     * not list fails to read.
     */
    @JsonDeserialize(contentAs = DefaultConstraints.class)
    public void setConstraints(List<Constraint> constraints) {
        this.constraints = constraints;
    }

    @Override
    public String toString() {
        // Prints only the type name and leaves out nested schemas and constraints, so a deep tree
        // gives a short line.
        return "FieldInfo{id='" + id + "', fieldType=" + (fieldType == null ? null : fieldType.getTypeInfo()) + '}';
    }

    /**
     * Reads a field type back by its "typeInfo" value.
     */
    public static class FieldTypeDeserializer extends JsonDeserializer<TypeDescriptor> {
        @Override
        public TypeDescriptor deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            ObjectCodec codec = p.getCodec();
            // Reads the whole field-type object as a tree, so its properties can be read in any
            // order and "typeInfo" need not come first.
            ObjectNode node = codec.readTree(p);
            // path and asText give an empty string when "typeInfo" is missing, and no known type
            // matches that string.
            String typeInfo = node.path("typeInfo").asText();
            // Removed before binding, because the target classes only have a getter for it and
            // would otherwise meet it as a property to set.
            node.remove("typeInfo");
            if (CompoundFieldType.TYPE_INFO.equals(typeInfo)) {
                // Binding the node fills innerFields, whose FieldInfo values come back through
                // this same deserializer, one level at a time.
                return codec.treeToValue(node, CompoundFieldType.class);
            }
            if (ArrayFieldType.TYPE_INFO.equals(typeInfo)) {
                // For example, {"typeInfo":"array","itemInfo":{"fieldType":{"typeInfo":"string"}}}
                // yields an ArrayFieldType whose item type is STRING.
                return codec.treeToValue(node, ArrayFieldType.class);
            }
            if (ReferenceFieldType.TYPE_INFO.equals(typeInfo)) {
                return codec.treeToValue(node, ReferenceFieldType.class);
            }
            // The built-in types are enum constants, so any other properties in the node are
            // dropped and the shared constant is returned.
            DefaultFieldTypes defaultFieldType = DefaultFieldTypes.findByTypeInfo(typeInfo);
            if (defaultFieldType == null) {
                // Reached for a missing or unrecognized typeInfo, and it aborts the whole read.
                throw new JsonMappingException(p, "Unknown field type: " + typeInfo);
            }
            return defaultFieldType;
        }
    }
}
