/*
 * Supplies the SDK with one fixed key and value as a dynamic super property, built again each time
 * the SDK asks for it.
 */
package analytics;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicPropertyTracker implements ThinkingAnalyticsSDK.DynamicSuperPropertiesTracker {
    public final String key;
    public final String value;

    public DynamicPropertyTracker (AnalyticsTracker analyticsTracker, String k, String val) {

        key = k;
        value = val;
    }

    @Override
    public JSONObject getDynamicSuperProperties() {
        // A fresh object per call; if put rejects the pair, the empty object is returned.
        JSONObject superProp = new JSONObject();
        try {
            superProp.put(this.key, this.value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return superProp;
    }
}
