/*
 * Static guard layer over OrderStorage for the resupply records: each method checks its arguments
 * and forwards to the matching storage call only when they pass. Order info rows are addressed by
 * a trade id and store purchase rows by the store order id, and bindOrderId links the two. Failed
 * checks are silent: writers return without touching storage and readers return null, so a null
 * result can mean bad input as well as a missing row.
 */
package com.lanrato.riversdk.core.resupply.dao;

import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply.db.OrderStorage;

public class ResupplyDao {

    public static void insertOrderInfo(OrderStorage orderStorage, OrderInfo orderInfo) {
        if (orderStorage == null || orderInfo == null) {
            return;
        }
        orderStorage.insertOrderInfo(orderInfo);
    }

    public static void updateOrderInfo(OrderStorage orderStorage, OrderInfo orderInfo) {
        if (orderStorage == null || orderInfo == null) {
            return;
        }
        orderStorage.updateOrderInfo(orderInfo);
    }

    /**
     * Both ids must be non-empty, so a half-filled link is never written.
     */
    public static void bindOrderId(OrderStorage orderStorage, String tradeId, String orderId) {
        if (orderStorage == null || TextUtils.isEmpty(tradeId) || TextUtils.isEmpty(orderId)) {
            return;
        }
        orderStorage.bindOrderId(tradeId, orderId);
    }

    /**
     * Returns null before any lookup when storage is null or StringUtils.isNotEmpty rejects
     * orderId.
     */
    public static StorePurchaseData getStorePurchaseData(OrderStorage orderStorage, String orderId) {
        if (orderStorage == null
                || !StringUtils.isNotEmpty(orderId)) {
            return null;
        }
        return orderStorage.getStorePurchaseData(orderId);
    }

    /**
     * Only tradeId and productId are checked; localPrice and localCurrency are passed on even when
     * null or empty.
     */
    public static void updateLocalPrice(OrderStorage orderStorage, String tradeId, String productId,
                                        String localPrice, String localCurrency) {
        if (orderStorage == null || TextUtils.isEmpty(tradeId) || TextUtils.isEmpty(productId)) {
            return;
        }
        orderStorage.updateLocalPrice(tradeId, productId, localPrice, localCurrency);
    }

    /**
     * status is forwarded unchecked, so any int, including zero or negative values, reaches
     * storage.
     */
    public static void updateStatus(OrderStorage orderStorage, String tradeId, int status) {
        if (orderStorage == null || TextUtils.isEmpty(tradeId)) {
            return;
        }
        orderStorage.updateOrderStatus(tradeId, status);
    }

    public static OrderInfo getOrderInfoByTransId(OrderStorage orderStorage, String tradeId) {
        if (orderStorage == null || TextUtils.isEmpty(tradeId)) {
            return null;
        }
        return orderStorage.getOrderInfo(tradeId);
    }

    public static void deleteOrderInfo(OrderStorage orderStorage, String tradeId) {
        if (orderStorage == null || TextUtils.isEmpty(tradeId)) {
            return;
        }
        orderStorage.deleteOrderInfo(tradeId);
    }

    /**
     * Unlike the String overload below, this one only checks that purchaseData is non-null; its
     * order id and payload are forwarded as read, even if empty.
     */
    public static void updateStorePurchaseByPayload(OrderStorage orderStorage, StorePurchaseData purchaseData) {
        if (orderStorage == null || purchaseData == null) {
            return;
        }
        orderStorage.updateStorePurchasePayload(purchaseData.getOrderId(), purchaseData.getDeveloperPayload());
    }

    public static void updateStorePurchaseByPayload(OrderStorage orderStorage, String orderId, String developPayload) {
        if (orderStorage == null || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(developPayload)) {
            return;
        }
        orderStorage.updateStorePurchasePayload(orderId, developPayload);
    }

    /**
     * Looks an order up by product and purchase time instead of trade id; if either is empty, null
     * is returned without a query.
     */
    public static OrderInfo getOrderInfoByProductAndTime(OrderStorage orderStorage, String productId, String purchaseTime) {
        if (orderStorage == null || TextUtils.isEmpty(productId) || TextUtils.isEmpty(purchaseTime)) {
            return null;
        }
        return orderStorage.getOrderInfoByProduct(productId, purchaseTime);
    }

    /**
     * Checks the id with StringUtils.isNotEmpty rather than TextUtils.isEmpty, as
     * getStorePurchaseData does.
     */
    public static void deleteStorePurchase(OrderStorage orderStorage, String orderId) {
        if (orderStorage == null || !StringUtils.isNotEmpty(orderId)) {
            return;
        }
        orderStorage.deleteStorePurchaseData(orderId);
    }

    public static void insertStorePurchase(OrderStorage orderStorage, StorePurchaseData storePurchaseData) {
        if (orderStorage == null || storePurchaseData == null) {
            return;
        }
        orderStorage.insertStorePurchaseData(storePurchaseData);
    }

    /**
     * Same guard as updateStatus, but keyed by store order id rather than trade id.
     */
    public static void updateStorePurchaseStatus(OrderStorage orderStorage, String orderId, int status) {
        if (orderStorage == null || TextUtils.isEmpty(orderId)) {
            return;
        }
        orderStorage.updateStorePurchaseStatus(orderId, status);
    }

}
