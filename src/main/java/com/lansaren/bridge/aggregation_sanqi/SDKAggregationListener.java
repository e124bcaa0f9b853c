/*
 * Contract the host implements to receive login, payment, logout, ad-channel, product-detail and
 * unbind results, which SDKAggregationHelper forwards unchanged.
 */
package com.lansaren.bridge.aggregation_sanqi;

public interface SDKAggregationListener {

    void onLogin(int code, int result, int stage, String data, String token, String msg, String recommend, String logMsg);

    void onPayResult(int code, String orderId, String productId, String debugMsg);

    void onLogout(int code, String message);

    void onSqSDKSetAdChannelDataCallback(String message);

    void onSqSDKRequestGoogleSkuDetail(int code, String productList);

    void onSqSDKUnbindPlatform(int code, String message);
}
