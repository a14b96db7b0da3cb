/*
 * Immutable value form of an authority group identity. Jackson builds it through the annotated
 * constructor from the "name" and "tenantId" properties. Equality and hashing use both fields, so
 * the same name under two tenants gives two distinct ids.
 */
package com.qualatra.opentsp.users.commands.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * 权限组id实现
 */
public class AuthorityGroupIdImpl implements AuthorityGroupId {
    /** 权限组名称 */
    @NotNull
    private final String name;
    /**
     * Has no NotNull constraint, so a group id may carry a null tenant.
     */
    private final Long tenantId;

    /**
     * @param name     权限组名称
     * @param tenantId 租户id
     */
    @JsonCreator
    public AuthorityGroupIdImpl(@JsonProperty("name") String name, @JsonProperty("tenantId") Long tenantId) {
        this.name = name;
        this.tenantId = tenantId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Long getTenantId() {
        return tenantId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass is never
        // equal to a plain instance.
        if (o == null || getClass() != o.getClass()) return false;
        AuthorityGroupIdImpl that = (AuthorityGroupIdImpl) o;
        // Objects.equals treats two nulls as equal, so ("ops", null) equals ("ops", null) but not
        // ("ops", 7L).
        return Objects.equals(name, that.name) && Objects.equals(tenantId, that.tenantId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal ids land in the same hash
        // bucket.
        return Objects.hash(name, tenantId);
    }

    @Override
    public String toString() {
        return "AuthorityGroupIdImpl{" +
                "name='" + name + '\'' +
                ", tenantId=" + tenantId +
                '}';
    }
}
