package com.qualatra.opentspcore.common.descriptor.model;

import com.qualatra.opentsp.common.messaging.routing.MessageGroupInfo;

import java.util.Set;

/**
 * Built with {@link Builder}; the private no-arg constructor lets Jackson read it back.
 */
public class CommandInfoImpl implements CommandInfo {

    private String id;
    private Integer version;
    private String description;
    private Set<String> defaultURL;
    private Boolean cacheable;
    private String commandType;
    private MessageGroupInfo messageGroupInfo;
    private FieldInfo request;
    private FieldInfo response;

    private CommandInfoImpl() {
    }

    private CommandInfoImpl(Builder builder) {
        this.id = builder.id;
        this.version = builder.version;
        this.description = builder.description;
        this.defaultURL = builder.defaultURL;
        this.cacheable = builder.cacheable;
        this.commandType = builder.commandType;
        this.messageGroupInfo = builder.messageGroupInfo;
        this.request = builder.request;
        this.response = builder.response;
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

        private String id;
        private Integer version;
        private String description;
        private Set<String> defaultURL;
        private Boolean cacheable;
        private String commandType;
        private MessageGroupInfo messageGroupInfo;
        private FieldInfo request;
        private FieldInfo response;

        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder version(Integer version) {
            this.version = version;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder defaultURL(Set<String> defaultURL) {
            this.defaultURL = defaultURL;
            return this;
        }

        public Builder cacheable(Boolean cacheable) {
            this.cacheable = cacheable;
            return this;
        }

        public Builder commandType(String commandType) {
            this.commandType = commandType;
            return this;
        }

        public Builder mssageGroupInfo(MessageGroupInfo messageGroupInfo) {
            this.messageGroupInfo = messageGroupInfo;
            return this;
        }

        public Builder request(FieldInfo request) {
            this.request = request;
            return this;
        }

        public Builder response(FieldInfo response) {
            this.response = response;
            return this;
        }

        public CommandInfo build() {
            return new CommandInfoImpl(this);
        }
    }
}
