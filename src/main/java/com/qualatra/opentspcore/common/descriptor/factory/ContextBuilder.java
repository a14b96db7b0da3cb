/*
 * Seeds a new type-name map with one FieldInfo for each DefaultFieldTypes constant, stored under
 * its type info and under each alias, so all names of one type share one node. Every Context this
 * builder makes gets that same map.
 */
package com.qualatra.opentspcore.common.descriptor.factory;

import com.qualatra.opentspcore.common.descriptor.model.FieldInfo;
import com.qualatra.opentspcore.common.descriptor.model.types.DefaultFieldTypes;

import java.util.HashMap;

public class ContextBuilder {

  private final HashMap<String, FieldInfo> seenSchemas = new HashMap<>();

  public ContextBuilder(){
    for (DefaultFieldTypes value : DefaultFieldTypes.values()) {
      createFieldInfo(value);
    }

    // This overwrites the entry the loop made for NULL, so a lookup of NULL returns null while
    // containsKey still reports the type as seen.
    seenSchemas.put(DefaultFieldTypes.NULL.getTypeInfo(), null);
  }

  private FieldInfo createFieldInfo(DefaultFieldTypes value) {
    FieldInfo fieldInfo = new FieldInfo();
    fieldInfo.setFieldType(value);
    seenSchemas.put(value.getTypeInfo(), fieldInfo);

    String[] aliases = value.getAliases();
    if(aliases != null){
      for (String alias : aliases) {
        seenSchemas.put(alias, fieldInfo);
      }
    }

    return fieldInfo;
  }

  Context build(){
    return new Context(seenSchemas);
  }
}
