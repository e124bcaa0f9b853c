// Stand-in for the ThinkingData analytics SDK (see cn.thinkingdata.android.ThinkingAnalyticsSDK).
// An event of a special kind: its record type and the id that ties its records together.
package cn.thinkingdata.android;

import org.json.JSONObject;

public abstract class ThinkingAnalyticsEvent {
    final String eventName;
    final JSONObject properties;
    final String eventId;

    ThinkingAnalyticsEvent(String eventName, JSONObject properties, String eventId) {
        this.eventName = eventName;
        this.properties = properties;
        this.eventId = eventId;
    }

    abstract String type();
}
