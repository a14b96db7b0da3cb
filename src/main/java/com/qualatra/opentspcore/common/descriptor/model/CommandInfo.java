package com.qualatra.opentspcore.common.descriptor.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.qualatra.opentsp.common.messaging.routing.MessageGroupInfo;

import java.util.Set;

/**
 * API description of one command: its id (the command class name), version, URLs, routing and the
 * schemas of its request and response.
 */
@JsonDeserialize(as = CommandInfoImpl.class)
public interface CommandInfo {

    /**
     * The command's full class name.
     */
    String getId();

    /**
     * Null for an unversioned command. Only versioned commands feed the service queue hash.
     */
    Integer getVersion();

    String getDescription();

    Set<String> getDefaultURL();

    Boolean getCacheable();

    String getCommandType();

    MessageGroupInfo getMessageGroupInfo();

    FieldInfo getRequest();

    FieldInfo getResponse();
}
