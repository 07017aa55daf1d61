/*
 * Turns a JSON string into an enum constant: Gson supplies the target type, which is cast to the
 * enum class and passed with the string to EnumUtils.parse.
 */
package com.norsafen.pingtune.api.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.norsafen.pingtune.utils.EnumUtils;

import java.lang.reflect.Type;

public class EnumDeserializer<T extends Enum> implements JsonDeserializer<T> {

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final String str = json.getAsString();
        final Class<T> clazz = (Class<T>) typeOfT;
        return EnumUtils.parse(clazz, str);
    }
}
