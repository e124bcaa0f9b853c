/*
 * Implements PurchaseHandler for Google Play. buildResupplyParams turns an OrderInfo and the
 * store's purchase data into signed form parameters. getResupplyUrl gives their address on server
 * type 5, for the "googleplay" platform only. queryProductDetails reads store prices through
 * PlayStoreBilling. The signing values are read from SdkContext's game config on each call.
 */
package com.lanrato.riversdk.core.purchase;

import android.content.Context;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.net.server.url.ServerUrlProvider;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billing.PlayStoreBilling;

/**
 * Purchase mode "2", Google Play: purchases are reported to google_play/callback on the store
 * server, and product details come from the Play store.
 */
public class GooglePlayPurchaseHandler implements PurchaseHandler {

    public static final String PURCHASE_MODE = "2";
    public static final String PLATFORM = "googleplay";

    /**
     * The sign covers gameId, gameCode, timeStamp, the secret key and the transId, in that order.
     */
    @Override
    public Map<String, String> buildResupplyParams(OrderInfo orderInfo, StorePurchaseData storePurchaseData) {
        // The same timestamp goes into both the parameters and the sign, so the two always match.
        String timeStamp = CommonUtils.getTimeStamp();
        String gameCode = SdkContext.getInstance().getGameConfig().getStringData("GAMECODE");
        String gamePid = SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SdkContext.getInstance().getGameConfig().getStringData("SECRETKEY");

        Map<String, String> params = new HashMap<>();
        params.put("gameId", gamePid);
        params.put("gameCode", gameCode);
        params.put("transId", orderInfo.getTransId());
        params.put("orderId", storePurchaseData.getOrderId());
        params.put("productId", storePurchaseData.getProductId());
        params.put("purchaseToken", storePurchaseData.getPurchaseToken());
        params.put("purchaseTime", storePurchaseData.getPurchaseTime());
        params.put("packageName", storePurchaseData.getPackageName());
        params.put("purchaseData", storePurchaseData.getOriginPurchaseData());
        params.put("dataSignature", storePurchaseData.getSignature());
        params.put("timeStamp", timeStamp);
        // Plain concatenation with no separators. The secret key is part of the signed string but
        // is not itself sent.
        params.put("sign", EncryptUtils.encrypt(gamePid + gameCode + timeStamp + secretKey + orderInfo.getTransId()));
        return params;
    }

    @Override
    public String getResupplyUrl(String platform) {
        // Any other platform, including null, gets "", the value PurchaseHandler defines for a
        // platform this mode doesn't serve.
        if (!PLATFORM.equals(platform)) {
            return "";
        }
        return ServerUrlProvider.getInstance().getUrl(5, "google_play/callback");
    }

    /**
     * Details of the store's products among productIds. Status 1 carries, per productId, a JSON
     * object {productId, price, currencyCode, priceMicros}; status 0 carries "msg".
     */
    public static void queryProductDetails(Context context, List<String> productIds, final SDKCallback callback) {
        new PlayStoreBilling(context).queryProductDetails(productIds, new PlayStoreBilling.ProductDetailsListener() {
            @Override
            public void onProductDetails(int responseCode, String debugMessage, List<PlayStoreBilling.ProductDetails> details) {
                Map<String, String> result = new HashMap<>();
                // Any code other than PlayStoreBilling.OK counts as a failure, and the details
                // list is not read then.
                if (responseCode != PlayStoreBilling.OK) {
                    result.put("msg", debugMessage);
                    callback.onResult(0, result);
                    return;
                }
                try {
                    for (PlayStoreBilling.ProductDetails item : details) {
                        JSONObject json = new JSONObject();
                        json.put("productId", item.productId);
                        json.put("price", item.price);
                        json.put("currencyCode", item.currencyCode);
                        // priceMicros is sent as a string; for example, a price of 0.99 in micros
                        // is "990000".
                        json.put("priceMicros", String.valueOf(item.priceMicros));
                        // Keyed by productId, so a duplicate id keeps the last details, and ids
                        // the store doesn't return are simply absent.
                        result.put(item.productId, json.toString());
                    }
                } catch (JSONException e) {
                    // A JSONException is rethrown unchecked, so the callback is not called in that
                    // case.
                    throw new IllegalStateException(e);
                }
                callback.onResult(1, result);
            }
        });
    }
}
