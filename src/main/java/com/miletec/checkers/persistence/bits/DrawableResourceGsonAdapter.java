/*
 * Lets Gson read and write DrawableResource fields as their resource name. Deserializing builds
 * the resource from the JSON string and initializes it through LocalResourcesLoader with the flag
 * false, unlike the other three adapters; serializing writes back only the name.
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
import com.miletec.framework.resloader.DrawableResource;
import com.miletec.framework.resloader.LocalResourcesLoader;

import java.lang.reflect.Type;

public final class DrawableResourceGsonAdapter implements JsonDeserializer<DrawableResource>, JsonSerializer<DrawableResource> {
    /**
     * Android Context for LocalResourcesLoader; deserialize reaches it as this.context because its
     * own parameter is also named context.
     */
    private final Context context;

    public DrawableResourceGsonAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public DrawableResource deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        // A JSON null maps to a null field with no initialization; a JSON number is accepted too,
        // turned into its text by getAsString.
        if (jsonElement.isJsonNull()) {
            return null;
        }

        final DrawableResource resource = new DrawableResource(jsonElement.getAsString());
        LocalResourcesLoader.initializeResources(this.context, false, resource);
        return resource;
    }

    @Override
    public JsonElement serialize(final DrawableResource resource, final Type type, final JsonSerializationContext context) {
        if (resource == null) {
            return null;
        }

        // Writes the bare name so a written file loads back through deserialize.
        return new JsonPrimitive(resource.getResourceName());
    }
}
