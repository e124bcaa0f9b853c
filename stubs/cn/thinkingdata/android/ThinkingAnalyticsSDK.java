// Stand-in for the ThinkingData analytics SDK, whose data goes to its maker's receiver and whose
// clock calibration asks a public NTP server. One instance per app id keeps, in memory, every
// record it would send (records: "#type", "#event_name", "#time", "#distinct_id", "#account_id",
// "properties") together with the identity, super properties and switches that shape them, and
// answers its getters from that state.
package cn.thinkingdata.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private static long timeOffsetMillis;
    private static boolean trackLog;

    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH }

    public enum ThinkingdataNetworkType { NETWORKTYPE_DEFAULT, NETWORKTYPE_WIFI }

    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    /** Every record this instance has made, oldest first, as it would send them. */
    public final List<JSONObject> records = new ArrayList<>();

    private final TDConfig config;
    /**
     * A new random id is made for each instance in each process, whereas the real SDK keeps its
     * device id across launches.
     */
    private final String deviceId = UUID.randomUUID().toString();
    private String distinctId = deviceId;
    private String accountId;
    private JSONObject superProperties = new JSONObject();
    private DynamicSuperPropertiesTracker dynamicTracker;
    private final Map<String, Long> timedEvents = new HashMap<>();
    private boolean trackingEnabled = true;
    private boolean optedOut;
    private boolean installTracked;
    private ThinkingdataNetworkType networkType = ThinkingdataNetworkType.NETWORKTYPE_DEFAULT;

    ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        synchronized (instances) {
            ThinkingAnalyticsSDK sdk = instances.get(config.appId);
            if (sdk == null) {
                sdk = new ThinkingAnalyticsSDK(config);
                instances.put(config.appId, sdk);
            }
            return sdk;
        }
    }

    /** The instance made earlier for this app id; null when there is none. */
    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        synchronized (instances) {
            return instances.get(appId);
        }
    }

    /** Sets the SDK clock to the given time in milliseconds. */
    public static void calibrateTime(long timestamp) {
        timeOffsetMillis = timestamp - System.currentTimeMillis();
    }

    /** The stand-in asks no time server and keeps the device clock. */
    public static void calibrateTimeWithNtp(String... ntpServers) {
        timeOffsetMillis = 0;
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    /**
     * Only APP_INSTALL and APP_START take effect in this stub, and APP_START is recorded once at
     * this call; the real SDK also tracks app end, screens, clicks and crashes and records a start
     * on each launch, and counts install once per installation rather than once per instance.
     */
    public void enableAutoTrack(List<AutoTrackEventType> types) {
        if (types.contains(AutoTrackEventType.APP_INSTALL) && !installTracked) {
            installTracked = true;
            track("ta_app_install", null);
        }
        if (types.contains(AutoTrackEventType.APP_START)) {
            track("ta_app_start", null);
        }
    }

    public String getDistinctId() {
        return distinctId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void identify(String id) {
        distinctId = id;
    }

    public void login(String id) {
        accountId = id;
    }

    public void logout() {
        accountId = null;
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public synchronized void unsetSuperProperty(String name) {
        superProperties.remove(name);
    }

    public synchronized JSONObject getSuperProperties() {
        JSONObject copy = new JSONObject();
        merge(copy, superProperties);
        return copy;
    }

    public synchronized void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    public void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        dynamicTracker = tracker;
    }

    public void setNetworkType(ThinkingdataNetworkType type) {
        networkType = type;
    }

    /** The stand-in's pages send nothing, so the web view has nothing to report through it. */
    public void setJsBridge(WebView webView) {
    }

    public void enableTracking(boolean enabled) {
        trackingEnabled = enabled;
    }

    /** Stops all tracking and forgets the super properties and running timers. */
    public synchronized void optOutTracking() {
        optedOut = true;
        synchronized (timedEvents) {
            timedEvents.clear();
        }
        superProperties = new JSONObject();
    }

    public void optOutTrackingAndDeleteUser() {
        user_delete();
        optOutTracking();
    }

    public void optInTracking() {
        optedOut = false;
    }

    public void timeEvent(String eventName) {
        synchronized (timedEvents) {
            timedEvents.put(eventName, SystemClock.elapsedRealtime());
        }
    }

    public void track(String eventName, JSONObject properties) {
        trackEvent("track", eventName, properties, new Date(now()), null, null);
    }

    public void track(String eventName, JSONObject properties, Date time, TimeZone timeZone) {
        trackEvent("track", eventName, properties, time, timeZone, null);
    }

    public void track(ThinkingAnalyticsEvent event) {
        String id = event instanceof TDFirstEvent ? deviceId : event.eventId;
        trackEvent(event.type(), event.eventName, event.properties, new Date(now()), null, id);
    }

    public void user_set(JSONObject properties) {
        user("user_set", properties);
    }

    public void user_setOnce(JSONObject properties) {
        user("user_setOnce", properties);
    }

    public void user_add(JSONObject properties) {
        user("user_add", properties);
    }

    public void user_append(JSONObject properties) {
        user("user_append", properties);
    }

    public void user_unset(String... names) {
        JSONObject properties = new JSONObject();
        try {
            for (String name : names) {
                properties.put(name, 0);
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        user("user_unset", properties);
    }

    public void user_delete() {
        user("user_del", null);
    }

    private void trackEvent(String type, String eventName, JSONObject properties, Date time,
                            TimeZone timeZone, String eventId) {
        if (!canTrack()) {
            return;
        }
        JSONObject all = new JSONObject();
        synchronized (this) {
            merge(all, superProperties);
        }
        DynamicSuperPropertiesTracker tracker = dynamicTracker;
        if (tracker != null) {
            merge(all, tracker.getDynamicSuperProperties());
        }
        merge(all, properties);
        try {
            Long start;
            synchronized (timedEvents) {
                start = timedEvents.remove(eventName);
            }
            if (start != null) {
                all.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
            }
            if (timeZone != null) {
                all.put("#zone_offset", timeZone.getOffset(time.getTime()) / 3600000.0);
            }
            // Records hold no preset properties such as #os, #lib or #network_type, which the real
            // SDK adds to each event; here the network type shows only in the log line.
            JSONObject record = record(type, all, time);
            record.put("#event_name", eventName);
            if (eventId != null) {
                record.put(type.equals("track_first") ? "#first_check_id" : "#event_id", eventId);
            }
            add(record);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }

    private void user(String type, JSONObject properties) {
        if (!canTrack()) {
            return;
        }
        try {
            JSONObject copy = new JSONObject();
            merge(copy, properties);
            add(record(type, copy, new Date(now())));
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }

    private boolean canTrack() {
        return trackingEnabled && !optedOut;
    }

    private JSONObject record(String type, JSONObject properties, Date time) throws JSONException {
        JSONObject record = new JSONObject();
        record.put("#type", type);
        record.put("#time", time.getTime());
        record.put("#distinct_id", distinctId);
        if (accountId != null) {
            record.put("#account_id", accountId);
        }
        record.put("properties", properties);
        return record;
    }

    private synchronized void add(JSONObject record) {
        records.add(record);
        if (trackLog) {
            Log.i(TAG, "to " + config.serverUrl + " over " + networkType + ": " + record);
        }
    }

    private static long now() {
        return System.currentTimeMillis() + timeOffsetMillis;
    }

    private static void merge(JSONObject into, JSONObject from) {
        if (from == null) {
            return;
        }
        try {
            Iterator<String> keys = from.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                into.put(key, from.get(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }
}
