package com.qualatra.opentsp.common.messaging;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.qualatra.opentsp.common.messaging.json.JacksonUtils;
import com.qualatra.opentsp.common.utils.Throwables;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.core.annotation.AnnotationUtils;

/**
 * A channel that answers cacheable commands ({@link CacheAware} ones that say so, or classes marked
 * {@link Cacheable}) from a cache of earlier results: equal commands (same class, same JSON) get the
 * stored result until it is expireAfterWrite ms old. With refreshCache > 0 a result older than
 * that is fetched again on its next use. Other commands go to the wrapped channel unchanged.
 */
public class CacheableMessageChannelWrapper extends DefaultMessageChannel {

    private static final ObjectMapper MAPPER = JacksonUtils.objectMapperBuilder();

    private final LoadingCache<CacheKey, Command.Result> results;

    public CacheableMessageChannelWrapper(DefaultMessageChannel channel, Long expireAfterWrite, Long refreshCache) {
        // Shares the wrapped channel's callbacks, so a result arriving at either channel reaches a
        // load waiting here.
        super(channel);
        CacheBuilder<Object, Object> builder = CacheBuilder.newBuilder()
                .expireAfterWrite(expireAfterWrite, TimeUnit.MILLISECONDS);
        if (refreshCache != null && refreshCache > 0) {
            // Once refreshCache ms have passed since a write, the next read of that entry starts a
            // reload through the loader below.
            builder.refreshAfterWrite(refreshCache, TimeUnit.MILLISECONDS);
        }
        this.results = builder.build(new CacheLoader<CacheKey, Command.Result>() {
            @Override
            public Command.Result load(CacheKey key) throws Exception {
                // Goes through DefaultMessageChannel.sendAndReceive, not through this class, so a
                // load is never answered from the cache itself.
                return CacheableMessageChannelWrapper.super.sendAndReceive(key.command);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <M extends Command<?>, R extends Command.Result> R sendAndReceive(M payload) throws Exception {
        if (!isCacheable(payload)) {
            return super.sendAndReceive(payload);
        }
        try {
            // Guava loads an equal key only once, so concurrent callers with equal commands wait
            // for the same result.
            return (R) results.get(new CacheKey(payload));
        } catch (ExecutionException e) {
            // Guava wraps a checked exception from the load in ExecutionException, and its cause
            // is what gets rethrown.
            throw Throwables.asRuntime((Exception) e.getCause());
        }
    }

    static boolean isCacheable(Object command) {
        if (command instanceof CacheAware) {
            return ((CacheAware) command).isCacheable();
        }
        return AnnotationUtils.findAnnotation(command.getClass(), Cacheable.class) != null;
    }

    private static final class CacheKey {
        private final Command<?> command;
        private final String json;

        private CacheKey(Command<?> command) throws JsonProcessingException {
            this.command = command;
            // The class name comes first, so two command classes that serialize to the same JSON
            // do not share a result.
            this.json = command.getClass().getName() + MAPPER.writeValueAsString(command);
        }

        @Override
        public boolean equals(Object o) {
            // Equality uses only the JSON. The command kept for loading is the one from the first
            // caller with that key.
            return o instanceof CacheKey && json.equals(((CacheKey) o).json);
        }

        @Override
        public int hashCode() {
            return json.hashCode();
        }
    }
}
