/*
 * Runs the app's launch path through UnityHost under SDKApplication and checks the state it leaves
 * behind. That covers the launch source SdkLauncher reads from the starting Intent and the
 * g_opengame event it records. It also covers a launch without analytics settings, the values
 * SDKManage reports, and the nulling of every ad singleton when the host stops. Tests that need a
 * fresh start set SdkLauncher.instance to null first, and every ConfigReader override is cleared
 * in finally.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.Uri;

import com.lansaren.bridge.SDKManage;
import com.lansaren.bridge.UnityHost;
import com.lansaren.bridge.download.SDKDownLoadHelper;
import com.lansaren.bridge.thinkingdata.SDKThinkingDataHelperInstance;
import com.lansaren.polymerizationsdk.activity.SDKApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import ad.mediation.AdMobAdapter;
import ad.mediation.AppLovinAdManager;
import ad.mediation.ChartboostAdapter;
import ad.mediation.FacebookAdsApi;
import ad.mediation.FairBidAdapter;
import ad.mediation.IronSourceAdsApi;
import ad.mediation.UnityAdsApi;
import ad.mediation.VungleAdManager;
import app.ads.AdsManager;
import app.ads.SdkManager;
import app.util.ConfigReader;

/**
 * The start as the game's SDKApplication and SDKActivity.onCreate run it (SdkLauncher.initSdks),
 * what SDKManage answers from it, and the teardown of SDKActivity.onDestroy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SDKApplication.class)
public class SdkLaunchTest {

    @Test
    public void launchSourceComesFromTheStartingIntent() throws Exception {
        Intent tapped = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open"));
        // Source bounds on the same ACTION_VIEW link make it count as not opened from outside, as
        // its row expects.
        tapped.setSourceBounds(new Rect(0, 0, 10, 10));
        Object[][] cases = {
                // intent, opened from outside, open type, g_opengame properties (null: none sent)
                {new Intent(Intent.ACTION_VIEW, Uri.parse("game://open")), true, "deeplink", "{\"g_open_push\":\"deeplink\"}"},
                {new Intent().putExtra("collapse_key", "news"), true, "push", "{\"g_open_push\":\"push\",\"g_open_type\":\"3\"}"},
                {new Intent().putExtra("from", "mail"), true, "other", "{\"g_open_push\":\"other\"}"},
                {new Intent().putExtra("channelID", "c1"), false, "", null},
                {tapped, false, "", null},
                {new Intent(), false, "", null},
        };
        // The rows encode the rules. ACTION_VIEW with data and no source bounds counts as a
        // deeplink. A collapse_key extra counts as push, with g_open_type "3". Any other extra,
        // such as "from", counts as other. channelID, source bounds or no extras count as not
        // opened from outside, with an empty type and no g_opengame event.
        for (Object[] c : cases) {
            // Each case is a fresh start of the game's process.
            SdkLauncher.instance = null;
            // Built with null and queried before any launcher exists, the helper must answer false
            // rather than throw.
            assertFalse(new SDKDownLoadHelper(null).isAdAvailable("admob", "rw-1", "1"));
            UnityHost host = new UnityHost().start((Intent) c[0]);
            List<JSONObject> records = SDKThinkingDataHelperInstance.getThinkingAnalyticsSDK().records;
            // Only the most recent record is compared, because earlier records come from the
            // launch itself and from previous cases.
            JSONObject last = records.get(records.size() - 1);
            assertEquals((String) c[2], c[1], SdkLauncher.instance.isOpenedFromOutside);
            assertEquals((String) c[2], c[2], SdkLauncher.instance.openType);
            if (c[3] == null) {
                assertFalse(c[2].toString(), "g_opengame".equals(last.optString("#event_name")));
            } else {
                assertEquals("g_opengame", last.getString("#event_name"));
                JSONObject sent = last.getJSONObject("properties");
                JSONObject expected = new JSONObject((String) c[3]);
                assertEquals(expected.optString("g_open_push"), sent.getString("g_open_push"));
                // optString with a null fallback makes an absent g_open_type compare equal on both
                // sides.
                assertEquals(expected.optString("g_open_type", null), sent.optString("g_open_type", null));
            }
            // Stopped before the next case's start, so each case tears down what it built.
            host.stop();
        }
    }

    @Test
    public void aGameWithoutThinkingDataSettingsStillLaunches() {
        ConfigReader.instance = new ConfigReader() {
            @Override
            public String getConfigValue(Context context, String key) {
                // Every key beginning with "thinkingdata" reads as null, as if the game had no
                // such settings.
                return key.startsWith("thinkingdata") ? null : super.getConfigValue(context, key);
            }
        };
        try {
            SdkLauncher.instance = null;
            UnityHost host = new UnityHost().start(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open")));
            host.take();
            assertEquals("deeplink", SdkLauncher.instance.openType);
            // The launch still completes and classifies the deeplink even though analytics init
            // reports false.
            assertFalse(SDKManage.getThinkingDataInitStatus());
            host.stop();
        } finally {
            ConfigReader.instance = null;
        }
    }

    @Test
    @Config(qualifiers = "b+zh+Hans+CN")
    public void sdkManageAnswersFromTheLaunch() throws Exception {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The package manager is set before the host starts, so getVersionCode must return 42 from
        // the package info.
        info.versionCode = 42;
        UnityHost host = new UnityHost().start(new Intent());
        SDKManage manage = new SDKManage();

        // The b+zh+Hans+CN qualifier gives a zh-Hans-CN locale, which getCurrentLanguage reports
        // as "zh_Hans", without the region.
        assertEquals("zh_Hans", SDKManage.getCurrentLanguage());
        assertTrue(SDKManage.getThinkingDataInitStatus());
        assertEquals(42, SDKManage.getVersionCode());
        manage.setLogOpen(true);
        // The log flag reads back whatever setLogOpen last set, in both directions.
        assertTrue(manage.getLogOpenStatus());
        manage.setLogOpen(false);
        assertFalse(manage.getLogOpenStatus());
        // The launch's super properties go with every event.
        JSONObject sent = SDKThinkingDataHelperInstance.getThinkingAnalyticsSDK().getSuperProperties();
        // The super properties must include the plugin version "1.0.0".
        assertEquals("1.0.0", sent.getString("sdk_plugin_version"));
        host.stop();
    }

    @Test
    public void onDestroyDropsTheAdaptersAndManagers() {
        UnityHost host = new UnityHost().start(new Intent());
        // One ad load runs before teardown; its lines are taken and ignored.
        host.download.load("fb", "fb-banner", "2");
        host.take();
        for (Object o : singletons()) {
            assertNotNull(o);
        }
        // stop runs the onDestroy teardown, after which every static instance must be null.
        host.stop();
        for (Object o : singletons()) {
            assertNull(o);
        }
    }

    private static Object[] singletons() {
        return new Object[]{AdsManager.instance, SdkManager.instance, AdMobAdapter.instance, FacebookAdsApi.instance,
                UnityAdsApi.instance, IronSourceAdsApi.instance, ChartboostAdapter.instance, VungleAdManager.instance,
                AppLovinAdManager.instance, FairBidAdapter.instance};
    }
}
