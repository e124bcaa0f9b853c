/*
 * Reads the Android id through the context's content resolver.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's own identifiers.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The Android id of this device and app signing key, or "" when the system has none.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Maps a null from the system to "", so callers can test with StringUtils.isEmpty.
        return androidId == null ? "" : androidId;
    }
}
