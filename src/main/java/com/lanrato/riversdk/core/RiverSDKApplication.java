/*
 * Application base a host extends so the SDK gets its context early: each lifecycle hook runs the
 * framework step first, then hands this application to RiverSDKApplicationProxy.
 */
package com.lanrato.riversdk.core;

import android.app.Application;
import android.content.Context;

/**
 * The host's Application base: hands its context to RiverSDKApplicationProxy and lets it follow
 * the foreground activity.
 */
public class RiverSDKApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        RiverSDKApplicationProxy.attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RiverSDKApplicationProxy.onCreate(this);
    }
}
