/*
 * Reads and writes ints in a named private SharedPreferences file.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

/**
 * Values in the app's SharedPreferences files.
 */
public class SpUtils {

    private SpUtils() {
    }

    public static void putInt(Context context, String spName, String key, int value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // getInt right after sees the new value.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String spName, String key, int defValue) {
        // defValue comes back when the key was never stored.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
