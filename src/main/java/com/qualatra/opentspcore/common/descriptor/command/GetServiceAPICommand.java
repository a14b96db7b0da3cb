/*
 * A secured command, sent on the opentsp.system exchange with an empty group value, whose reply is
 * read as GetServiceAPIResult.
 */
package com.qualatra.opentspcore.common.descriptor.command;

import com.qualatra.opentsp.common.messaging.AbstractSecuredCommand;
import com.qualatra.opentsp.common.messaging.routing.annotation.MessageGroup;

/**
 * 获取api文档
 */
@MessageGroup(value = "", exchange = "opentsp.system")
public class GetServiceAPICommand extends AbstractSecuredCommand<GetServiceAPIResult> {

    @Override
    public Class<? extends GetServiceAPIResult> getResultType() {
        return GetServiceAPIResult.class;
    }
}
