/*
 * Drives SDKThinkingdataHelper with UnityHost as its listener, and checks what the analytics SDK
 * object stores in its records list. Each test notes records().size() before acting, then reads
 * the records sent since, as "#type #event_name" strings or by inspecting the last record's
 * fields. setUp calls init, and its result arrives as a "ta init" line on the host.
 */
package com.lansaren.bridge.thinkingdata;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.lansaren.bridge.SDKManage;
import com.lansaren.bridge.UnityHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.util.ConfigReader;

/**
 * The ThinkingData jobs as the game calls them through SDKThinkingdataHelper, read back from what
 * the analytics SDK keeps to send.
 */
@RunWith(RobolectricTestRunner.class)
public class ThinkingdataBridgeTest {
    private UnityHost host;
    private SDKThinkingdataHelper ta;

    @Before
    public void setUp() {
        host = new UnityHost().start(new Intent());
        // This is a separate helper from the ones start builds, and its init result is heard by
        // the same host.
        ta = new SDKThinkingdataHelper(host);
        ta.init();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private List<JSONObject> records() {
        return SDKThinkingDataHelperInstance.getThinkingAnalyticsSDK().records;
    }

    private JSONObject last() {
        // This throws if nothing has been recorded yet.
        return records().get(records().size() - 1);
    }

    /** "#type #event_name" of the records sent since `from`. */
    private List<String> sentSince(int from) {
        List<String> sent = new ArrayList<>();
        for (JSONObject record : records().subList(from, records().size())) {
            // Trimming leaves just the type for records without an event name, such as "user_set".
            sent.add((record.optString("#type") + " " + record.optString("#event_name")).trim());
        }
        return sent;
    }

    @Test
    public void initAndEvents() throws Exception {
        assertEquals(asList("ta init 0 thinkingdata init success"), host.take());
        assertTrue(SDKManage.getThinkingDataInitStatus());
        int from = records().size();
        ta.sendEvent("level_up", "{\"level\":3}");
        JSONObject sent = last().getJSONObject("properties");
        assertEquals(3, sent.getInt("level"));
        // The launch's super properties go with it.
        assertEquals("en", sent.getString("sdk_language"));

        ta.sendTimeEvent("buy", "{\"n\":1}");
        assertTrue(last().getJSONObject("properties").has("#zone_offset"));
        // As the expected list shows, timeEvent itself sends a "stage" record without #duration.
        // The following sendEvent of the same name carries the timed #duration.
        ta.timeEvent("stage", "{}");
        assertFalse(last().getJSONObject("properties").has("#duration"));
        ta.sendEvent("stage", "{}");
        assertTrue(last().getJSONObject("properties").has("#duration"));
        ta.setTDFirstEvent("first_pay", "{}");
        // The same event id, o-1, ties the update and the later overwrite to one record.
        ta.setTDUpdatableEvent("order", "{\"state\":1}", "o-1");
        assertEquals("o-1", last().getString("#event_id"));
        ta.setTDOverWritableEvent("order", "{\"state\":2}", "o-1");
        // This sends sdk_close_session, with the count stored as the string "3".
        SDKThinkingDataHelperInstance.reportNumber(3);
        assertEquals("3", last().getJSONObject("properties").getString("sdk_level_count"));
        assertEquals(asList("track level_up", "track buy", "track stage", "track stage", "track_first first_pay",
                "track_update order", "track_overwrite order", "track sdk_close_session"), sentSince(from));
    }

    @Test
    public void initWithoutSettingsFails() {
        // Discards setUp's successful init line, so only the retried init is checked.
        host.take();
        ConfigReader.instance = new ConfigReader() {
            @Override
            public String getConfigValue(Context context, String key) {
                // Only keys starting with "thinkingdata" are hidden, so every other setting still
                // resolves normally.
                return key.startsWith("thinkingdata") ? null : super.getConfigValue(context, key);
            }
        };
        try {
            ta.init();
            assertEquals(asList("ta init 1 thinkingdata init failed"), host.take());
        } finally {
            // Reset in finally, so a failed assertion still leaves the field as null for later
            // tests.
            ConfigReader.instance = null;
        }
    }

    @Test
    public void identity() throws Exception {
        ta.setUserId("player-7");
        assertEquals("player-7", ta.getUserId());
        ta.setLoginId("account-7");
        ta.sendEvent("login", "{}");
        assertEquals("account-7", last().getString("#account_id"));
        // setUserId feeds #distinct_id and setLoginId feeds #account_id. After logoutId only the
        // account id disappears.
        assertEquals("player-7", last().getString("#distinct_id"));
        ta.logoutId();
        ta.sendEvent("logout", "{}");
        assertFalse(last().has("#account_id"));
        assertFalse(ta.getDeviceId().isEmpty());
    }

    @Test
    public void userProperties() throws Exception {
        int from = records().size();
        ta.setUserSet("{\"vip\":2}");
        ta.setUserOnce("{\"first_server\":\"s1\"}");
        ta.setUserAdd("{\"coins\":50}");
        assertEquals(50, last().getJSONObject("properties").getInt("coins"));
        ta.setUserAppend("[\"sword\"]");
        // The appended array lands under the user_list key.
        assertEquals("sword", last().getJSONObject("properties").getJSONArray("user_list").getString(0));
        ta.setUserUnset(new String[]{"vip"});
        ta.userDelete();
        assertEquals(asList("user_set", "user_setOnce", "user_add", "user_append", "user_unset", "user_del"), sentSince(from));
    }

    @Test
    public void superProperties() throws Exception {
        assertTrue(ta.getSuperProperties().has("sdk_country_code"));
        ta.unsetSuperProperty("sdk_country_code");
        assertFalse(ta.getSuperProperties().has("sdk_country_code"));
        // The dynamic super property is added to every event sent afterwards, as the "enter"
        // record shows.
        ta.setDynamicSuperPropertiesTracker("server", "s9");
        ta.sendEvent("enter", "{}");
        assertEquals("s9", last().getJSONObject("properties").getString("server"));
        ta.clearSuperProperties();
        assertEquals(0, ta.getSuperProperties().length());
    }

    @Test
    public void switches() throws Exception {
        int from = records().size();
        ta.enableTracking(false);
        ta.sendEvent("dropped", "{}");
        ta.enableTracking(true);
        ta.optOutTracking();
        ta.sendEvent("dropped", "{}");
        ta.optInTracking();
        // With the clock calibrated to 1000000 ms, the event's #time stays within a minute of that
        // value, not the device's current time.
        ta.calibrateTime(1000000L);
        ta.sendEvent("kept", "{}");
        assertTrue(last().getLong("#time") < 1000000L + 60000L);
        ta.calibrateTimeWithNtp();
        // This records a user_del, then drops events until optInTracking. So of all the sends,
        // only "kept" and that deletion appear.
        ta.optOutTrackingAndDeleteUser();
        ta.sendEvent("dropped", "{}");
        ta.optInTracking();
        assertEquals(asList("track kept", "user_del"), sentSince(from));
    }
}
