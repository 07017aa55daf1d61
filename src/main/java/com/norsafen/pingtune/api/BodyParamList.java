/*
 * Collects key and value pairs for a form body in insertion order, for PingTuneRequest.getBody to
 * encode.
 */
package com.norsafen.pingtune.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered form parameters of a request body. A key may repeat (e.g. "mobile[]"); null values are skipped
 * when the body is encoded.
 */
public class BodyParamList {
    /**
     * Each entry is a two-element array, key then value, read directly by PingTuneRequest in the
     * same package.
     */
    final List<String[]> params = new ArrayList<>();

    public void add(String key, String value) {
        params.add(new String[]{key, value});
    }
}
