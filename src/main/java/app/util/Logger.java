package app.util;

import android.util.Log;

/**
 * Wrapper for Android logging methods, active only when enabled.
 */
public class Logger {

    /**
     * Off by default; while false, every debug and warning call is dropped.
     */
    public static boolean enabled = false;

    public static void logDebug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void logWarn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }
}
