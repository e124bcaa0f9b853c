/*
 * Runs one purchase as a chain of callbacks, each step started only by the previous step's answer.
 * startPurchase builds the configured subclass by reflection and calls onCreate, which attaches
 * the view and sets purchaseInfo and billing; the subclass then calls purchase. From there control
 * passes through onOrderSubmitted, the product details query, launchPurchase, deliver through
 * TaskExecutor and consume back on the main thread. Every exit, success or failure, goes through
 * finish, which removes the view and answers the game exactly once. ResupplyManager receives the
 * order before payment and the purchase before delivery, and loses both only after a successful
 * consume.
 */
package com.lanrato.riversdk.core.purchase.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.LocaleInfo;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.net.HttpManager;
import com.lanrato.riversdk.core.net.server.url.ServerUrlProvider;
import com.lanrato.riversdk.core.purchase.GooglePlayPurchaseHandler;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.purchase.util.PurchaseHandlerFactory;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.riversdk.core.resupply.model.ResupplyInfo;
import com.lanrato.riversdk.core.resupply.model.ResupplyResult;
import com.lanrato.riversdk.core.resupply.task.DeliverTask;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billing.PlayStoreBilling;

/**
 * The purchase screen laid over the game while one purchase runs: the order is submitted to the
 * server, paid in the store, reported back to the server and then consumed. Order and purchase
 * are kept by ResupplyManager until delivered, so an interrupted purchase is resupplied later.
 * The game hears 1 (paid and delivered), -1 (cancelled) or 0 (failed, with errorCode and
 * errorMsg); every result carries msg, productId and cpOrderId.
 */
public class PurchaseView extends FrameLayout {

    private static final String TAG = "PurchaseView";

    protected final Activity activity;
    protected final Bundle param;
    /**
     * Set by startPurchase right after construction; a view created another way keeps null here
     * and finish then answers nobody.
     */
    private SDKCallback callback;
    private PurchaseInfo purchaseInfo;
    private PlayStoreBilling billing;
    /**
     * Read and written only inside finish's main-thread task, which is what limits the game to a
     * single answer.
     */
    private boolean finished;

    public PurchaseView(Activity activity, Bundle param) {
        super(activity);
        this.activity = activity;
        this.param = param;
    }

    /**
     * Creates the purchase view named by viewClass (a PurchaseView with an (Activity, Bundle)
     * constructor) and starts the purchase the bundle asks for. Call on the main thread.
     */
    public static void startPurchase(Activity activity, String viewClass, Bundle param, SDKCallback callback) {
        PurchaseView view;
        try {
            // The named class must be a PurchaseView subclass with a public (Activity, Bundle)
            // constructor; an unknown class, a missing constructor, a throwing constructor or a
            // failed cast all end in the catch below.
            view = (PurchaseView) Class.forName(viewClass).getConstructor(Activity.class, Bundle.class)
                    .newInstance(activity, param);
        } catch (Exception e) {
            LogHelper.e(TAG, "startPurchase " + e);
            Map<String, String> result = new HashMap<>();
            result.put("msg", "purchase view unavailable");
            // Error code "0" and no productId or cpOrderId here, since no PurchaseInfo has been
            // read yet.
            result.put("errorCode", "0");
            result.put("errorMsg", String.valueOf(e));
            callback.onResult(0, result);
            return;
        }
        // The callback is set before onCreate because a subclass may start the purchase from its
        // onCreate and every path ends in finish, which needs it.
        view.callback = callback;
        view.onCreate(activity);
    }

    /**
     * Lays the view over the activity and reads the purchase; subclasses start it after this.
     */
    public void onCreate(Activity activity) {
        // Full-size layout parameters so the view covers the whole activity content.
        activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Both must be set before purchase runs; purchase and every later step use them without
        // null checks.
        purchaseInfo = PurchaseInfo.fromBundle(param);
        billing = new PlayStoreBilling(activity);
    }

    protected void showAnim(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Pivots at the image's own center (0.5 of its width and height) and turns once per
        // second, forever, at constant speed.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotate);
    }

