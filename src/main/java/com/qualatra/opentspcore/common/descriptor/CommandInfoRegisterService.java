/*
 * Builds a descriptor for every command handler, sorted by command type class name, and derives
 * the queue name the service listens on. When any command has a version, the queue becomes the
 * prefix plus "-versioned-" plus the MD5 hex of the concatenated versions and ids, and commands
 * that already name a queue are moved onto it. The rebuild runs on context refresh and again on
 * every getQueueName call, and each run replaces both the list and the queue name.
 */
package com.qualatra.opentspcore.common.descriptor;

import com.qualatra.opentsp.common.messaging.Command;
import com.qualatra.opentsp.common.utils.Throwables;
import com.qualatra.opentspcore.common.descriptor.factory.CommandsInfoFactory;
import com.qualatra.opentspcore.common.descriptor.model.CommandInfo;
import com.qualatra.opentspcore.common.handler.CommandHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class CommandInfoRegisterService {

    private final static Logger LOG = LoggerFactory.getLogger(CommandInfoRegisterService.class);

    private List<CommandInfo> commandInfoList;

    private String serviceQueue;

    /**
     * Queue prefix, defaulting to tcp-gateway when the property is absent.
     */
    @Value("${opentsp.tcp.queue.name:tcp-gateway}")
    private String queuePrefix;

    @Autowired
    @Lazy
    private List<CommandHandler<? extends Command<?>, ? extends Command.Result>> handlers;

    @Autowired
    private CommandsInfoFactory commandsInfoFactory;



    protected void fetchCommands(String queuePrefix) throws Exception {
        // Set first so that, with no versioned command, the plain prefix is the result.
        this.serviceQueue = queuePrefix;
        // Sorts the injected list in place; the sort is stable, so handlers with the same type
        // name keep their injection order, which keeps the hashed string repeatable.
        Collections.sort(handlers, new Comparator<CommandHandler>() {
            @Override
            public int compare(CommandHandler o1, CommandHandler o2) {
                return o1.getCommandType().getName().compareTo(o2.getCommandType().getName());
            }
        });
        StringBuilder commandsVersions = new StringBuilder();
        List<CommandInfo> list = new ArrayList<>();
        for (CommandHandler<? extends Command<?>, ? extends Command.Result> handler : handlers) {
            CommandInfo commandsInfo = commandsInfoFactory
                    .createCommandsInfo(handler.getCommandType(), handler.getResultType());
            LOG.info("Registered commandsInfo {}", commandsInfo);
            list.add(commandsInfo);
            Integer version = commandsInfo.getVersion();
            if (version != null) {
                // Version comes before id, so version 2 with id abc appends "2abc"; null versions
                // add nothing.
                commandsVersions.append(commandsInfo.getVersion()).append(commandsInfo.getId());
            }
        }
        if (StringUtils.hasText(commandsVersions.toString())) {
            // For example, prefix tcp-gateway with versioned commands becomes
            // tcp-gateway-versioned- followed by 32 hex characters; any change in a version, an id
            // or the set of handlers changes the hash.
            this.serviceQueue = queuePrefix + "-versioned-" + DigestUtils
                    .md5Hex(commandsVersions
                            .toString());
            LOG.info("Service queue {}", serviceQueue);
            for (CommandInfo commandInfo : list) {
                // Only commands that already name a queue are moved to the versioned queue; empty
                // names, and commands without a message group, stay as they are.
                String queueName = commandInfo.getMessageGroupInfo() == null ? null
                        : commandInfo.getMessageGroupInfo().getQueueName();
                if (StringUtils.hasText(queueName)) {
                    commandInfo.getMessageGroupInfo().setQueueName(serviceQueue);
                }
            }
        }
        this.commandInfoList = Collections.unmodifiableList(list);
    }

    /**
     * Filled at startup by registerCommands, and again by every getQueueName call.
     */
    public List<CommandInfo> getCommandInfoList() {
        // Before the first rebuild the field is null, and wrapping null throws
        // NullPointerException.
        return Collections.unmodifiableList(commandInfoList);
    }

    /**
     * Rebuilds every descriptor and may rename queues on each call; checked failures are converted
     * by Throwables.asRuntime and rethrown.
     */
    public String getQueueName(String queuePrefix) {
        try {
            fetchCommands(queuePrefix);
        } catch (Exception e) {
            throw Throwables.asRuntime(e);
        }
        return serviceQueue;
    }

    /**
     * Builds the command list once the context is up, under the service's command queue name.
     */
    @EventListener(ContextRefreshedEvent.class)
    public void registerCommands() {
        // ContextRefreshedEvent can fire more than once, and each firing rebuilds with the
        // configured prefix.
        getQueueName(queuePrefix);
    }
}
