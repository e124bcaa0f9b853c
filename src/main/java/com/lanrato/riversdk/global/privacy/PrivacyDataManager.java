/*
 * Stores one JSON config object as a string in app-private SharedPreferences and parses it back on
 * every read, so a saved config survives restarts until the next updateServerConfig overwrites it.
 * getServerConfig turns a missing or unparsable entry into an empty object. getPrivacyUrl
 * therefore returns an empty string, never null, when no URL was saved.
 */
package com.lanrato.riversdk.global.privacy;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the privacy config the server sends at SDK init (TCA "openRule"): the terms/privacy page
 * "privacyUrl" and the rest as sent. It is stored, so the last one holds until the next init reply.
 */
public class PrivacyDataManager {

    private static final String SP_NAME = "RIVERSDK_PRIVACY_CONFIG";
    private static final String KEY_CONFIG = "SERVER_CONFIG";

    private static final PrivacyDataManager INSTANCE = new PrivacyDataManager();

    public static PrivacyDataManager getInstance() {
        return INSTANCE;
    }

    private PrivacyDataManager() {
    }

    /**
     * The application context makes every caller hit the same preferences file, whichever Activity
     * it passes.
     */
    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void updateServerConfig(Context context, JSONObject config) {
        // apply() writes to disk asynchronously, but SharedPreferences updates its in-memory map
        // at once, so a read right after this already sees the new config.
        prefs(context).edit().putString(KEY_CONFIG, config.toString()).apply();
    }

    /**
     * The stored config, or an empty object when none was sent.
     */
    public JSONObject getServerConfig(Context context) {
        try {
            return new JSONObject(prefs(context).getString(KEY_CONFIG, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getPrivacyUrl(Context context) {
        // optString yields "" for an absent key, which the dialog's isEmpty check relies on.
        return getServerConfig(context).optString("privacyUrl");
    }
}
