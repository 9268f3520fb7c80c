/*
 * Lets Gson read and write DimensionResource fields as their resource name. Deserializing builds
 * the resource from the JSON string and initializes it through LocalResourcesLoader with the
 * adapter's Context and the flag true; serializing writes back only the name.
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
import com.miletec.framework.resloader.DimensionResource;
import com.miletec.framework.resloader.LocalResourcesLoader;

import java.lang.reflect.Type;

public final class DimensionResourceGsonAdapter implements JsonDeserializer<DimensionResource>, JsonSerializer<DimensionResource> {
    /**
     * Android Context passed to LocalResourcesLoader; the deserialize parameter of the same name
     * shadows it, hence this.context there.
     */
    private final Context context;

    public DimensionResourceGsonAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public DimensionResource deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext context) throws JsonParseException {
        // A JSON null leaves the field null and skips resource initialization.
        if (jsonElement.isJsonNull()) {
            return null;
        }

        final DimensionResource resource = new DimensionResource(jsonElement.getAsString());
        LocalResourcesLoader.initializeResources(this.context, true, resource);
        return resource;
    }

    @Override
    public JsonElement serialize(final DimensionResource resource, final Type type, final JsonSerializationContext context) {
        if (resource == null) {
            return null;
        }

        // Only the name is written, matching what deserialize reads back.
        return new JsonPrimitive(resource.getResourceName());
    }
}
