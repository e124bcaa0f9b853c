// Stand-in for the ThinkingData analytics SDK (see cn.thinkingdata.android.ThinkingAnalyticsSDK).
// Counted once per device: its check id is the device id.
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDFirstEvent extends ThinkingAnalyticsEvent {
    public TDFirstEvent(String eventName, JSONObject properties) {
        super(eventName, properties, null);
    }

    @Override
    String type() {
        return "track_first";
    }
}
