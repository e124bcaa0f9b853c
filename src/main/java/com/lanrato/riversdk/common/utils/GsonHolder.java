/*
 * Shares one Gson built when the class loads, which is thread-safe, so all callers can use it at
 * once.
 */
package com.lanrato.riversdk.common.utils;

import com.google.gson.Gson;

/**
 * One shared Gson.
 */
public class GsonHolder {

    private static final Gson GSON = new Gson();

    private GsonHolder() {
    }

    public static Gson getInstance() {
        return GSON;
    }
}
