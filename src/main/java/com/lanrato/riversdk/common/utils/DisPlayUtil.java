/*
 * Reads orientation and pixel size from the given context's resources at each call, so the values
 * follow the configuration of that moment.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen orientation and size in pixels.
 */
public class DisPlayUtil {

    private DisPlayUtil() {
    }

    public static boolean isScreenPortrait(Context context) {
        // Landscape and undefined orientations both give false.
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getDeviceHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getDeviceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }
}
