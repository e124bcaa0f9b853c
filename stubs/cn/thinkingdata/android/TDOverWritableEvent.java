// Stand-in for the ThinkingData analytics SDK (see cn.thinkingdata.android.ThinkingAnalyticsSDK).
// Later records with the same event id replace all of its properties.
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDOverWritableEvent extends ThinkingAnalyticsEvent {
    public TDOverWritableEvent(String eventName, JSONObject properties, String eventId) {
        super(eventName, properties, eventId);
    }

    @Override
    String type() {
        return "track_overwrite";
    }
}
