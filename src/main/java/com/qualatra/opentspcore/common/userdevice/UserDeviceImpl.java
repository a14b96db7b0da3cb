/*
 * Immutable device value built through a mutable Builder: the builder collects id, owner username
 * and roles through chained or setter methods, and build() hands itself to the constructor, which
 * copies each field. Roles are copied into an immutable set, so later changes to the builder never
 * reach a built instance. The Builder also implements the device contract, so code that only reads
 * devices can accept either one.
 */
package com.qualatra.opentspcore.common.userdevice;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.Set;

public final class UserDeviceImpl implements UserDevice {

    public static final class Builder implements UserDevice{
        private String id;
        private String ownerUsername;
        /**
         * Final, so setRoles replaces the contents in place rather than the reference; getRoles
         * hands out this live, mutable set.
         */
        private final Set<String> roles = new HashSet<>();

        @Override
        public String getId() {
            return id;
        }

        public Builder id(String id){
            setId(id);
            return this;
        }
        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String getOwnerUsername() {
            return ownerUsername;
        }

        public Builder ownerUsername(String ownerUsername){
            setOwnerUsername(ownerUsername);
            return this;
        }

        public void setOwnerUsername(String ownerUsername) {
            this.ownerUsername = ownerUsername;
        }

        @Override
        public Set<String> getRoles() {
            return roles;
        }

        public Builder roles(Set<String> roles){
            setRoles(roles);
            return this;
        }

        public Builder addRole(String role){
            roles.add(role);
            return this;
        }

        /**
         * Clears first and then copies, so the builder never shares the caller's set and earlier
         * roles do not survive a replace.
         */
        public void setRoles(Set<String> roles) {
            this.roles.clear();
            this.roles.addAll(roles);
        }

        public UserDeviceImpl build(){
            return new UserDeviceImpl(this);
        }
    }


    private final String id ;

    private final String ownerUsername;

    private final Set<String> roles ;

    @JsonCreator
    public UserDeviceImpl(Builder userDevice) {
        this.id = userDevice.getId();
        this.ownerUsername = userDevice.getOwnerUsername();
        // ImmutableSet.copyOf takes a snapshot of the roles and rejects null elements, so a null
        // added through addRole makes construction throw.
        this.roles = ImmutableSet.copyOf(userDevice.getRoles());
    }

    public static Builder builder(){
        return new Builder();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getOwnerUsername() {
        return ownerUsername;
    }

    @Override
    public Set<String> getRoles() {
        return roles;
    }

    @Override
    public String toString() {
        return "UserDeviceImpl{" + "id='" + id + '\'' + ", ownerUsername=" + ownerUsername + ", roles=" + roles +
                '}';
    }
}
