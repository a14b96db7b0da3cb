/*
 * Jackson module that plugs a MimeType serializer and deserializer into any ObjectMapper it is
 * registered with. When the mapper registers the module, Jackson calls setupModule, which builds
 * one serializer set and one deserializer set, fills each with the MimeType handler and hands both
 * to the setup context. From then on that mapper writes and reads MimeType values through these
 * handlers.
 */
package com.qualatra.opentsp.common.messaging.json;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleDeserializers;
import com.fasterxml.jackson.databind.module.SimpleSerializers;

import org.springframework.util.MimeType;

/**
 * Jackson module
 */
public class OpentspJacksonModule extends Module {
    @Override
    public String getModuleName() {
        // The module name is the fully qualified class name, so it stays the same for every
        // instance.
        return getClass().getName();
    }

    @Override
    public Version version() {
        // Fixed version 1.0.0 with no snapshot info, group or artifact id.
        return new Version(1, 0, 0, null, null, null);
    }

    @Override
    public void setupModule(final SetupContext setupContext) {
        final SimpleSerializers simpleSerializers = new SimpleSerializers();
        addSerializers(simpleSerializers);
        // Handlers only take effect once added to the context; filling the sets alone does not
        // change the mapper.
        setupContext.addSerializers(simpleSerializers);

        final SimpleDeserializers simpleDeserializers = new SimpleDeserializers();
        addDeserializers(simpleDeserializers);
        setupContext.addDeserializers(simpleDeserializers);
    }

    private void addDeserializers(final SimpleDeserializers simpleDeserializers) {
        simpleDeserializers.addDeserializer(MimeType.class, new MimeTypeDeserializer());
    }

    private void addSerializers(final SimpleSerializers simpleSerializers) {
        simpleSerializers.addSerializer(MimeType.class, new MimeTypeSerializer());
    }
}
