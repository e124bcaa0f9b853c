/*
 * Two static helpers: a seconds-based time stamp and a check for an activity that can still be
 * used.
 */
package com.lanrato.riversdk.common.utils;

import android.app.Activity;

/**
 * Small shared helpers.
 */
public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * The current time in seconds since the epoch, as the decimal text that requests send as
     * "timeStamp" and sign.
     */
    public static String getTimeStamp() {
        // Integer division drops the milliseconds, so 1234567 ms gives "1234".
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /**
     * True for an activity that is neither finishing nor destroyed.
     */
    public static boolean isValidActivity(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
