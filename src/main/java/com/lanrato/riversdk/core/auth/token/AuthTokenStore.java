/*
 * Saves, reads and removes one string under a fixed key in a private SharedPreferences file. It
 * always goes through the application context, so a passed activity is not kept.
 */
package com.lanrato.riversdk.core.auth.token;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the AuthInfo JSON text in the app's private preferences.
 */
public class AuthTokenStore {

    private static final String SP_NAME = "RIVERSDK_AUTH_TOKEN";

    private static final String KEY_AUTH_TOKEN = "AUTH_TOKEN";

    public void saveAuthToken(Context context, String authToken) {
        // apply writes to disk in the background; a following getAuthToken already sees the new
        // value in memory.
        getPreferences(context).edit().putString(KEY_AUTH_TOKEN, authToken).apply();
    }

    public String getAuthToken(Context context) {
        // Returns "" when nothing is saved or after clearAuthToken.
        return getPreferences(context).getString(KEY_AUTH_TOKEN, "");
    }

    public void clearAuthToken(Context context) {
        getPreferences(context).edit().remove(KEY_AUTH_TOKEN).apply();
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
