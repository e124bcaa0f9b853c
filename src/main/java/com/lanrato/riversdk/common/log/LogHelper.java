package com.lanrato.riversdk.common.log;

import android.util.Log;

/**
 * The SDK's log lines go through here to android.util.Log; setEnabled(false) silences them.
 */
public class LogHelper {

    private static volatile boolean enabled = true;

    private LogHelper() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void exception(String tag, Throwable throwable) {
        if (enabled) {
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }
}
