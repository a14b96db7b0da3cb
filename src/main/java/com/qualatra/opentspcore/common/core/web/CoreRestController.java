/*
 * Entry points that hand a resolved command to the dispatcher and return its result as the
 * response body. They carry no URL annotations; CoreCommandMapper assigns their URLs and HTTP
 * methods by method name, and the custom argument processors build the concrete command.
 */
package com.qualatra.opentspcore.common.core.web;

import com.qualatra.opentsp.common.messaging.Command;
import com.qualatra.opentspcore.common.dispatching.CommandDispatcher;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CoreRestController {

    private static final Logger LOG = LoggerFactory.getLogger(CoreRestController.class);

    @Autowired
    private CommandDispatcher commandDispatcher;

    @ResponseBody
    public Object commandPost(@RequestBody Command<?> command, HttpServletRequest request) {
        // Logs only the concrete command class, not its contents.
        LOG.info(command.getClass().toString());
        return commandDispatcher.dispatch(command);
    }

    @ResponseBody
    public Object commandGet(@ModelAttribute() Command<?> command, HttpServletRequest request) {
        LOG.info(command.getClass().toString());
        return commandDispatcher.dispatch(command);
    }
}
