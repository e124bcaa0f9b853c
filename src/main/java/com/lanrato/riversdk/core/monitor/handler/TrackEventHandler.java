/*
 * Every tracking overload ends in one log line written by record, which formats category, action
 * and value. The overloads only fill in "" for a missing category or value and turn a map into its
 * string form.
 */
package com.lanrato.riversdk.core.monitor.handler;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.Map;

/**
 * Base event sink of RiverDataMonitor. Each overload records its event once and never calls
 * another overload, so a subclass that overrides them all sees every event once.
 */
public class TrackEventHandler {

    private static final String TAG = "TrackEventHandler";

    /**
     * Events go to the log, so the context the subclass passes is not kept.
     */
    public TrackEventHandler(Context context) {
    }

    public void trackEvent(String category, String action, Map<String, Object> map) {
        // String.valueOf turns a null map into the text "null" instead of failing.
        record(category, action, String.valueOf(map));
    }

    public void trackGameEvent(String category, String action, String eventValue) {
        record(category, action, eventValue);
    }

    public void trackEvent(String action) {
        record("", action, "");
    }

    public void trackEvent(String category, String action) {
        record(category, action, "");
    }

    public void trackEvent(String action, Map<String, Object> map) {
        record("", action, String.valueOf(map));
    }

    /**
     * An empty category or value shows as "category=" or "value=" with nothing after it. For
     * example, trackEvent("open") logs "event category= action=open value=".
     */
    private void record(String category, String action, String value) {
        LogHelper.i(TAG, "event category=" + category + " action=" + action + " value=" + value);
    }
}