    /**
     * Submits the order to google_play/submit; the server's transId names it from then on.
     */
    protected void purchase(final Activity activity) {
        // The one value goes both into timeStamp and into the sign, so both must come from this
        // single call.
        String timeStamp = CommonUtils.getTimeStamp();
        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        String gamePid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SdkContext.getInstance().getGameConfig().getStringData("SECRETKEY");
        String uid = LocaleInfo.getInstance().getUserId();

        Bundle data = new Bundle();
        data.putString("gameId", gamePid);
        data.putString("gameCode", gameCode);
        data.putString("uid", uid);
        data.putString("serverId", purchaseInfo.getServerId());
        data.putString("roleId", purchaseInfo.getRoleId());
        data.putString("roleName", purchaseInfo.getRoleName());
        data.putString("roleLevel", purchaseInfo.getRoleLevel());
        data.putString("productId", purchaseInfo.getProductId());
        data.putString("cpOrderId", purchaseInfo.getCpOrderId());
        data.putString("cpProductId", purchaseInfo.getCpProductId());
        data.putString("remark", purchaseInfo.getRemark());
        data.putString("purchaseType", String.valueOf(purchaseInfo.getPurchaseType()));
        data.putString("timeStamp", timeStamp);
        // The sign is EncryptUtils.encrypt of gamePid, gameCode, timeStamp, secretKey, uid and
        // productId joined in that order; only this derived value is sent, never the secret key
        // itself.
        data.putString("sign", EncryptUtils.encrypt(gamePid + gameCode + timeStamp + secretKey + uid
                + purchaseInfo.getProductId()));
        String url = ServerUrlProvider.getInstance().getUrl(5, "google_play/submit");
        HttpManager.getInstance().request(activity, url, RequestEntity.obtain(data), new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                onOrderSubmitted(result);
            }

            @Override
            public void callbackError(String errorMsg) {
                // A request failure ends the purchase with error code "10001" before any store
                // step, so nothing has been saved locally yet.
                finish(0, "10001", errorMsg);
            }
        });
    }

    private void onOrderSubmitted(JSONObject result) {
        JSONObject data = result.optJSONObject("data");
        // A missing data object or key gives "" rather than null, so one emptiness check covers
        // both.
        String transId = data == null ? "" : data.optString("transId");
        // Example: {"result":1,"data":{}} still fails, with error code "1" and the server's msg,
        // because there is no transId to hand to the store.
        if (result.optInt("result") != 1 || transId.isEmpty()) {
            finish(0, String.valueOf(result.optInt("result")), result.optString("msg"));
            return;
        }
        final OrderInfo orderInfo = new OrderInfo();
        orderInfo.setTransId(transId);
        orderInfo.setUid(LocaleInfo.getInstance().getUserId());
        orderInfo.setLoginAccount(LocaleInfo.getInstance().getLoginAccount());
        orderInfo.setServerId(purchaseInfo.getServerId());
        orderInfo.setRoleId(purchaseInfo.getRoleId());
        orderInfo.setRoleName(purchaseInfo.getRoleName());
        orderInfo.setRoleLevel(purchaseInfo.getRoleLevel());
        orderInfo.setProductId(purchaseInfo.getProductId());
        orderInfo.setCpOrderId(purchaseInfo.getCpOrderId());
        orderInfo.setCpProductId(purchaseInfo.getCpProductId());
        orderInfo.setRemark(purchaseInfo.getRemark());
        orderInfo.setPurchaseType(purchaseInfo.getPurchaseType());
        orderInfo.setPlatform(GooglePlayPurchaseHandler.PLATFORM);
        orderInfo.setSubChannelId(GooglePlayPurchaseHandler.PURCHASE_MODE);
        // Local clock at submission; OrderStorage.getOrderInfoByProduct later picks an undelivered
        // order whose timestamp is not after a purchase's time.
        orderInfo.setTimestamp(String.valueOf(System.currentTimeMillis()));
        List<String> ids = Collections.singletonList(purchaseInfo.getProductId());
        billing.queryProductDetails(ids, new PlayStoreBilling.ProductDetailsListener() {
            @Override
            public void onProductDetails(int responseCode, String debugMessage, List<PlayStoreBilling.ProductDetails> details) {
                // When several details come back the last one's price wins; with none, paymentInfo
                // stays null and the order is saved without a local price.
                for (PlayStoreBilling.ProductDetails item : details) {
                    orderInfo.setPaymentInfo(new OrderInfo.PaymentInfo(String.valueOf(item.priceMicros), item.currencyCode));
                }
                // Saved before the store is opened, so the order exists locally before any payment
                // can happen, even if the app dies during payment.
                ResupplyManager.getInstance().saveOrderInfo(orderInfo);
                launchPurchase(orderInfo);
            }
        });
    }

    private void launchPurchase(final OrderInfo orderInfo) {
        billing.launchPurchase(activity, orderInfo.getProductId(), orderInfo.getTransId(), new PlayStoreBilling.PurchaseListener() {
            @Override
            public void onPurchase(int responseCode, String debugMessage, PlayStoreBilling.Purchase purchase) {
                if (responseCode == PlayStoreBilling.OK) {
                    deliver(orderInfo, toStorePurchaseData(purchase));
                    return;
                }
                // Any response other than OK marks the order -1 first; -1 is still below 1, so
                // getOrderInfoByProduct can match it if a purchase for it appears later.
                ResupplyManager.getInstance().updateOrderStatus(orderInfo.getTransId(), -1);
                if (responseCode == PlayStoreBilling.USER_CANCELED) {
                    // A cancel answers -1 with the localized r1_user_cancel text and no errorCode;
                    // any other code answers 0 with the billing response code as errorCode.
                    finish(-1, null, ResourceUtils.getString(activity, "r1_user_cancel"));
                } else {
                    finish(0, String.valueOf(responseCode), debugMessage);
                }
            }
        });
    }

    /**
     * Keeps the purchase, reports it to google_play/callback and consumes it once delivered. A
     * purchase that is not delivered stays unconsumed for resupply.
     */
    private void deliver(final OrderInfo orderInfo, final StorePurchaseData purchaseData) {
        // Stored before the network call, so a crash or failed delivery leaves the purchase behind
        // for resupply; storage ignores a second insert of the same store order.
        ResupplyManager.getInstance().saveStorePurchaseData(purchaseData);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DeliverTask task = new DeliverTask(purchaseData.getOrderId(), new ResupplyInfo(orderInfo, purchaseData));
                // The handler is chosen by the order's subChannelId, which onOrderSubmitted set to
                // PURCHASE_MODE, so the factory returns a GooglePlayPurchaseHandler here.
                ResupplyResult result = task.execute(PurchaseHandlerFactory.create(orderInfo.getSubChannelId()));
                JSONObject body = result.getData();
                if (!result.isSuccess() || body == null || body.optInt("result") != 1) {
                    // The server's own result is preferred: body {"result":0,"msg":"x"} gives code
                    // "0" and message "x"; with no body the ResupplyResult's code and message are
                    // used. The order's stored status stays unchanged on this path.
                    String code = body == null ? String.valueOf(result.getCode()) : String.valueOf(body.optInt("result"));
                    finish(0, code, body == null ? result.getMessage() : body.optString("msg"));
                    return;
                }
                // Status 1 is written before consuming, so even if consume fails the order no
                // longer matches getOrderInfoByProduct, which looks only at STATUS below 1.
                ResupplyManager.getInstance().updateOrderStatus(orderInfo.getTransId(), 1);
                // Posted to the main thread, the same thread the other billing calls in this class
                // start on.
                TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        consume(orderInfo, purchaseData);
                    }
                });
            }
        });
    }

    private void consume(final OrderInfo orderInfo, final StorePurchaseData purchaseData) {
        billing.consume(purchaseData.getPurchaseToken(), new PlayStoreBilling.ConsumeListener() {
            @Override
            public void onConsume(int responseCode, String debugMessage, String purchaseToken) {
                // Local records go only after a successful consume; otherwise the order and
                // purchase stay stored, the order with status 1.
                if (responseCode == PlayStoreBilling.OK) {
                    ResupplyManager.getInstance().removeOrderAndPurData(orderInfo.getTransId(), purchaseData.getOrderId());
                }
                // The game hears 1 even when consume fails, because the server has already
                // delivered.
                finish(1, null, "success");
            }
        });
    }

    private StorePurchaseData toStorePurchaseData(PlayStoreBilling.Purchase purchase) {
        StorePurchaseData data = new StorePurchaseData();
        data.setPlatform(GooglePlayPurchaseHandler.PLATFORM);
        data.setOrderId(purchase.orderId);
        data.setPackageName(purchase.packageName);
        data.setProductId(purchase.productId);
        // Purchase time doubles as the timestamp; both become decimal text of the store's number.
        data.setPurchaseTime(String.valueOf(purchase.purchaseTime));
        data.setTimestamp(String.valueOf(purchase.purchaseTime));
        data.setDeveloperPayload(purchase.developerPayload);
        data.setPurchaseState(purchase.purchaseState);
        data.setSignature(purchase.signature);
        data.setOriginPurchaseData(purchase.originalJson);
        data.setPurchaseToken(purchase.purchaseToken);
        // 0 marks the purchase not consumed until storage updates it.
        data.setConsumeStatus(0);
        return data;
    }

    /**
     * Removes the view and answers the game once, on the main thread.
     */
    private void finish(final int status, final String errorCode, final String msg) {
        TaskExecutor.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only the first call answers; later ones, such as a second failure callback, do
                // nothing, and since check and set both run on the main thread no lock is needed.
                if (finished) {
                    return;
                }
                finished = true;
                // The parent may already be gone if the view was removed elsewhere; the instanceof
                // check then skips the removal.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(PurchaseView.this);
                }
                Map<String, String> result = new HashMap<>();
                result.put("msg", msg);
                result.put("productId", purchaseInfo.getProductId());
                result.put("cpOrderId", purchaseInfo.getCpOrderId());
                // errorCode and errorMsg are added only for status 0, where errorMsg repeats msg.
                if (status == 0) {
                    result.put("errorCode", errorCode);
                    result.put("errorMsg", msg);
                }
                if (callback != null) {
                    callback.onResult(status, result);
                }
            }
        });
    }
}
