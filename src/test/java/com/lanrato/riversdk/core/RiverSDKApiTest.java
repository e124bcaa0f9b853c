/*
 * Calls RiverSDKApi from a Robolectric Activity against GameServer. Every call is answered through
 * Answer, which keeps only the first result and lets the test block until it arrives. setUp starts
 * the server, builds the activity and runs an init that must succeed, so each test begins
 * initialised. The status codes checked are 1 for success, 0 for failure or refusal and -1 for a
 * cancelled purchase.
 */
package com.lanrato.riversdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.LocaleInfo;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.global.login.manager.Waits;
import com.lanrato.riversdk.global.privacy.PrivacyDataManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import billing.PlayStoreBilling;
import gameserver.GameServer;

/**
 * Each RiverSDKApi call against the stand-in game server, checked by what its callback hears.
 */
@RunWith(RobolectricTestRunner.class)
public class RiverSDKApiTest {

    /**
     * The same singleton serves every test; setUp runs init on it again each time.
     */
    private final RiverSDKApi api = RiverSDKApi.getInstance();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        GameServer.shared();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answer init = new Answer();
        api.sqSDKInit(activity, init);
        // Blocks until the init answer arrives and requires status 1 before any test body runs.
        assertEquals(1, init.await().status);
    }

    /** Keeps the first result. */
    private static final class Answer extends SDKCallback {
        /**
         * volatile because results may arrive on another thread while await polls these fields.
         */
        volatile int status;
        volatile Map<String, String> data;

        @Override
        public void onResult(int statusCode, Map<String, String> result) {
            synchronized (this) {
                // data acts as the latch: later results are ignored, and a null result map leaves
                // data null, so await keeps waiting.
                if (data == null) {
                    status = statusCode;
                    data = result;
                }
            }
        }

        Answer await() throws Exception {
            // Polls until a result has been stored, then returns this Answer so calls can be
            // chained.
            Waits.until(() -> data != null);
            return this;
        }
    }

    private Answer login(boolean facebook) throws Exception {
        Answer answer = new Answer();
        if (facebook) {
            api.sqSDKFacebookLogin(activity, answer);
        } else {
            api.sqSDKAutoLogin(activity, answer);
        }
        return answer.await();
    }

    @Test
    public void initAnswersZeroOnceThePrivacyTermsAreRefused() throws Exception {
        // Saves a config with privacyType 1, which makes init show the consent dialog that the
        // test then clicks.
        PrivacyDataManager.getInstance().updateServerConfig(activity, new JSONObject().put("privacyType", 1));
        Answer answer = new Answer();
        api.sqSDKInit(activity, answer);
        // Disagree on the consent dialog first, then the positive button of the newest dialog,
        // which confirms the refusal; idling the main looper after each click lets the next dialog
        // and the callback run.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, answer.await().status);
    }

    @Test
    public void autoLoginGivesTheGuestAccountInThePluginsKeys() throws Exception {
        Answer answer = login(false);
        assertEquals(1, answer.status);
        // The guest type name is spelled "ANYNOMOUS_TYPE", exactly as the enum has it.
        assertEquals("ANYNOMOUS_TYPE", answer.data.get("userType"));
        assertEquals(LocaleInfo.getInstance().getUserId(), answer.data.get("userId"));
        assertFalse(answer.data.get("userId").isEmpty());
        // The "sign" key carries the saved login token.
        assertEquals(LocaleInfo.getInstance().getLoginToken(), answer.data.get("sign"));
        assertFalse(answer.data.get("timeStamp").isEmpty());
        assertEquals("GLOBAL", answer.data.get("area"));
        assertEquals("0", answer.data.get("is_fb_bind"));
        assertTrue(api.sqSDKhasLogin());
    }

    @Test
    public void facebookLoginUpgradesTheGuestAndUnbindTakesFacebookOff() throws Exception {
        String guest = login(false).data.get("userId");
        Answer fb = login(true);
        assertEquals(1, fb.status);
        assertEquals("FACEBOOK_TYPE", fb.data.get("userType"));
        // Linking Facebook keeps the guest's userId, so the account is upgraded rather than
        // replaced.
        assertEquals(guest, fb.data.get("userId"));
        assertEquals("1", fb.data.get("is_fb_bind"));

        Answer unbind = new Answer();
        api.sqSDKUnbindPlatform(activity, UserType.FACEBOOK_TYPE, unbind);
        assertEquals(1, unbind.await().status);
        Answer again = new Answer();
        api.sqSDKUnbindPlatform(activity, UserType.FACEBOOK_TYPE, again);
        // A second unbind answers 0 because Facebook is no longer linked.
        assertEquals(0, again.await().status);
    }

    @Test
    public void logoutEndsInAGuestLogin() throws Exception {
        login(false);
        Answer answer = new Answer();
        api.sqSDKLogout(activity, answer);
        assertEquals(1, answer.await().status);
        assertNotNull(answer.data.get("msg"));
        // After logout the saved user type is the guest type again.
        assertEquals(UserType.ANYNOMOUS_TYPE, LocaleInfo.getInstance().getUserType());
    }

    @Test
    public void purchaseIsCancelledUnlessTheStoreIsPaid() throws Exception {
        login(false);
        Bundle bundle = new Bundle();
        bundle.putInt("purchaseType", 1);
        bundle.putString("serverId", "s1");
        bundle.putString("roleId", "r1");
        bundle.putString("productId", "com.example.gem60");
        bundle.putString("cpOrderId", "cp-1");
        Answer unpaid = new Answer();
        api.sqSDKInAppPurchase(activity, bundle, unpaid);
        // An unpaid store answers -1 and echoes productId and cpOrderId, so the game can match the
        // answer to its order.
        assertEquals(-1, unpaid.await().status);
        assertEquals("com.example.gem60", unpaid.data.get("productId"));
        assertEquals("cp-1", unpaid.data.get("cpOrderId"));

        // Makes the store pay the following purchase, which must then answer 1.
        PlayStoreBilling.answerPaid();
        Answer paid = new Answer();
        api.sqSDKInAppPurchase(activity, bundle, paid);
        assertEquals(1, paid.await().status);
        assertEquals("cp-1", paid.data.get("cpOrderId"));
    }

    @Test
    public void skuDetailGivesOneJsonAProduct() throws Exception {
        Answer answer = new Answer();
        api.sqSDKRequestGoogleSkuDetail(activity, 1, Arrays.asList("com.example.gem60", "com.example.gem330"),
                answer);
        assertEquals(1, answer.await().status);
        // The result map has one entry per product id, and each value is a JSON string of that
        // product's details.
        assertEquals(2, answer.data.size());
        JSONObject product = new JSONObject(answer.data.get("com.example.gem330"));
        assertEquals("com.example.gem330", product.getString("productId"));
        assertFalse(product.getString("price").isEmpty());
        assertFalse(product.getString("currencyCode").isEmpty());
        // priceMicros is text holding a positive whole number.
        assertTrue(Long.parseLong(product.getString("priceMicros")) > 0);
    }

    @Test
    public void adChannelHearsTheCampaignOfTheOpeningLink() {
        final List<String> heard = new ArrayList<>();
        api.sqSDKSetAdChannelDataCallback(activity, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> result) {
                heard.add(statusCode + ":" + result.get("campaign"));
            }
        });
        api.onNewIntent(activity, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://game.example/open?utm_campaign=spring")));
        // Registering gives an immediate result with status 0 and no campaign; the new intent then
        // reports its utm_campaign with status 1.
        assertEquals(Arrays.asList("0:null", "1:spring"), heard);
    }

    @Test
    public void reportedRoleIsKeptAndGetsTheServersHelperMenu() throws Exception {
        login(false);
        Bundle role = new Bundle();
        role.putString("serverCode", "s1");
        role.putString("roleId", "r1");
        role.putString("roleName", "Knight");
        role.putString("roleLevel", "5");
        api.sqSDKReportServerCode(activity, role);
        // The reported role is kept in LocaleInfo at once; the helper menu is added to the content
        // view later, so the test waits for a child view.
        assertEquals("r1", LocaleInfo.getInstance().getRoleId());
        assertEquals("s1", LocaleInfo.getInstance().getServerId());
        final ViewGroup content = activity.findViewById(android.R.id.content);
        Waits.until(() -> content.getChildCount() > 0);
    }

    @Test
    public void gameEventReachesTheEventTrackerAsAGameEvent() {
        ShadowLog.clear();
        api.sqSDKTrackGameEvent("level_up", "", "10");
        boolean seen = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TrackEventHandler")) {
            // The tracker logs game events in this exact format under the TrackEventHandler tag.
            seen |= item.msg.equals("event category=game action=level_up value=10");
        }
        assertTrue(seen);
    }

    @Test
    public void faqAndLinkPagesOpenAndTellWhenTheyClose() throws Exception {
        final int[] shown = new int[2];
        ShowViewCallback callback = new ShowViewCallback() {
            @Override
            public void onViewShow() {
                shown[0]++;
            }

            @Override
            public void onViewDismiss() {
                shown[1]++;
            }
        };
        ShadowActivity shadow = Shadows.shadowOf(activity);
        api.sqSDKOpenLink(activity, "https://www.example/notice.html", callback);
        ShadowActivity.IntentForResult page = shadow.getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals("https://www.example/notice.html", page.intent.getStringExtra("URL"));
        // The show counter rises when the page starts, before any result arrives.
        assertEquals(1, shown[0]);
        api.onActivityResult(activity, page.requestCode, Activity.RESULT_CANCELED, null);
        // The dismiss counter rises when the page's result is passed back through
        // api.onActivityResult, here with RESULT_CANCELED.
        assertEquals(1, shown[1]);

        api.sqSDKPresentFAQView(activity, callback);
        page = shadow.getNextStartedActivityForResult();
        // The FAQ page is the same WebViewActivity, and its URL begins with the server address
        // held in GameServer's URL system property.
        assertTrue(page.intent.getStringExtra("URL").startsWith(System.getProperty(GameServer.URL_PROPERTY)));
        assertEquals(2, shown[0]);
        api.onActivityResult(activity, page.requestCode, Activity.RESULT_OK, null);
        // RESULT_OK also counts as a dismissal, so any result code closes the page for the
        // callback.
        assertEquals(2, shown[1]);
    }
}
