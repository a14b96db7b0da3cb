/*
 * Contract for describing a command class and its result class as one CommandInfo, with any
 * checked exception allowed.
 */
package com.qualatra.opentspcore.common.descriptor.factory;

import com.qualatra.opentspcore.common.descriptor.model.CommandInfo;

/**
 * 接口提供了根据参数和结果的Class创建CommandInfo的方法，可以在需要的地方自定义创建CommandInfo
 */
public interface CommandsInfoFactory {

  CommandInfo createCommandsInfo(Class<?> commandClass, Class<?> resultClass) throws Exception;

}
