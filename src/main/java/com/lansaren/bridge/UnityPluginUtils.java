/*
 * Lets the Unity side read the host Activity from the static SdkLauncher instance, and gives null
 * while no launcher exists.
 */
package com.lansaren.bridge;

import android.app.Activity;

import app.analytics.SdkLauncher;

/**
 * What the Unity side of the plugin reads from the Android side.
 */
public class UnityPluginUtils {

    /**
     * The host activity the game runs in, as SDKActivity.onCreate handed it to the launcher; null
     * before that.
     */
    public static Activity getActivity() {
        // The static field is read once into a local, so a reset between the null check and the
        // field access can't cause a null dereference.
        SdkLauncher launcher = SdkLauncher.instance;
        return launcher == null ? null : launcher.activity;
    }
}
