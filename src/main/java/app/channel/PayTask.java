/*
 * Runnable that starts an in-app purchase with the caller's Bundle and maps the SDK result onto
 * helper.onPayResult. productId and cpOrderId are passed through, with null replaced by "".
 */
package app.channel;

import android.os.Bundle;

import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;

import java.util.Map;

import app.util.Logger;

public class PayTask implements Runnable {
    public final AggregationSdk aggSdk;
    public final Bundle payBundle;

    public PayTask(AggregationSdk aggSdk, Bundle payBundle) {
        this.aggSdk = aggSdk;
        this.payBundle = payBundle;
    }

    @Override
    public void run() {
        aggSdk.riverSdk.sqSDKInAppPurchase(aggSdk.activity, payBundle, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String, String> data) {
                SDKAggregationHelper helper = aggSdk.helper;
                // With no helper the result is dropped before anything is logged.
                if (helper == null) {
                    return;
                }

                Logger.logDebug("AggregationSDKApi", "onResult: " + statusCode + data.toString());
                String msg = data.get("msg");
                String productIds = data.get("productId");
                String cpOrderId = data.get("cpOrderId");

                // Status 1 maps to 0, -1 stays -1, and 0 maps to 1; any other status, such as 2,
                // matches no branch and the helper is not called.
                if (1 == statusCode) {
                    Logger.logDebug("AggregationSDKApi", "onResult: " + "productId: " + productIds);
                    helper.onPayResult(0, productIds == null ? "" : productIds, cpOrderId == null ? "" : cpOrderId, "支付成功");
                } else if (-1 == statusCode) {
                    //取消支付
                    helper.onPayResult(-1, productIds == null ? "" : productIds, cpOrderId == null ? "" : cpOrderId, "取消支付");
                } else if (0 == statusCode) {
                    // errorCode and msg are only logged; the helper gets errorMsg, or "" when it
                    // is absent.
                    String errorCode = data.get("errorCode");
                    String errorMsg = data.get("errorMsg");
                    Logger.logDebug("AggregationSDKApi", "onResult: " + msg + errorMsg + errorCode);
                    helper.onPayResult(1, productIds == null ? "" : productIds, cpOrderId == null ? "" : cpOrderId, errorMsg == null ? "" : errorMsg);
                }
            }
        });
    }
}
