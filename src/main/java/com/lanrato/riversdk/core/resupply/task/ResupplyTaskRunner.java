/*
 * Single-method contract for a resupply task run against a PurchaseHandler.
 */
package com.lanrato.riversdk.core.resupply.task;

import com.lanrato.riversdk.core.purchase.PurchaseHandler;
import com.lanrato.riversdk.core.resupply.model.ResupplyResult;

public interface ResupplyTaskRunner {
    ResupplyResult execute(PurchaseHandler purchaseHandler);
}
