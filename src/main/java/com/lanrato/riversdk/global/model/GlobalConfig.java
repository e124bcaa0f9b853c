/*
 * Process-wide singleton for server settings. skinBrand is volatile, so every thread sees a change
 * at once, and clearConfig puts it back to its empty default.
 */
package com.lanrato.riversdk.global.model;

/**
 * Settings the server hands the SDK, such as the skin brand the web pages are drawn in. Nothing in
 * this build sets one, so it reads "". clearConfig forgets them.
 */
public class GlobalConfig {

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private volatile String skinBrand = "";

    private GlobalConfig() {
    }

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public String getSkinBrand() {
        return skinBrand;
    }

    public void clearConfig() {
        skinBrand = "";
    }
}
