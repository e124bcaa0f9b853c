package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Utility class for running callbacks on the main thread.
 */
public class MainThread {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs inline when called on the main thread; from any other thread it is queued and runs
     * later.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
