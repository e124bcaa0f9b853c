// Stand-in for the Facebook Audience Network SDK: a plain ad service that lets the adapters run.
// Init completes, a load for a non-empty placement is filled, a show plays the ad through its
// listener. Every callback arrives later on the main looper, as with the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The application the SDK was initialised in. */
    static Context initializedIn;

    public static boolean isInitialized(Context context) {
        return initializedIn != null && initializedIn == context.getApplicationContext();
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder(context.getApplicationContext());
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        private final boolean success;
        private final String message;

        InitResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class InitSettingsBuilder {
        private final Context application;
        private InitListener listener;

        InitSettingsBuilder(Context application) {
            this.application = application;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            final InitListener l = listener;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    initializedIn = application;
                    // Init always reports success here.
                    l.onInitialized(new InitResult(true, "Initialized"));
                }
            });
        }
    }
}
