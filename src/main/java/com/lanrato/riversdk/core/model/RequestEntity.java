/*
 * Collects request parameters as text in a LinkedHashMap, so iterating the entries keeps the order
 * in which they were put. obtain copies a Bundle's non-null values as text.
 */
package com.lanrato.riversdk.core.model;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request, in the order they were put. toString is the whole request as
 * one JSON object, the form it is stored in.
 */
public class RequestEntity extends LinkedHashMap<String, String> {

    /**
     * Every entry of the bundle as text; a null value is left out.
     */
    public static RequestEntity obtain(Bundle bundle) {
        RequestEntity entity = new RequestEntity();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    // Values are turned into text; for example, an Integer 3 becomes "3" and a
                    // boolean true becomes "true".
                    entity.put(key, String.valueOf(value));
                }
            }
        }
        return entity;
    }

    /**
     * Returns null both for a missing key and for a key put with null.
     */
    public String getValue(String key) {
        return get(key);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : entrySet()) {
            try {
                // JSONObject.put with a null value removes the key, so an entry put with null is
                // also left out of the JSON.
                json.put(entry.getKey(), entry.getValue());
            } catch (org.json.JSONException ignored) {
                // a null key can't be written; such an entry is left out
            }
        }
        return json.toString();
    }
}
