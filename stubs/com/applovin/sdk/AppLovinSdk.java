// Stand-in for the AppLovin SDK: a plain ad service that lets the adapters run. Init completes,
// a preload of a non-empty zone is filled, a show of a loaded ad plays it through its listeners
// (displayed, playback, click, reward, hidden). Callbacks arrive later on the main looper.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static AppLovinSdk instance;
    private boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        final AppLovinSdk sdk = getInstance(context);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Initialization always succeeds here with an empty configuration and no network
                // call, unlike the real SDK, which needs its SDK key and its servers.
                sdk.initialized = true;
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }
}
