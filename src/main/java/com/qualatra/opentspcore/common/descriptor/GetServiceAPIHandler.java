/*
 * Answers a GetServiceAPICommand with the service's current command descriptor list, taken from
 * CommandInfoRegisterService and marked with ResultCode.OK.
 */
package com.qualatra.opentspcore.common.descriptor;

import com.qualatra.opentsp.common.messaging.ResultCode;
import com.qualatra.opentspcore.common.descriptor.command.GetServiceAPICommand;
import com.qualatra.opentspcore.common.descriptor.command.GetServiceAPIResult;
import com.qualatra.opentspcore.common.handler.AbstractCommandHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 服务API信息查询处理
 *
 */
@Component
public class GetServiceAPIHandler extends
        AbstractCommandHandler<GetServiceAPICommand, GetServiceAPIResult> {

    @Autowired
    private CommandInfoRegisterService commandInfoRegisterService;

    protected GetServiceAPIHandler() {
        super(GetServiceAPICommand.class, GetServiceAPIResult.class);
    }

    @Override
    public GetServiceAPIResult handle(GetServiceAPICommand command) {
        // The command's contents are not read; the list reflects the last rebuild, and the call
        // fails if no rebuild has run yet.
        return (GetServiceAPIResult) new GetServiceAPIResult(commandInfoRegisterService.getCommandInfoList()).fillResult(ResultCode.OK);
    }
}
