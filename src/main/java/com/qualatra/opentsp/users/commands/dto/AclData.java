package com.qualatra.opentsp.users.commands.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Map;

import org.springframework.security.acls.model.ObjectIdentity;

/**
 * The access control list of one object: its owner and the permission mask each sid holds.
 * version grows with every change; a delete names the version it expects.
 */
public class AclData {

    private ObjectIdentity objectId;
    /**
     * Boxed, so it can be null when no version is given.
     */
    private Long version;
    private String owner;
    /**
     * Key is the sid, value a bit mask of permissions; for example 3 holds bits 1 and 2.
     */
    private Map<String, Integer> permissions;

    /**
     * ObjectIdentity is an interface; the class name in the JSON lets it be read back as the right
     * implementation.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
    public ObjectIdentity getObjectId() {
        return objectId;
    }

    public void setObjectId(ObjectIdentity objectId) {
        this.objectId = objectId;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Map<String, Integer> getPermissions() {
        return permissions;
    }

    public void setPermissions(Map<String, Integer> permissions) {
        this.permissions = permissions;
    }

    @Override
    public String toString() {
        return "AclData{" +
                "objectId=" + objectId +
                ", version=" + version +
                ", owner='" + owner + '\'' +
                ", permissions=" + permissions +
                '}';
    }
}
