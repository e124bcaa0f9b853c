/*
 * Static wrappers over android.util.Log. String.valueOf makes every message text, so a null
 * message logs as "null".
 */
package com.lanrato.riversdk.common.log;

import android.util.Log;

/**
 * The SDK's log lines go through here to android.util.Log.
 */
public class LogHelper {

    private LogHelper() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void exception(String tag, Throwable throwable) {
        // Logs the throwable's own text as the message, followed by its stack trace, at error
        // level.
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
