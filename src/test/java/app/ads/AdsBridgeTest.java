/*
 * Runs each ad network through UnityHost's helpers (download, video, interstitial, banner) and
 * compares the event lines that host.take() returns since the previous take. A fresh host is
 * started before each test and stopped after it. The REWARDED and INTERSTITIAL tables give, per
 * network key, the load result and then the show events, which played expands into the expected
 * lines. The checks cover the order of init and load, queued loads that follow the init result,
 * availability before and after a show, and refusals of empty placements, unknown types and
 * unknown networks.
 */
package app.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.ads.InterstitialAd;
import com.lansaren.bridge.UnityHost;
import com.lansaren.polymerizationsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ad.mediation.AppLovinAdManager;
import ad.mediation.AppLovinLoadListener;
import ad.mediation.FacebookAdsApi;
import app.analytics.SdkLauncher;
import app.util.ConfigReader;

/**
 * The ad jobs as the game drives them through the bridge helpers: the first load of a network
 * starts its init, whose result reaches SDKInitListener and loads the queued request; the loaded
 * ad is available; a show plays it through the game's listener and uses it up.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsBridgeTest {
    /**
     * Recreated for each test, so no lines or loaded ads carry over between tests.
     */
    private UnityHost host;

    @Before
    public void setUp() {
        host = new UnityHost().start(new Intent());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Per network: what its load reports (type, status, message), then what a show plays. */
    private static final String[][] REWARDED = {
            {"admob", "1 0 Load succeeded", "opened", "price 1500 USD", "clicked", "rewarded true", "closed"},
            {"fb", "1 0 加载成功", "clicked", "rewarded true", "closed"},
            {"unity", "1 0 Load succeeded", "opened", "clicked", "closed", "rewarded true"},
            // The network makes its video available only after init, so the load flushed by init
            // finds none yet.
            {"ironsource", "1 1 Load failed", "opened", "clicked", "rewarded true", "closed"},
            {"chartboost", "1 0 Load succeeded", "opened", "clicked", "rewarded true", "closed"},
            {"vungle", "1 0 Load succeeded", "opened", "clicked", "rewarded true", "closed"},
            {"applovin", "1 0 Load succeeded", "opened", "clicked", "rewarded true", "closed"},
            {"fyber", "1 0 Load succeeded", "opened", "clicked", "rewarded true", "closed"},
    };

    /**
     * Same layout as REWARDED with ad type "5": every load succeeds with status 0, and the event
     * list differs per network, e.g. "fb" has no opened and "unity" reports rewarded after closed.
     */
    private static final String[][] INTERSTITIAL = {
            {"admob", "5 0 Load succeeded", "opened", "price 1500 USD", "closed"},
            {"fb", "5 0 加载成功", "clicked", "closed"},
            {"unity", "5 0 Load succeeded", "opened", "clicked", "closed", "rewarded true"},
            {"ironsource", "5 0 可用", "opened", "clicked", "closed"},
            {"chartboost", "5 0 Load succeeded", "opened", "clicked", "rewarded true", "closed"},
            {"vungle", "5 0 Load succeeded", "opened", "clicked", "rewarded true", "closed"},
    };

    @Test
    public void rewardedAdsLoadAndShowPerNetwork() {
        // For the "admob" row this expects "init admob 0" and "load admob admob-video 1 0 Load
        // succeeded", then lines such as "video price admob admob-video 1500 USD".
        for (String[] row : REWARDED) {
            String net = row[0];
            // IronSource loads its next video by itself.
            assertEquals(net, net.equals("ironsource"), loadAndShow(row, net + "-video", "1"));
        }
        // After a load has succeeded, a failed load is still a load failure.
        new AppLovinLoadListener(AppLovinAdManager.instance, "al-2").failedToReceiveAd(204);
        // The direct listener call above reports error code 204 for al-2, and exactly one line
        // must follow, with type 1, status 1 and message Load failed.
        assertEquals(asList("load applovin al-2 1 1 Load failed"), host.take());
        showChartboostTwice("video", "1");
    }

    @Test
    public void interstitialAdsLoadAndShowPerNetwork() {
        for (String[] row : INTERSTITIAL) {
            // Every interstitial must be used up by a single show.
            assertFalse(row[0], loadAndShow(row, row[0] + "-inter", "5"));
        }
        // A dismissed Facebook interstitial is destroyed.
        host.download.load("fb", "fb-2", "5");
        // The init and load lines are dropped; only the ad object matters here.
        host.take();
        // Taken before the show, so the assertion checks the very object that was displayed.
        InterstitialAd shown = FacebookAdsApi.instance.interstitialAds.get("fb-2");
        host.interstitial.showInterstitial("fb", "fb-2", "5");
        host.take();
        assertTrue(shown.isAdInvalidated());
        showChartboostTwice("inter", "5");
    }

    /** Shown twice at once, the second show finds the ad used up and fails. */
    private void showChartboostTwice(String helper, String type) {
        // Loads once, then the loop asks for two shows back to back without taking lines in
        // between.
        host.download.load("chartboost", "cb-2", type);
        host.take();
        for (int i = 0; i < 2; i++) {
            if (type.equals("1")) {
                host.video.showVideo("chartboost", "cb-2", type);
            } else {
                host.interstitial.showInterstitial("chartboost", "cb-2", type);
            }
        }
        List<String> heard = host.take();
        // The chartboost rows play four events on the first show, so lines from index 4 on belong
        // to the second show: its opened, then its failure.
        assertEquals(asList(helper + " opened chartboost cb-2", helper + " failed chartboost cb-2 Show failed"), heard.subList(4, heard.size()));
    }

    /** Loads the row's network at the placement (a first load inits it), shows it; still available after? */
    private boolean loadAndShow(String[] row, String placement, String type) {
        String net = row[0];
        host.download.load(net, placement, type);
        // The init line is expected first, so this helper must run on a network's first load
        // within the host; row[1] is appended to the load line as written.
        assertEquals(net, asList("init " + net + " 0", "load " + net + " " + placement + " " + row[1]), host.take());
        // Checked before showing, so a false result afterwards shows that the show consumed the
        // ad.
        assertTrue(net, host.download.isAdAvailable(net, placement, type));

        if (type.equals("1")) {
            host.video.showVideo(net, placement, type);
        } else {
            host.interstitial.showInterstitial(net, placement, type);
        }
        // The helper prefix is "video" for type "1" and "inter" for every other type.
        assertEquals(net, played(type.equals("1") ? "video" : "inter", net, placement, row), host.take());
        return host.download.isAdAvailable(net, placement, type);
    }

    @Test
    public void bannerLoadsAndShowsInItsDialog() {
        host.banner.show("fb", "fb-banner", "2");
        // A show before any load fails with a single line and starts no init, since "init fb" only
        // appears after the load.
        assertEquals(asList("banner failed fb fb-banner"), host.take());
        host.download.load("fb", "fb-banner", "2");
        // The load line reports type 5 for this type "2" banner request, and its message differs
        // from the rewarded load's.
        assertEquals(asList("init fb 0", "load fb fb-banner 5 0 加载完成"), host.take());

        host.banner.show("fb", "fb-banner", "2");
        assertEquals(asList("banner clicked fb fb-banner"), host.take());
        // The banner view's parent must be the ll_banner_container layout and attached to a
        // window, i.e. inside a dialog that is showing.
        View container = (View) FacebookAdsApi.instance.bannerView.getParent();
        assertEquals(R.id.ll_banner_container, container.getId());
        assertTrue(container.isAttachedToWindow());
        // Closed and shown again, the banner moves to a new dialog.
        ShadowDialog.getLatestDialog().dismiss();
        host.banner.show("fb", "fb-banner", "2");
        host.take();
        View again = (View) FacebookAdsApi.instance.bannerView.getParent();
        // A different parent that is attached proves that the banner moved into a new dialog
        // rather than reusing the dismissed one.
        assertTrue(again != container && again.isAttachedToWindow());
    }

    @Test
    public void queuedLoadsFollowTheInitResult() {
        // pendingAds holds loads that wait for their network's init result.
        AdsManager ads = SdkLauncher.instance.adsFactory;
        host.download.load("fyber", "fy-1", "1");
        host.download.load("fyber", "fy-2", "1");
        // Both fyber requests are still queued when checked, before take collects the init and
        // load lines.
        assertEquals(2, ads.pendingAds.size());
        List<String> heard = host.take();
        // containsAll checks only presence, so the order and any extra lines are not checked.
        assertTrue(heard.containsAll(asList("init fyber 0", "load fyber fy-1 1 0 Load succeeded", "load fyber fy-2 1 0 Load succeeded")));
        // A successful init drains the queue completely.
        assertTrue(ads.pendingAds.isEmpty());

        // A failed init fails what waits for it; the network's later success loads nothing more.
        host.download.load("vungle", "vg-1", "1");
        // Injects a failed init result directly: status 1 with message "offline".
        ads.onAdsResult("vungle", 1, "offline");
        // Expected order: the injected failure, then vg-1 failing with the same message, then the
        // network's own successful init.
        assertEquals(asList("init vungle 1", "load vungle vg-1 1 1 offline", "init vungle 0"), host.take());
        assertFalse(host.download.isAdAvailable("vungle", "vg-1", "1"));
        // Once a network is up, a load goes straight to it.
        host.download.load("vungle", "vg-2", "1");
        assertEquals(asList("load vungle vg-2 1 0 Load succeeded"), host.take());

        // Without its game id Unity Ads fails its init, and so what waits for it.
        ConfigReader.instance = new ConfigReader() {
            @Override
            public String getConfigValue(Context context, String key) {
                // An empty config value for the "unity" key only; every other key is read as
                // usual.
                return key.equals("unity") ? "" : super.getConfigValue(context, key);
            }
        };
        try {
            host.download.load("unity", "u-1", "1");
            assertEquals(asList("init unity 1", "load unity u-1 1 1 Init parameters are missing"), host.take());
        } finally {
            // Cleared in finally, so the override cannot leak into later tests even when the
            // assertion throws.
            ConfigReader.instance = null;
        }
    }

    @Test
    public void emptyPlacementsUnknownTypesAndUnknownNetworksAreRefused() {
        // An empty placement is never available, for any network in the table.
        for (String[] row : REWARDED) {
            assertFalse(row[0], host.download.isAdAvailable(row[0], "", "1"));
        }
        // An unknown network key produces no init or load line, as the expected set below shows,
        // and is never available.
        host.download.load("nowhere", "x", "1");
        assertFalse(host.download.isAdAvailable("nowhere", "x", "1"));

        host.download.load("unity", "", "1");
        host.download.load("unity", "u-3", "3");
        host.download.load("unity", "u-0", "");
        host.download.load("chartboost", "", "5");
        host.download.load("vungle", "", "5");
        host.download.load("applovin", "", "1");
        // The set below has no line for al-5 or fy-5, so type "5" loads on "applovin" and "fyber"
        // report nothing, and al-5 is then checked as unavailable.
        host.download.load("applovin", "al-5", "5");
        host.download.load("fyber", "", "5");
        host.download.load("fyber", "fy-5", "5");
        // Compared as sets because inits and refusals interleave in no fixed order; an empty
        // placement leaves a double space, and the empty type is reported as 1 in the u-0 line.
        assertEquals(new HashSet<>(asList("init unity 0", "init chartboost 0", "init vungle 0",
                        "init applovin 0", "init fyber 0",
                        "load unity  1 1 Placement id is empty", "load unity u-3 3 1 Unknown ad type", "load unity u-0 1 1 Unknown ad type",
                        "load chartboost  5 1 Placement id is empty", "load vungle  5 1 Placement id is empty",
                        "load applovin  1 1 Placement id is empty", "load fyber  5 1 Placement id is empty")),
                new HashSet<>(host.take()));
        assertFalse(host.download.isAdAvailable("applovin", "al-5", "5"));

        host.video.showVideo("unity", "never-loaded", "1");
        host.video.showVideo("applovin", "", "1");
        host.interstitial.showInterstitial("vungle", "never-loaded", "5");
        host.interstitial.showInterstitial("admob", "", "5");
        // Each show without a prior load fails with one line, in call order; the message depends
        // on the network rather than on the cause.
        assertEquals(asList("video failed unity never-loaded Placement id is empty",
                "video failed applovin  Placement id is empty",
                "inter failed vungle never-loaded Load failed",
                "inter failed admob  Load failed"), host.take());
    }

    /** The lines a show plays: "video opened fb p", "video price fb p 1500 USD", … */
    private static List<String> played(String helper, String net, String placement, String[] row) {
        List<String> lines = new ArrayList<>();
        // Starts at index 2 to skip the network key and the load result.
        for (int i = 2; i < row.length; i++) {
            // Splits at the first space only, so "price 1500 USD" becomes event "price" with
            // detail "1500 USD".
            String[] event = row[i].split(" ", 2);
            lines.add(helper + " " + event[0] + " " + net + " " + placement + (event.length > 1 ? " " + event[1] : ""));
        }
        return lines;
    }
}
