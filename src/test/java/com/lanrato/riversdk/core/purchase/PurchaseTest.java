/*
 * Drives a purchase end to end through PurchaseView.startPurchase. The view is shown over the
 * activity, the order is submitted, and PlayStoreBilling gives whatever answer the test set
 * beforehand. The SDKCallback then receives a status and a result map. A paid purchase is also
 * delivered to the GameServer and consumed, after which OrderStorage holds neither the order nor
 * the purchase. The ResupplyManager singleton is reset before each test so that orders kept by an
 * earlier test don't affect this one.
 */
package com.lanrato.riversdk.core.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.purchase.view.PurchaseView;
import com.lanrato.riversdk.core.resupply.db.OrderStorage;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.riversdk.global.constants.GlobalConstants;
import com.lanrato.riversdk.global.login.manager.Waits;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import billing.PlayStoreBilling;
import gameserver.GameServer;

/**
 * A purchase as RiverSDKApi starts it: the global purchase view submits the order, the store
 * (stand-in) answers, and a paid purchase is delivered by the stand-in server and consumed.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private GameServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        // Reflection sets the private static instance field to null, so getInstance builds a new
        // manager and init runs on fresh state.
        Field instance = ResupplyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ResupplyManager.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start(String productId, final AtomicReference<Object[]> answer) {
        Bundle bundle = new Bundle();
        bundle.putInt("purchaseType", 1);
        bundle.putString("productId", productId);
        bundle.putString("cpOrderId", "cp-" + productId);
        bundle.putString("roleId", "r1");
        bundle.putString("serverId", "s1");
        // The status and the map are packed into one array, so a single atomic set publishes both
        // to the waiting test thread.
        PurchaseView.startPurchase(activity, GlobalConstants.PURCHASE_VIEW_CLASS, bundle, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> result) {
                answer.set(new Object[]{statusCode, result});
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> buy(String productId, int expectedStatus) throws Exception {
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        start(productId, answer);
        // The answer comes later, from another thread, so the test polls for it instead of
        // asserting at once.
        Waits.until(() -> answer.get() != null);
        assertEquals(expectedStatus, answer.get()[0]);
        Map<String, String> result = (Map<String, String>) answer.get()[1];
        // Every result must echo back the productId and the cpOrderId it was started with.
        assertEquals(productId, result.get("productId"));
        assertEquals("cp-" + productId, result.get("cpOrderId"));
        return result;
    }

    @Test
    public void unpaidPurchaseEndsWithTheStoreAnswer() throws Exception {
        // The id is looked up by name through ResourceUtils, since the view's layout comes from
        // the SDK's resources.
        int loadingId = ResourceUtils.getResourceId(activity, "iv_pay_loading");
        AtomicReference<Object[]> answer = new AtomicReference<>();
        start("com.example.gem60", answer);
        // Checked right after startPurchase, before any answer, so the view and its loading
        // animation must be attached synchronously.
        View loading = activity.findViewById(loadingId);
        assertNotNull("purchase view shows its layout", loading);
        assertNotNull("and its loading animation", loading.getAnimation());
        Waits.until(() -> answer.get() != null);
        // With no answer set on the billing object, the flow ends with status -1.
        assertEquals(-1, answer.get()[0]);
        // The same id giving null afterwards shows the view was taken off the activity when the
        // purchase ended.
        assertNull("view removed at the end", activity.findViewById(loadingId));

        // The failure is set before buy, so that purchase ends with status 0 and the store's code
        // and message in the result map.
        PlayStoreBilling.answerFailure(PlayStoreBilling.ERROR, "Service error");
        Map<String, String> failed = buy("com.example.gem60", 0);
        // The error code is passed on as a String: String.valueOf(ERROR).
        assertEquals(String.valueOf(PlayStoreBilling.ERROR), failed.get("errorCode"));
        assertEquals("Service error", failed.get("errorMsg"));
    }

    @Test
    public void paidPurchaseIsDeliveredAndConsumed() throws Exception {
        PlayStoreBilling.answerPaid();
        buy("com.example.gem330", 1);
        final OrderStorage storage = new OrderStorage(RuntimeEnvironment.getApplication());
        // Delivered and consumed: the kept order and purchase are dropped.
        Waits.until(() -> storage.queryOrderInfoList(10).isEmpty() && storage.queryStorePurchaseDataList().isEmpty());
        // The store no longer holds the purchase, so a second purchase of it is not refused.
        PlayStoreBilling.answerPaid();
        buy("com.example.gem330", 1);
    }

    @Test
    public void productDetailsForTheListedIds() throws Exception {
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        GooglePlayPurchaseHandler.queryProductDetails(activity, Arrays.asList("com.example.gem60", "no.such.item"),
                new SDKCallback() {
                    @Override
                    public void onResult(int statusCode, Map<String, String> result) {
                        answer.set(new Object[]{statusCode, result});
                    }
                });
        Waits.until(() -> answer.get() != null);
        // Status 1 with the details map; an id the store doesn't know is simply left out, not
        // reported as an error.
        assertEquals(1, answer.get()[0]);
        Map<?, ?> result = (Map<?, ?>) answer.get()[1];
        assertFalse(result.containsKey("no.such.item"));
        // Each value is a JSON string describing one product.
        JSONObject gem = new JSONObject((String) result.get("com.example.gem60"));
        assertEquals("com.example.gem60", gem.getString("productId"));
        assertEquals("$0.99", gem.getString("price"));
        assertEquals("USD", gem.getString("currencyCode"));
        // priceMicros is the price times one million, as a string: 0.99 × 1,000,000 = 990000.
        assertEquals("990000", gem.getString("priceMicros"));
    }
}
