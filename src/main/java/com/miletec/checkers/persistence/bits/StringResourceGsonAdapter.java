/*
 * Lets Gson read and write StringResource fields as their resource name. Deserializing builds the
 * resource from the JSON string and initializes it through LocalResourcesLoader with the adapter's
 * Context and the flag true; serializing emits only the name.
 */
package com.miletec.checkers.persistence.bits;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.miletec.framework.resloader.LocalResourcesLoader;
import com.miletec.framework.resloader.StringResource;

import java.lang.reflect.Type;

public final class StringResourceGsonAdapter implements JsonDeserializer<StringResource>, JsonSerializer<StringResource> {
    /**
     * Android Context used for initialization; deserialize refers to it as this.context since its
     * parameter reuses the name.
     */
    private final Context context;

    public StringResourceGsonAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public StringResource deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        // A JSON null stays null and is never initialized.
        if (jsonElement.isJsonNull()) {
            return null;
        }

        final StringResource resource = new StringResource(jsonElement.getAsString());
        LocalResourcesLoader.initializeResources(this.context, true, resource);
        return resource;
    }

    @Override
    public JsonElement serialize(final StringResource resource, final Type type, final JsonSerializationContext context) {
        if (resource == null) {
            return null;
        }

        // Emits only the name, the same form deserialize accepts.
        return new JsonPrimitive(resource.getResourceName());
    }
}
