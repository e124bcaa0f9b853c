// Stand-in for the Bugly crash reporting SDK, whose reports go to its maker's servers: keeps the
// app id it was started with and writes each caught exception to the log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String appId;

    /**
     * Installs no uncaught-crash handler, unlike Bugly.
     */
    public static void initCrashReport(Context context, String id, boolean debug) {
        appId = id;
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught exception (app " + appId + ")", throwable);
    }
}
