/*
 * Keeps process-wide statics for code that has no context: the application, set first from
 * attachBaseContext and replaced in onCreate, and a weak reference to the latest created or
 * resumed activity, which lifecycle callbacks registered in onCreate keep up to date. The host
 * must call attachBaseContext and then onCreate, as RiverSDKApplication does. Before that,
 * getContext returns null and no activity is tracked.
 */
package com.lanrato.riversdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the application context and the activity in the foreground for code that has neither.
 */
public class RiverSDKApplicationProxy {

    /**
     * Volatile so that a value written on the main thread is seen by other threads calling
     * getContext.
     */
    private static volatile Context appContext;

    /**
     * Starts as an empty reference rather than null, so getCurrentActivity needs no null check. It
     * is weak so that a finished activity can still be collected.
     */
    private static volatile WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private static final Application.ActivityLifecycleCallbacks LIFECYCLE =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    currentActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    currentActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Clears the reference only if the destroyed activity is the tracked one.
                    // Example: A is resumed, then B is created and resumed, then B is destroyed;
                    // the result is null, not A, until A resumes again.
                    if (currentActivity.get() == activity) {
                        currentActivity = new WeakReference<>(null);
                    }
                }
            };

    private RiverSDKApplicationProxy() {
    }

    static void attachBaseContext(Application application) {
        // Too early for getApplicationContext, so the application itself serves until onCreate
        // replaces it.
        appContext = application;
    }

    /**
     * Keeps the application's context and follows its activities from now on.
     */
    static void onCreate(Application application) {
        appContext = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(LIFECYCLE);
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * The last activity created or resumed that is not yet destroyed, or null.
     */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }
}
