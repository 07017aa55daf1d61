/*
 * Maps a JSON string to a PhoneNumber2.State by its serializedName field rather than the
 * constant's Java name. It returns null when no constant matches.
 */
package com.norsafen.pingtune.api.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.norsafen.pingtune.model.PhoneNumber2.State;

import java.lang.reflect.Type;

public class PhoneNumberStateDeserializer implements JsonDeserializer<State> {

    @Override
    public State deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final String serializedState = json.getAsString();
        if (serializedState != null) {
            final State[] states = State.values();
            // This is a linear scan that stops at the first match, so two constants with the same
            // serializedName would always resolve to the earlier one.
            for (int i = 0; i < states.length; i++)
                if (serializedState.equals(states[i].serializedName)) {
                    return states[i];
                }

        }

        return null;
    }
}
