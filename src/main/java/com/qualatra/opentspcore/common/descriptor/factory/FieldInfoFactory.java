/*
 * Contract for turning a class into a FieldInfo tree, with known types resolved through the given
 * builder.
 */
package com.qualatra.opentspcore.common.descriptor.factory;

import com.qualatra.opentspcore.common.descriptor.model.FieldInfo;

public interface FieldInfoFactory {

  FieldInfo generateFieldInfo(Class aClass, ContextBuilder contextBuilder) throws Exception;

}
