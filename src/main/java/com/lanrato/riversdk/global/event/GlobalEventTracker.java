/*
 * Sends every tracked event to the parent handler while superTrackingEnabled is set, and to
 * TcaCoreManager.checkEvent in every case, passing itself as the listener. When onEventTriggered
 * is called, it switches to the main thread, folds finish_add_server into add_server, and hands
 * the name to the review-dialog check and the popup manager for the current Activity. The trigger
 * match and unmatch callbacks do nothing.
 */
package com.lanrato.riversdk.global.event;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.monitor.handler.TrackEventHandler;
import com.lanrato.riversdk.core.review.GameReviewManager;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.core.trigger.listener.TriggerListener;
import com.lanrato.riversdk.global.popup.PopupManager;
import com.lanrato.riversdk.global.tca.TcaCoreManager;

import java.util.Map;

public class GlobalEventTracker extends TrackEventHandler implements TriggerListener {

    /**
     * Gates only the call to the parent handler; TCA forwarding happens whatever its value.
     */
    private boolean superTrackingEnabled = true;

    public GlobalEventTracker(Context context) {
        super(context);
    }

    private void sendToTca(String eventType, String eventName, String eventValue) {
        TcaCoreManager.getInstance().checkEvent(eventType, eventName, eventValue, this);
    }

    @Override
    public void onEventTriggered(final String eventType, final String eventName, final String eventValue) {
        // Posted to the main thread so both managers, which receive the current Activity, run on
        // the UI thread whichever thread reported the event; the Activity is read when the task
        // runs, not when the event arrived.
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity currentActivity = RiverSDKApplicationProxy.getCurrentActivity();
                String name = eventName;
                // Both names share one key: an event finish_add_server reaches the review check
                // and the popup as add_server, with eventValue unchanged.
                if ("finish_add_server".equals(name)) {
                    name = "add_server";
                }
                GameReviewManager.getInstance().checkShowReviewDialog(currentActivity, name, eventValue);
                PopupManager.getInstance().showPopup(currentActivity, name);
            }
        });
    }

    @Override
    public void trackEvent(String category, String action, Map<String, Object> map) {
        if (superTrackingEnabled) {
            super.trackEvent(category, action, map);
        }
        // eventValue stays an empty string when the map is null or lacks the key; otherwise any
        // object is stringified, e.g. Integer 5 becomes "5".
        String eventValue = "";
        if (map != null) {
            Object customData = map.get("eventValue");
            if (customData != null) {
                eventValue = String.valueOf(customData);
            }
        }
        sendToTca(category, action, eventValue);
    }

    @Override
    public void trackGameEvent(String category, String action, String eventValue) {
        if (superTrackingEnabled) {
            super.trackGameEvent(category, action, eventValue);
        }
        sendToTca(category, action, eventValue);
    }

    @Override
    public void trackEvent(String action) {
        if (superTrackingEnabled) {
            super.trackEvent(action);
        }
        // Overloads without a category send an empty string as the TCA event type.
        sendToTca("", action, "");
    }

    @Override
    public void trackEvent(String category, String action) {
        if (superTrackingEnabled) {
            super.trackEvent(category, action);
        }
        sendToTca(category, action, "");
    }

    @Override
    public void trackEvent(String action, Map<String, Object> map) {
        if (superTrackingEnabled) {
            super.trackEvent(action, map);
        }
        String eventValue = "";
        if (map != null) {
            Object customData = map.get("eventValue");
            if (customData != null) {
                eventValue = String.valueOf(customData);
            }
        }
        sendToTca("", action, eventValue);
    }

    @Override
    public void onTriggerMatched(Trigger trigger) {
    }

    @Override
    public void onTriggerUnmatched(Trigger trigger) {
    }
}
