/*
 * Checks how ResupplyManager redelivers paid purchases that were never delivered. Each test stores
 * orders (submitted to the GameServer, with a local status) and store purchases (linked to an
 * order through the developer payload) in OrderStorage, then calls init so the manager loads them.
 * Entering a server, or calling showResupplyDialog, raises an AlertDialog. Confirming it sends the
 * delivery, which updates both the server's order status and the local one. The tests also cover
 * the retry counts, matching a purchase that has no payload, which records get removed, trimming
 * of unpaid orders, and the expiry log.
 */
package com.lanrato.riversdk.core.resupply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.net.HttpManager;
import com.lanrato.riversdk.core.net.server.url.ServerUrlProvider;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply.callback.ContactServiceAction;
import com.lanrato.riversdk.core.resupply.db.OrderStorage;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.riversdk.global.login.manager.Waits;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import gameserver.GameServer;

/**
 * Stored purchases that were paid but not delivered, redelivered through ResupplyManager to the
 * stand-in server, and the rules the manager keeps while doing so.
 */
@RunWith(RobolectricTestRunner.class)
public class ResupplyManagerTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private GameServer server;
    private Activity activity;
    private OrderStorage storage;
    private ResupplyManager manager;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        // The singleton is reset by reflection so each test starts with an empty queue and cache.
        // Tests call init only after storing their rows, so init loads them.
        Field instance = ResupplyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = ResupplyManager.getInstance();
        Context app = RuntimeEnvironment.getApplication();
        // This storage uses the same application context as the manager, so both read and write
        // the same tables.
        storage = new OrderStorage(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An order submitted to the server and kept locally; returns its transId. */
    private String order(String productId, long time) throws Exception {
        DataBundle config = SdkContext.getInstance().getGameConfig();
        String stamp = CommonUtils.getTimeStamp();
        Map<String, String> params = new HashMap<>();
        params.put("gameId", config.getStringData("PRODUCTID"));
        params.put("gameCode", config.getStringData("GAMECODE"));
        params.put("timeStamp", stamp);
        params.put("productId", productId);
        // The sign is built from gameId, gameCode, timeStamp, SECRETKEY and productId joined in
        // that fixed order.
        params.put("sign", EncryptUtils.encrypt(params.get("gameId") + params.get("gameCode") + stamp
                + config.getStringData("SECRETKEY") + productId));
        // A synchronous request on the test thread to the type 5 submit path; the server's reply
        // gives the transId.
        String body = HttpManager.getInstance().request(ServerUrlProvider.getInstance().getUrl(5, "google_play/submit"), params).getBody();
        String transId = new JSONObject(body).getJSONObject("data").getString("transId");
        // The local copy is kept with status 0, and its timestamp is the time later matched
        // against purchases.
        storage.insertOrderInfo(localOrder(transId, productId, time, 0));
        return transId;
    }

    private static OrderInfo localOrder(String transId, String productId, long time, int status) {
        OrderInfo order = new OrderInfo();
        order.setTransId(transId);
        order.setProductId(productId);
        order.setPlatform("googleplay");
        order.setSubChannelId("2");
        order.setTimestamp(String.valueOf(time));
        order.setStatus(status);
        return order;
    }

    /**
     * The payload normally holds the order's transId; consumed and state are stored as given, to
     * set up each case.
     */
    private StorePurchaseData purchase(String gpOrderId, String payload, String productId, long time, int consumed, int state) {
        StorePurchaseData data = new StorePurchaseData();
        data.setPlatform("googleplay");
        data.setOrderId(gpOrderId);
        data.setDeveloperPayload(payload);
        data.setProductId(productId);
        data.setPurchaseTime(String.valueOf(time));
        data.setConsumeStatus(consumed);
        data.setPurchaseState(state);
        storage.insertStorePurchaseData(data);
        return data;
    }

    /** Enters a server until the manager has queued work and asks, then confirms. */
    private void enterServerAndConfirm() throws Exception {
        // init loads the stored rows asynchronously, so handleEnterServer is called again on every
        // poll. Each round idles the main looper so a dialog can appear, and polling stops at the
        // first dialog.
        Waits.until(() -> {
            manager.handleEnterServer(activity);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        confirmDialog();
    }

    private static void confirmDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reset before the click, so a later getLatestAlertDialog sees only dialogs opened after
        // this one; the retry test relies on that.
        ShadowAlertDialog.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted to the main looper.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storedPurchaseIsRedeliveredWhenEnteringServer() throws Exception {
        long now = System.currentTimeMillis();
        final String transId = order("com.example.gem60", now);
        purchase("GPA.1", transId, "com.example.gem60", now, 0, 1);
        manager.init(activity);
        enterServerAndConfirm();
        // Delivery must set status 1 both on the server and in the local order.
        Waits.until(() -> "1".equals(server.orderStatus(transId)) && storage.getOrderInfo(transId).getStatus() == 1);
        // Not consumed yet, so the purchase is kept.
        assertNotNull(storage.getStorePurchaseData("GPA.1"));
    }

    @Test
    public void contactServiceResupplyDeliversAndReportsBack() throws Exception {
        long now = System.currentTimeMillis();
        final String transId = order("com.example.gem60", now);
        StorePurchaseData data = purchase("GPA.2", transId, "com.example.gem60", now, 0, 1);
        manager.init(activity);
        final AtomicReference<Object> answer = new AtomicReference<>();
        // Called directly, without entering a server; the Action records the outcome.
        manager.showResupplyDialog(activity, data, new Action(answer));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        confirmDialog();
        Waits.until(() -> answer.get() != null);
        // On success the server's reply reaches onResupplySuccess, and its msg reads "delivered".
        assertEquals("delivered", ((JSONObject) answer.get()).getString("msg"));
        assertEquals("1", server.orderStatus(transId));
    }

    @Test
    public void deliveryRetryLimits() throws Exception {
        final List<String> attempts = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 picks a free port, and every request to this server gets a 500 reply.
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        down.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Keeps only the retry digit found in the request body, so the test can check the
            // order of the attempts.
            attempts.add(body.replaceAll(".*retry=(\\d).*|.*", "$1"));
            byte[] reply = "down".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        down.start();
        try {
            long now = System.currentTimeMillis();
            String transId = order("com.example.gem60", now);
            StorePurchaseData data = purchase("GPA.3", transId, "com.example.gem60", now, 0, 1);
            // Set only after order(), so the order itself was placed on the working server and
            // only the delivery hits the failing one.
            System.setProperty(GameServer.URL_PROPERTY, "http://127.0.0.1:" + down.getAddress().getPort());
            manager.init(activity);
            // A queued delivery is tried twice, then dropped from the queue.
            enterServerAndConfirm();
            Waits.until(() -> attempts.size() == 2);
            // The wait gives a third attempt time to show up, if one were going to happen.
            Thread.sleep(300);
            assertEquals(2, attempts.size());
            // Entering the server again opens no dialog, so the purchase has left the queue, while
            // the local order stays at status 0.
            manager.handleEnterServer(activity);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(0, storage.getOrderInfo(transId).getStatus());

            // A contact-service delivery makes three requests, retry=1..3, then offers the service.
            attempts.clear();
            AtomicReference<Object> answer = new AtomicReference<>();
            manager.showResupplyDialog(activity, data, new Action(answer));
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            confirmDialog();
            // After the three failed requests, a second dialog offers contact with customer
            // service.
            Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(java.util.Arrays.asList("1", "2", "3"), attempts);
            // Confirming that dialog calls onContactService, which records "contact".
            confirmDialog();
            assertEquals("contact", answer.get());
        } finally {
            down.stop(0);
        }
    }

    @Test
    public void missingPayloadIsTakenFromTheOrderOfTheSameProductAndTime() throws Exception {
        long now = System.currentTimeMillis();
        // Two orders of the same product, 5 seconds before and 5 seconds after the purchase time.
        // The purchase has no payload, and the test expects the order 5 seconds earlier to be
        // chosen.
        final String transId = order("com.example.gem330", now - 5000);
        order("com.example.gem330", now + 5000);
        purchase("GPA.4", null, "com.example.gem330", now, 0, 1);
        manager.init(activity);
        enterServerAndConfirm();
        Waits.until(() -> "1".equals(server.orderStatus(transId)));
        // The chosen transId is also written back into the stored purchase as its payload.
        assertEquals(transId, storage.getStorePurchaseData("GPA.4").getDeveloperPayload());
    }

    @Test
    public void deliveredRecordsAreRemovedOnlyWhenConsumedAndNotPending() throws Exception {
        long now = System.currentTimeMillis();
        final String done = order("com.example.gem60", now);
        final String pending = order("com.example.gem60", now + 1);
        final String unconsumed = order("com.example.gem60", now + 2);
        // done is consumed and purchased; pending is consumed but still pending; unconsumed is
        // purchased but not consumed.
        purchase("GPA.5", done, "com.example.gem60", now, 1, StorePurchaseData.STATE_PURCHASED);
        purchase("GPA.6", pending, "com.example.gem60", now, 1, StorePurchaseData.STATE_PENDING);
        purchase("GPA.7", unconsumed, "com.example.gem60", now, 0, StorePurchaseData.STATE_PURCHASED);
        manager.init(activity);
        enterServerAndConfirm();
        // All three orders are delivered, but only done, which is both consumed and purchased,
        // loses its order row.
        Waits.until(() -> storage.getOrderInfo(done) == null && storage.getOrderInfo(unconsumed).getStatus() == 1
                && storage.getOrderInfo(pending).getStatus() == 1);
        // Its purchase row goes too, while the pending and the unconsumed purchases are kept.
        assertNull(storage.getStorePurchaseData("GPA.5"));
        assertNotNull(storage.getStorePurchaseData("GPA.6"));
        assertNotNull(storage.getStorePurchaseData("GPA.7"));
    }

    @Test
    public void unpaidOrdersAreTrimmedOldestFirst() throws Exception {
        manager.init(activity);
        Thread.sleep(1000); // init has loaded the (empty) store by now
        // Cached: a full cache of 20 drops its oldest unpaid orders, at most 10, before the next one.
        List<OrderInfo> cached = new ArrayList<>();
        for (int i = 1; i <= 21; i++) {
            // c1 to c12 are unpaid (status -1) and c13 to c21 have status 0. Their timestamps 1001
            // to 1021 run from oldest to newest.
            storage.insertOrderInfo(localOrder("c" + i, "com.example.gem60", 1000 + i, i <= 12 ? -1 : 0));
            // Each lookup puts the order into the manager's cache, so the 21st lookup meets a full
            // cache of 20.
            cached.add(manager.getOrderInfoByTransId("c" + i));
        }
        // Trace: the 21st lookup drops the 10 oldest unpaid orders, c1 to c10. Looking up c10, at
        // index 9, then builds a new object, while c11 at index 10 is still the cached one.
        assertNotSame(cached.get(9), manager.getOrderInfoByTransId("c10"));
        assertSame(cached.get(10), manager.getOrderInfoByTransId("c11"));
        assertSame(cached.get(12), manager.getOrderInfoByTransId("c13"));

        // Stored: unpaid orders (12 above and 26 more) are cut to 20 at init, the oldest going.
        for (int i = 1; i <= 26; i++) {
            // Stored unpaid orders are now 12 plus 26, making 38.
            storage.insertOrderInfo(localOrder("old" + i, "com.example.gem60", 2000 + i, -1));
        }
        manager.init(activity);
        // Cutting 38 to 20 removes the 18 oldest: c1 to c12 and old1 to old6, so old7 is the
        // oldest one kept.
        Waits.until(() -> storage.countByStatus(-1) == 20);
        assertNull(storage.getOrderInfo("c12"));
        assertNull(storage.getOrderInfo("old6"));
        assertNotNull(storage.getOrderInfo("old7"));
    }

    @Test
    public void purchasesFifteenDaysOldAreMarkedExpired() throws Exception {
        long now = System.currentTimeMillis();
        // A purchase 14 days old is still redelivered normally, with no expiry log.
        purchase("GPA.8", order("com.example.gem60", now), "com.example.gem60", now - 14 * DAY, 0, 1);
        manager.init(activity);
        enterServerAndConfirm();
        assertFalse(expiredLogged());
        // A purchase 15 days old, queued through addTask, is logged as expired.
        manager.addTask(purchase("GPA.9", order("com.example.gem60", now), "com.example.gem60", now - 15 * DAY, 0, 1));
        Waits.until(this::expiredLogged);
    }

    private boolean expiredLogged() {
        // Expiry shows up only as a log line under the ResupplyPlugin tag, so the test searches
        // the captured logs.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ResupplyPlugin")) {
            if (item.msg.contains("expired")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records only the last outcome, each in its own form: the String "contact", the JSONObject
     * reply, "failure: " plus the message, or "cancel".
     */
    private static class Action implements ContactServiceAction<JSONObject> {
        private final AtomicReference<Object> answer;

        Action(AtomicReference<Object> answer) {
            this.answer = answer;
        }

        @Override
        public void onContactService() {
            answer.set("contact");
        }

        @Override
        public void onResupplySuccess(JSONObject responseData) {
            answer.set(responseData);
        }

        @Override
        public void onResupplyFailure(String failmsg) {
            answer.set("failure: " + failmsg);
        }

        @Override
        public void onResupplyCancel() {
            answer.set("cancel");
        }
    }
}
