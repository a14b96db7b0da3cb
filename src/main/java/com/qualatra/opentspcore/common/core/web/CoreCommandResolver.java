/*
 * Maps URL templates to command classes by scanning environment properties under a prefix. Each
 * property name is a class name and its value a URL. The class map is built once, in the
 * constructor, and is read-only. Names that do not load as classes but whose value starts with "/"
 * go to a separate map of pluggable URLs. The mapper reads both URL sets, and the argument
 * processors turn a matched template back into a command class or a new instance.
 */
package com.qualatra.opentspcore.common.core.web;

import com.qualatra.opentsp.common.messaging.Command;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.bind.RelaxedPropertyResolver;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class CoreCommandResolver {

    private static final Logger LOGGER = LoggerFactory.getLogger(CoreCommandResolver.class);
    private final Map<String, Class<?>> coreCommandMappings;
    /**
     * Keyed by full property name; each value is a one-element URL set.
     */
    private final Map<String, Set<String>> commandIDMappings = new HashMap<String, Set<String>>(100, 0.4f);

    /**
     * The map is built only from the value read in the constructor, so a later change to this
     * field does not rebuild it.
     */
    @Value("${command.prefix:com.}")
    private String commandPrefix = "com.";

    @Autowired
    public CoreCommandResolver(Environment env) {
        // field injection happens after construction, so the prefix is read here directly
        this.commandPrefix = env.getProperty("command.prefix", "com.");
        this.coreCommandMappings = Collections.unmodifiableMap(buildCommandClassMapping(env));
    }

    public Set<String> getTemplateUrls() {
        return coreCommandMappings.keySet();
    }

    private Map<String, Class<?>> buildCommandClassMapping(Environment env) {
        Map<String, Class<?>> commandInfoTempMappings = new HashMap<String, Class<?>>(100, 0.5f);

        // Example: with prefix "com." and the property com.acme.FooCommand=/foo, the sub-property
        // key is "acme.FooCommand" and the prefix is put back to give the class name.
        for (final Map.Entry<String, Object> entry : new RelaxedPropertyResolver(env).getSubProperties(commandPrefix).entrySet()) {
            final String key = commandPrefix + entry.getKey();
            try {
                addCommandToMapping(key, (String) entry.getValue(), commandInfoTempMappings);
            } catch (ClassNotFoundException e) {
                // Only names that fail to load as classes reach here; a class that loads but is
                // not a Command is dropped without a trace.
                if (entry.getValue() instanceof String) {
                    addPluggableCommandToMapping(key, (String) entry.getValue());
                }
            }
        }
        return commandInfoTempMappings;
    }

    private void addCommandToMapping(String key, String value, Map<String, Class<?>> commandInfoTempMappings)
            throws ClassNotFoundException {
        final Class<?> clazz = Class.forName(key);
        if (Command.class.isAssignableFrom(clazz)) {
            // The URL becomes the key, so if two classes share a URL, the one processed last wins.
            commandInfoTempMappings.put(value, clazz);
        }
    }

    public Collection<String> getInfoCommandTemplateUrls() {
        // Returns a fresh union on each call; a URL listed under several keys appears once.
        Set<String> results = new HashSet<String>();
        for (Set<String> urls : commandIDMappings.values()) {
            results.addAll(urls);
        }
        return results;
    }

    private void addPluggableCommandToMapping(String key, String value) {
        if (value.startsWith("/")) {
            commandIDMappings.put(key, Collections.singleton(value));
        }
    }

    /**
     * The lookup matches the template itself, such as "/foo/{id}", not a concrete path; an unknown
     * template throws IllegalArgumentException through assertNotNull.
     */
    public Class<?> getCommand(String uri) {
        final Class<?> clazz = coreCommandMappings.get(uri);
        return assertNotNull(clazz, uri);
    }

    public static <T> T assertNotNull(final T t, String uri) {
        if (t == null) {
            throw new IllegalArgumentException("URL: " + uri + " is not binded with any Command");
        }
        return t;
    }

    public Object getCommandObject(String uri) {
        // The mapped class needs a usable no-argument constructor, otherwise BeanUtils throws
        // BeanInstantiationException.
        return BeanUtils.instantiateClass(getCommand(uri));
    }
}
