/*
 * Wraps the map from type name to FieldInfo that records which types already have a schema. The
 * map is the ContextBuilder's own map, so anything added here shows in every later Context built
 * from that builder.
 */
package com.qualatra.opentspcore.common.descriptor.factory;

import com.qualatra.opentspcore.common.descriptor.model.FieldInfo;

import java.util.HashMap;

public class Context {

  private final HashMap<String, FieldInfo> seenSchemas;

  public Context(HashMap<String, FieldInfo> seenSchemas) {
    this.seenSchemas = seenSchemas;
  }

  public FieldInfo getSeenSchema(String type){
    return seenSchemas.get(type);
  }

  /**
   * A null type name is ignored, and a repeated name overwrites the earlier entry.
   */
  public void addSchema(String type, FieldInfo fieldInfo){
    if (type != null) {
      seenSchemas.put(type, fieldInfo);
    }
  }

  /**
   * Uses containsKey, so a name mapped to null, such as the NULL type, still counts as seen.
   */
  public boolean containsSchema(String type){
    return seenSchemas.containsKey(type);
  }


}
