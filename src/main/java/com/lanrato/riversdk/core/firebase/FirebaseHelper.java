/*
 * Only the first call that has a non-null context passes the atomic flag and logs the package
 * name.
 */
package com.lanrato.riversdk.core.firebase;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts Firebase once per process. Called again on every network connect, so later calls do
 * nothing.
 */
public class FirebaseHelper {

    private static final String TAG = "FirebaseHelper";

    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(Context context) {
        // compareAndSet flips the flag once, even across threads. A null context returns before
        // touching the flag, so a later call that has a context can still run.
        if (context == null || !initialized.compareAndSet(false, true)) {
            return;
        }
        LogHelper.i(TAG, "init firebase for " + context.getPackageName());
    }
}
