/*
 * Getters that expose SDK state to a host: the log switch, the analytics init flag, the locale,
 * the hardware string and the app's version code. Three of them read fields of the shared
 * SdkLauncher.instance, so that instance must exist before they are called.
 */
package com.lansaren.bridge;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.analytics.SdkLauncher;
import app.util.Logger;

public class SDKManage {
    private static final String TAG = "SDKManage";

    /**
     * Reads and writes the static Logger flag, so the setting applies to the whole process, not to
     * one SDKManage object.
     */
    public boolean getLogOpenStatus() {
        return Logger.enabled;
    }

    public void setLogOpen(boolean isOpen) {
        Logger.enabled = isOpen;
    }

    public static boolean getThinkingDataInitStatus() {
        return SdkLauncher.instance.thinkingAnalytics.initialized;
    }

    public static String getCurrentLanguage() {
        return SdkLauncher.instance.locale;
    }

    public static int getVersionCode() {
        Context context = UnityPluginUtils.getActivity();
        // The fallback of 1 is returned when the lookup throws, for example when the package is
        // not found or the activity is null.
        int versionCode = 1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.logDebug(TAG, "versionCode = " + versionCode);
        return versionCode;
    }

    public static String getChipset() {
        return SdkLauncher.instance.hardware;
    }
}
