// Stand-in for the Chartboost SDK: a plain ad service that lets the adapters run. Start
// completes for a non-empty app id and signature, a cache of a non-empty location is filled, a
// show of a cached ad plays it through its callback. Callbacks arrive later on the main looper.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;

public class Chartboost {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean started;

    public static void startWithAppId(Context context, final String appId, final String appSignature,
                                      final StartCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Any non-empty pair starts here; the real SDK checks the credentials with its
                // service.
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) {
                    callback.onStartCompleted(new StartError(StartError.Code.INVALID_CREDENTIALS,
                            new IllegalArgumentException("app id and signature are required")));
                    return;
                }
                started = true;
                callback.onStartCompleted(null);
            }
        });
    }

    public static boolean isSdkStarted() {
        return started;
    }
}
