// Stand-in for the ThinkingData analytics SDK (see cn.thinkingdata.android.ThinkingAnalyticsSDK).
// Later records with the same event id update the properties they name.
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDUpdatableEvent extends ThinkingAnalyticsEvent {
    public TDUpdatableEvent(String eventName, JSONObject properties, String eventId) {
        super(eventName, properties, eventId);
    }

    @Override
    String type() {
        return "track_update";
    }
}
