/*
 * Abstract callback the game subclasses; onResult pairs a status code with a string map of result
 * values.
 */
package com.lanrato.riversdk.core.callback;

import java.util.Map;

/**
 * Result handed back to the game: status 1 is success.
 */
public abstract class SDKCallback {

    public SDKCallback() {
    }

    public abstract void onResult(int statusCode, Map<String, String> result);
}
