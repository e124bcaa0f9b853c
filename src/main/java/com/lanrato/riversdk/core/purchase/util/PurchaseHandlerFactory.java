/*
 * Maps a purchase mode string to a new handler; only GooglePlayPurchaseHandler.PURCHASE_MODE is
 * served, so callers must handle a null result.
 */
package com.lanrato.riversdk.core.purchase.util;

import com.lanrato.riversdk.core.purchase.GooglePlayPurchaseHandler;
import com.lanrato.riversdk.core.purchase.PurchaseHandler;

/**
 * The delivery request builder of a purchase mode; null for a mode this build does not serve.
 */
public class PurchaseHandlerFactory {

    public static PurchaseHandler create(String purchaseMode) {
        if (GooglePlayPurchaseHandler.PURCHASE_MODE.equals(purchaseMode)) {
            return new GooglePlayPurchaseHandler();
        }
        return null;
    }
}
