/*
 * Command result that carries a list of CommandInfo entries. The no-arg constructor starts from an
 * empty ArrayList, while the other constructor and the setter store the list they are given, null
 * included.
 */
package com.qualatra.opentspcore.common.descriptor.command;

import com.qualatra.opentsp.common.messaging.CommandResult;
import com.qualatra.opentspcore.common.descriptor.model.CommandInfo;

import java.util.ArrayList;
import java.util.List;

public class GetServiceAPIResult extends CommandResult{

  private List<CommandInfo> commandInfoList = new ArrayList<>();
  
  public GetServiceAPIResult() {
  }

  public GetServiceAPIResult(List<CommandInfo> commandInfoList) {
    this.commandInfoList = commandInfoList;
  }

  public List<CommandInfo> getCommandInfo() {
    return commandInfoList;
  }

  public void setCommandInfoList(List<CommandInfo> commandInfoList) {
    this.commandInfoList = commandInfoList;
  }
}
