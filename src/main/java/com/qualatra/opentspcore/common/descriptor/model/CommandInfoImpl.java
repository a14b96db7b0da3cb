/*
 * Read-only CommandInfo that can be created only through its nested Builder or by Jackson. The
 * Builder writes straight into the fields of one instance and hands that same instance out from
 * build. Any builder call made after build therefore changes an object already returned. The
 * collections and schemas are stored as given, with no copy and no null checks.
 */
package com.qualatra.opentspcore.common.descriptor.model;

import com.qualatra.opentsp.common.messaging.routing.MessageGroupInfo;

import java.util.Set;

/**
 * Built with {@link Builder}; the private no-arg constructor lets Jackson read it back.
 */
public class CommandInfoImpl implements CommandInfo {

    /**
     * The command class name serves as the id.
     */
    private String id;
    private Integer version;
    private String description;
    /**
     * The caller's set is kept as passed, so later changes to it show through getDefaultURL.
     */
    private Set<String> defaultURL;
    private Boolean cacheable;
    private String commandType;
    private MessageGroupInfo messageGroupInfo;
    private FieldInfo request;
    private FieldInfo response;

    /**
     * Private, so other code must use the Builder; Jackson can still call it when reading JSON.
     */
    private CommandInfoImpl() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Integer getVersion() {
        return version;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Set<String> getDefaultURL() {
        return defaultURL;
    }

    @Override
    public Boolean getCacheable() {
        return cacheable;
    }

    @Override
    public String getCommandType() {
        return commandType;
    }

    @Override
    public MessageGroupInfo getMessageGroupInfo() {
        return messageGroupInfo;
    }

    @Override
    public FieldInfo getRequest() {
        return request;
    }

    @Override
    public FieldInfo getResponse() {
        return response;
    }

    @Override
    public String toString() {
        // Prints request and response through FieldInfo.toString, which shows only each schema's
        // id and type name.
        return "CommandInfo{" +
                "id='" + id + '\'' +
                ", version=" + version +
                ", description='" + description + '\'' +
                ", defaultURL=" + defaultURL +
                ", cacheable=" + cacheable +
                ", commandType='" + commandType + '\'' +
                ", messageGroupInfo=" + messageGroupInfo +
                ", request=" + request +
                ", response=" + response +
                '}';
    }

    /**
     * Each method sets one value; a value set twice keeps the last call.
     */
    public static class Builder {

        /**
         * The one instance that every setter writes to and build returns.
         */
        private final CommandInfoImpl info = new CommandInfoImpl();

        private Builder() {
        }

        /**
         * The only way to get a Builder, since its constructor is private.
         */
        public static Builder builder() {
            return new Builder();
        }

        public Builder id(String id) {
            info.id = id;
            return this;
        }

        public Builder version(Integer version) {
            info.version = version;
            return this;
        }

        public Builder description(String description) {
            info.description = description;
            return this;
        }

        public Builder defaultURL(Set<String> defaultURL) {
            info.defaultURL = defaultURL;
            return this;
        }

        public Builder cacheable(Boolean cacheable) {
            info.cacheable = cacheable;
            return this;
        }

        public Builder commandType(String commandType) {
            info.commandType = commandType;
            return this;
        }

        /**
         * Sets the routing info that getMessageGroupInfo returns.
         */
        public Builder mssageGroupInfo(MessageGroupInfo messageGroupInfo) {
            info.messageGroupInfo = messageGroupInfo;
            return this;
        }

        public Builder request(FieldInfo request) {
            info.request = request;
            return this;
        }

        public Builder response(FieldInfo response) {
            info.response = response;
            return this;
        }

        /**
         * Returns the live instance typed as the interface; no value is checked, so unset fields
         * stay null.
         */
        public CommandInfo build() {
            return info;
        }
    }
}
