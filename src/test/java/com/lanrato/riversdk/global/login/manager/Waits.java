/*
 * Helpers for Robolectric tests whose work runs off the main thread. until polls a condition and
 * drains the main looper between polls, so that callbacks posted back to the UI thread get to run.
 * findText searches a view tree for a label. Result records a login answer so a test can block on
 * it through await, which is built on until.
 */
package com.lanrato.riversdk.global.login.manager;

import static org.junit.Assert.fail;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrato.riversdk.core.callback.LoginCallback;

import org.robolectric.Shadows;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test helpers: waiting for background work with the main looper running, a recording login
 * callback, and finding a dialog's text view.
 */
public final class Waits {

    private Waits() {
    }

    /**
     * Checks the condition before every idle, so a condition that is already true costs a single
     * final idle. Polls every 20 ms and fails the test once 15 seconds of wall-clock time have
     * passed.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
        // One more drain after success lets callbacks posted at that moment run before the caller
        // asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first in child order and returns the first match, or null if none. The text
     * argument must not be null. contentEquals compares against any CharSequence, so styled text
     * matches too.
     */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Keeps the first answer of a login. */
    public static final class Result implements LoginCallback<Map<String, String>> {
        /**
         * These fields are volatile because the SDK may answer on another thread while await polls
         * kind.
         */
        public volatile String kind;
        public volatile int code;
        public volatile Map<String, String> data;
        public volatile String msg;

        public Result await() throws Exception {
            until(() -> kind != null);
            return this;
        }

        /**
         * Only the first call wins. For example, onError arriving after onSuccess leaves kind as
         * "success" and keeps its code and data.
         */
        private synchronized void set(String kind, int code, Map<String, String> data, String msg) {
            if (this.kind == null) {
                this.kind = kind;
                this.code = code;
                this.data = data;
                this.msg = msg;
            }
        }

        @Override
        public void onSuccess(int code, Map<String, String> data) {
            set("success", code, data, null);
        }

        @Override
        public void onError(int code, String msg) {
            set("error", code, null, msg);
        }

        @Override
        public void onFailure(int code, String msg) {
            set("failure", code, null, msg);
        }
    }
}
