package com.lanrato.riversdk.core.purchase;

import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Map;

/**
 * Builds the delivery request of one purchase mode: the parameters that report a store purchase
 * to the server, and the address they go to.
 */
public interface PurchaseHandler {

    /**
     * A new mutable map on each call.
     */
    Map<String, String> buildResupplyParams(OrderInfo orderInfo, StorePurchaseData storePurchaseData);

    /**
     * The delivery address for purchases of the store platform, or "" for a platform this mode
     * does not serve.
     */
    String getResupplyUrl(String platform);
}
