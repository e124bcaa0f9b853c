/*
 * Drives the account SDK through SDKAggregationHelper, the way the game does, and checks the lines
 * UnityHost hears. Every test starts a fresh host and discards the start-up lines, so each await
 * counts only that test's callbacks. The campaign test also restarts the host after clearing the
 * SDK's preferences, to act as a fresh install opened from a link.
 */
package com.lansaren.bridge.aggregation_sanqi;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.lansaren.bridge.UnityHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.analytics.SdkLauncher;
/**
 * The account SDK's jobs as the game calls them through SDKAggregationHelper, reaching RiverSDKApi
 * and the stand-in game server and coming back to the game's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AggregationBridgeTest {
    private UnityHost host;

    @Before
    public void setUp() {
        host = new UnityHost().start(new Intent());
        // Discards start-up callbacks so they are not counted by this test's await.
        host.take();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void loginUnbindAndLogout() {
        host.aggregation.autoLogin();
        assertEquals(asList("login 0 1 10 登录成功 uid"), host.await(1));
        assertTrue(host.aggregation.hasLogin());

        host.aggregation.thirdLogin("Facebook");
        // The third-party login reports stage 11, against 10 for the auto login.
        assertEquals(asList("login 0 1 11 登录成功 uid"), host.await(1));
        // Passes the same 11 that the Facebook login reported as its stage.
        host.aggregation.sqSDKUnbindPlatform(11);
        assertEquals(asList("unbind 0 解绑成功"), host.await(1));

        host.aggregation.logout();
        assertEquals(asList("logout 0 登出成功"), host.await(1));
    }

    @Test
    public void payAndProductDetails() throws Exception {
        host.aggregation.autoLogin();
        host.await(1);
        String order = "{\"purchaseType\":1,\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Knight\","
                + "\"roleLevel\":\"5\",\"productId\":\"com.example.gem330\",\"cpOrderId\":\"cp-9\"}";
        host.aggregation.googlePay(order);
        // The store answers unpaid (a test paying would leave the product owned for later tests).
        assertEquals(asList("pay -1 com.example.gem330 cp-9 取消支付"), host.await(1));

        host.aggregation.sqSDKRequestGoogleSkuDetail("{\"productIdList\":[\"com.example.gem60\"]}");
        // The list itself is read from host.productList, which was saved just before this line was
        // heard.
        assertEquals(asList("products 0"), host.await(1));
        JSONArray products = new JSONObject(host.productList).getJSONArray("productDetails");
        assertEquals("com.example.gem60", products.getJSONObject(0).getString("productId"));
        assertFalse(products.getJSONObject(0).getString("priceMicros").isEmpty());
    }

    @Test
    public void campaignOfTheOpeningLink() {
        // Nothing opened the game from a campaign: it came on its own.
        host.aggregation.getSqSDKSetAdChannelData();
        // take is enough here because it idles before reading.
        assertEquals(asList("campaign nature"), host.take());
        assertFalse(host.aggregation.getOpenGamePointStatus());

        // Asked before the campaign is known, the game hears it when it arrives.
        host.aggregation.getSqSDKSetAdChannelData();
        // The link reaches the SDK through onNewIntent and answers the request that is still
        // pending.
        host.sdkActivity.onNewIntent(host.activity, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://game.example/open?utm_campaign=spring")));
        assertEquals(asList("campaign spring"), host.take());
        assertEquals("spring", SdkLauncher.instance.aggregationApi.campaign);

        // A new install launched from a campaign link answers its campaign on that same launch;
        // a later link changes nothing.
        host.stop();
        // Clearing the "riversdk_api" preferences makes the next start look like a new install.
        host.activity.getSharedPreferences("riversdk_api", 0).edit().clear().commit();
        host = new UnityHost().start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("mygame://open?utm_campaign=summer24")));
        host.aggregation.getSqSDKSetAdChannelData();
        assertEquals(asList("campaign summer24"), host.take());
        host.aggregation.getSqSDKSetAdChannelData();
        host.sdkActivity.onNewIntent(host.activity, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://game.example/open?utm_campaign=autumn")));
        // The empty list shows the later link produced no callback at all.
        assertEquals(asList(), host.take());
        assertEquals("summer24", SdkLauncher.instance.aggregationApi.campaign);
    }
}
