/*
 * Spring component that builds a FieldInfo schema for a class from its bean properties, found
 * through Spring's BeanUtils. processObject registers a compound node for the class before it
 * visits the properties, so a repeated or self-referencing type is met again through
 * getSchemaOrReference and becomes a reference instead of being walked again. processField sends
 * collections to processCollection and all other types back to processObject. The injected
 * Validator supplies Bean Validation metadata, which is turned into constraints per property
 * through DefaultConstraints.
 */
package com.qualatra.opentspcore.common.descriptor.factory;

import com.qualatra.opentsp.common.messaging.NotPublic;
import com.qualatra.opentspcore.common.descriptor.model.FieldInfo;
import com.qualatra.opentspcore.common.descriptor.model.constraints.Constraint;
import com.qualatra.opentspcore.common.descriptor.model.constraints.DefaultConstraints;
import com.qualatra.opentspcore.common.descriptor.model.types.ArrayFieldType;
import com.qualatra.opentspcore.common.descriptor.model.types.CompoundFieldType;
import com.qualatra.opentspcore.common.descriptor.model.types.DefaultFieldTypes;
import com.qualatra.opentspcore.common.descriptor.model.types.ReferenceFieldType;

import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.Validator;
import javax.validation.metadata.BeanDescriptor;
import javax.validation.metadata.ConstraintDescriptor;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

@Component
public class FieldInfoFactoryImpl implements FieldInfoFactory {

  /**
   * Used only to read constraint metadata per class; no values are validated.
   */
  @Autowired
  private Validator localValidatorFactoryBean;

  private FieldInfo schemaOrReference;

  /**
   * A null class yields null. Each call wraps the builder's shared map, so a type described in an
   * earlier call comes back as a reference.
   */
  @Override
  public FieldInfo generateFieldInfo(Class aClass, ContextBuilder contextBuilder)
    throws Exception {
    if (aClass == null) {
      return null;
    }
    Context fieldInfoContext = contextBuilder.build();
    return processObject(aClass, fieldInfoContext);
  }

  private FieldInfo processObject(Class aClass, Context fieldInfoContext) {
    String type = aClass.getName();
    // This check stops endless recursion. For example, a class Node with a Node property registers
    // itself before its properties are walked, so the inner lookup returns a reference with the id
    // Node.
    if (fieldInfoContext.containsSchema(type)) {
      return getSchemaOrReference(fieldInfoContext, type);
    }

    /*1:判断aClass若为Map类型，直接使用MAP代替
    *2:若为其他类型，直接处理
    */
    if ((Map.class.isAssignableFrom(aClass))) {
      // Any Map implementation is described by the seeded MAP entry, and its key and value types
      // are not inspected.
      return fieldInfoContext.getSeenSchema(DefaultFieldTypes.MAP.getTypeInfo());
    }

    FieldInfo fieldInfo = new FieldInfo();
    fieldInfo.setId(type);

    CompoundFieldType compoundFieldType = new CompoundFieldType();
    fieldInfo.setFieldType(compoundFieldType);

    Map<String, FieldInfo> fieldInfoMap = new HashMap<String, FieldInfo>();
    compoundFieldType.setInnerFields(fieldInfoMap);

    // Registration must come before the property loop; if it came after, a cyclic type would
    // recurse without end.
    fieldInfoContext.addSchema(fieldInfo.getId(), fieldInfo);
    PropertyDescriptor[] propertyDescriptors = BeanUtils.getPropertyDescriptors(aClass);
    BeanDescriptor constraintsForClass = localValidatorFactoryBean.getConstraintsForClass(aClass);
    for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
      // Properties without a getter are left out of the schema.
      if (propertyDescriptor.getReadMethod() != null) {
        // A filtered property still gets an entry mapped to null, because processField returns
        // null and processConstraints skips null nodes.
        FieldInfo propertyInfo = processField(propertyDescriptor, fieldInfoContext);
        processConstraints(propertyInfo, propertyDescriptor, constraintsForClass);
        fieldInfoMap.put(propertyDescriptor.getName(), propertyInfo);
      }
    }

