/*
 * Stand-in for the Google Play billing service (the store's in-app purchase client), which can't
 * be had here. It answers on the main thread like the real client. A purchase ends unpaid (the
 * user did not pay) unless a test's own call, answerPaid, makes the next one paid; answerFailure
 * makes the next one fail with a given code. A paid product can't be bought again until it is
 * consumed. Product details come from its own small list.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PlayStoreBilling {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ERROR = 6;
    public static final int ITEM_ALREADY_OWNED = 7;
    public static final int ITEM_NOT_OWNED = 8;

    public interface ProductDetailsListener {
        void onProductDetails(int responseCode, String debugMessage, List<ProductDetails> details);
    }

    public interface PurchaseListener {
        void onPurchase(int responseCode, String debugMessage, Purchase purchase);
    }

    public interface ConsumeListener {
        void onConsume(int responseCode, String debugMessage, String purchaseToken);
    }

    public static class ProductDetails {
        public final String productId;
        public final String price;
        public final String currencyCode;
        public final long priceMicros;

        ProductDetails(String productId, String price, String currencyCode, long priceMicros) {
            this.productId = productId;
            this.price = price;
            this.currencyCode = currencyCode;
            this.priceMicros = priceMicros;
        }
    }

    public static class Purchase {
        public static final int PURCHASED = 1;

        public String orderId;
        public String packageName;
        public String productId;
        public long purchaseTime;
        public String purchaseToken;
        public String developerPayload;
        public int purchaseState;
        public String originalJson;
        public String signature;
    }

    /**
     * The product list is fixed to these three entries in this stub, whereas Google Play answers
     * with the products set up for the app in the Play Console.
     */
    private static final Map<String, ProductDetails> CATALOG = new LinkedHashMap<>();

    static {
        add(new ProductDetails("com.example.gem60", "$0.99", "USD", 990000L));
        add(new ProductDetails("com.example.gem330", "$4.99", "USD", 4990000L));
        add(new ProductDetails("com.example.monthcard", "$9.99", "USD", 9990000L));
    }

    private static void add(ProductDetails details) {
        CATALOG.put(details.productId, details);
    }

    /**
     * Purchases paid and not consumed yet, by purchase token.
     */
    private static final Map<String, Purchase> OWNED = new ConcurrentHashMap<>();
    private static final AtomicLong ORDER_SEQ = new AtomicLong(10000);

    private static int nextCode = USER_CANCELED;
    private static String nextMessage = "User canceled";

    /**
     * A test's own call: the next purchase is paid.
     */
    public static synchronized void answerPaid() {
        nextCode = OK;
        nextMessage = "";
    }

    /**
     * A test's own call: the next purchase fails with this code.
     */
    public static synchronized void answerFailure(int code, String message) {
        nextCode = code;
        nextMessage = message;
    }

    private static synchronized int takeAnswer(String[] message) {
        int code = nextCode;
        message[0] = nextMessage;
        nextCode = USER_CANCELED;
        nextMessage = "User canceled";
        return code;
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PlayStoreBilling(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Details of the listed products the store sells; unknown ids are left out.
     */
    public void queryProductDetails(List<String> productIds, final ProductDetailsListener listener) {
        final List<ProductDetails> details = new ArrayList<>();
        if (productIds != null) {
            for (String id : productIds) {
                if (CATALOG.containsKey(id)) {
                    details.add(CATALOG.get(id));
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                // The answer here is always OK, even when none of the ids is listed; Google Play
                // can also answer with service or billing errors.
                listener.onProductDetails(OK, "", details);
            }
        });
    }

    /**
     * Shows the store's payment sheet for one product; the answer comes to the listener.
     */
    public void launchPurchase(Activity activity, final String productId, final String developerPayload,
                               final PurchaseListener listener) {
        // No payment sheet is shown in this stub and the activity is not used; the outcome comes
        // only from the catalog, the owned set and the answer queued by answerPaid or
        // answerFailure.
        final String[] message = new String[1];
        final int code;
        if (!CATALOG.containsKey(productId)) {
            code = ITEM_UNAVAILABLE;
            message[0] = "Item unavailable: " + productId;
        } else if (owns(productId)) {
            code = ITEM_ALREADY_OWNED;
            message[0] = "Item already owned: " + productId;
        } else {
            code = takeAnswer(message);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (code != OK) {
                    listener.onPurchase(code, message[0], null);
                    return;
                }
                Purchase purchase = newPurchase(productId, developerPayload);
                // Ownership is kept only in this process's static memory, so it is lost when the
                // process ends, whereas Google Play keeps unconsumed purchases on its servers
                // across restarts and devices.
                OWNED.put(purchase.purchaseToken, purchase);
                listener.onPurchase(OK, "", purchase);
            }
        });
    }

    private static boolean owns(String productId) {
        for (Purchase purchase : OWNED.values()) {
            if (purchase.productId.equals(productId)) {
                return true;
            }
        }
        return false;
    }

    public void consume(final String purchaseToken, final ConsumeListener listener) {
        final boolean owned = purchaseToken != null && OWNED.remove(purchaseToken) != null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsume(owned ? OK : ITEM_NOT_OWNED, owned ? "" : "Item not owned", purchaseToken);
            }
        });
    }

    private Purchase newPurchase(String productId, String developerPayload) {
        Purchase purchase = new Purchase();
        purchase.orderId = "GPA." + ORDER_SEQ.incrementAndGet();
        purchase.packageName = context.getPackageName();
        purchase.productId = productId;
        purchase.purchaseTime = System.currentTimeMillis();
        purchase.purchaseToken = UUID.randomUUID().toString();
        purchase.developerPayload = developerPayload;
        purchase.purchaseState = Purchase.PURCHASED;
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", purchase.orderId);
            json.put("packageName", purchase.packageName);
            json.put("productId", productId);
            json.put("purchaseTime", purchase.purchaseTime);
            json.put("purchaseState", 0);
            json.put("purchaseToken", purchase.purchaseToken);
            json.put("obfuscatedAccountId", developerPayload);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        purchase.originalJson = json.toString();
        // The signature is left empty in this stub, whereas Google Play signs originalJson with
        // the app's key, so a signature check against that key cannot pass for these purchases.
        purchase.signature = "";
        return purchase;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
