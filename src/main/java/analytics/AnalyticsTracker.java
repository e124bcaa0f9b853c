/*
 * Keeps an Android context and a ThinkingAnalytics SDK handle alongside an initialized flag, and
 * offers two helpers: the fixed set of automatic event types to enable and a JSON parser that
 * swallows errors.
 */
package analytics;

import android.content.Context;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {
    public boolean initialized = false;
    public Context context;
    public ThinkingAnalyticsSDK analyticsSdk;

    public AnalyticsTracker (Context context) {

        this.context = context;
    }

    /**
     * Returns a new mutable list on each call holding six automatic events, from install through
     * crash.
     */
    public final List getAutoTrackEventTypes() {
        List result = new ArrayList();
        result.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        result.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        result.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        result.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        result.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        result.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        return result;
    }

    /**
     * Returns null instead of throwing when the text is not valid JSON, so callers must check the
     * result.
     */
    public JSONObject parseJson(String json) {
        JSONObject data = null;
        try {
            data = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