    return fieldInfo;
  }

  private FieldInfo processField(PropertyDescriptor propertyDescriptor,
                                 Context fieldInfoContext) {
    if (filterField(propertyDescriptor)) {
      return null;
    }

    // Names are compared in the form Class.getName gives, so a seeded type only matches when its
    // type info or one of its aliases equals that name.
    String type = propertyDescriptor.getPropertyType().getName();
    if (fieldInfoContext.containsSchema(type)) {
      return getSchemaOrReference(fieldInfoContext, type);
    }

    // Only collections use the getter's generic type; every other type, arrays included, goes to
    // processObject.
    if (Collection.class
      .isAssignableFrom(propertyDescriptor.getPropertyType())) {
      return processCollection(propertyDescriptor, fieldInfoContext);
    } else {
      return processObject(propertyDescriptor.getPropertyType(), fieldInfoContext);
    }
  }

  /**
   * 过滤字段
   */
  private boolean filterField(PropertyDescriptor propertyDescriptor) {
    NotPublic annotation = AnnotationUtils.findAnnotation(propertyDescriptor.getReadMethod(),
        NotPublic.class);
    // A property with no resolvable type is dropped as well as one whose getter carries
    // @NotPublic.
    return propertyDescriptor.getPropertyType() == null ||
        annotation != null;
  }

  /**
   * 处理约束
   */
  private void processConstraints(FieldInfo fieldInfo,
                                  PropertyDescriptor propertyDescriptor,
                                  BeanDescriptor constraintsForClass) {
    // Bean Validation returns null for a property without constraints, and such a node then keeps
    // no constraint list.
    javax.validation.metadata.PropertyDescriptor constraintsForProperty
      = constraintsForClass.getConstraintsForProperty(propertyDescriptor.getName());
    if (fieldInfo != null && constraintsForProperty != null) {
      Set<ConstraintDescriptor<?>> constraintDescriptors =
        constraintsForProperty.getConstraintDescriptors();
      List<Constraint> constraints = new ArrayList<>();
      // A new list replaces any earlier list on the node. Each constraint annotation is mapped
      // through DefaultConstraints, so a property with @NotNull and @Size gets two entries, in the
      // set's iteration order.
      fieldInfo.setConstraints(constraints);
      for (ConstraintDescriptor<?> constraintDescriptor : constraintDescriptors) {
        Annotation annotation = constraintDescriptor.getAnnotation();
        Constraint constraint = DefaultConstraints.findByAnnotation(annotation.annotationType());
        constraints.add(constraint);
      }
    }
  }

  private FieldInfo processCollection(PropertyDescriptor propertyDescriptor,
                                      Context fieldInfoContext) {
    Method readMethod = propertyDescriptor.getReadMethod();

    // The array node has no id and is never registered, so each collection property gets a node of
    // its own.
    FieldInfo fieldInfo = new FieldInfo();
    ArrayFieldType arrayFieldType = new ArrayFieldType();
    fieldInfo.setFieldType(arrayFieldType);


    // Items default to the seeded ANY entry. Only a first type argument that is a plain class, as
    // in List<String>, replaces it; a raw List, List<T>, a wildcard, or List<List<String>> keeps
    // ANY.
    FieldInfo itemInfo = fieldInfoContext.getSeenSchema(DefaultFieldTypes.ANY.getTypeInfo());
    Type genericReturnType = readMethod.getGenericReturnType();
    if (genericReturnType instanceof ParameterizedType) {

      ParameterizedType parameterizedType = (ParameterizedType) genericReturnType;
      Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
      if (actualTypeArguments.length > 0) {
        Type type = actualTypeArguments[0];

        if (type instanceof Class) {
          Class actualTypeArgument = (Class) type;
          // On first sight, List<Address> registers Address; a second List<Address> property then
          // gets a reference carrying Address's class name.
          itemInfo = processObject(actualTypeArgument, fieldInfoContext);
        }
      }

    }
    arrayFieldType.setItemInfo(itemInfo);
    return fieldInfo;
  }

  /**
   * Never returns the stored node itself. For a described class it returns a new node that holds
   * only the id and a ReferenceFieldType, while the full schema stays on the node first built for
   * that id.
   */
  public FieldInfo getSchemaOrReference(Context fieldInfoContext, String type) {
    FieldInfo seenSchema = fieldInfoContext.getSeenSchema(type);
    // Built-in types have no id: each field gets a node of its own with the shared type, so the
    // constraints of one field do not show on another; null passes through.
    if (seenSchema == null) {
      return null;
    }
    if (seenSchema.getId() == null) {
      FieldInfo fieldInfo = new FieldInfo();
      fieldInfo.setFieldType(seenSchema.getFieldType());
      return fieldInfo;
    }
    FieldInfo fieldInfo = new FieldInfo();
    fieldInfo.setId(seenSchema.getId());
    ReferenceFieldType referenceFieldType = new ReferenceFieldType();
    fieldInfo.setFieldType(referenceFieldType);
    return fieldInfo;
  }
}
