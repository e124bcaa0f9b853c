/*
 * Carries one store purchase from PlayStoreBilling into PurchaseView's delivery and into
 * OrderStorage's purchase table, which stores and reads every field back. PurchaseView builds it
 * with consume status 0 and the purchase time copied into timestamp; storage later updates its
 * payload and consume status by orderId. Identity rests on the store's orderId alone, so copies
 * read from storage at different times still compare equal.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * A purchase as the store reported it. The developer payload carries the transId of the order it
 * pays for. Consume status: 0 not consumed, 1 consumed.
 */
public class StorePurchaseData {

    /**
     * Purchase states of the store: paid, or waiting for a payment made outside the app.
     */
    public static final int STATE_PURCHASED = 1;
    public static final int STATE_PENDING = 2;

    private String platform;
    private String orderId;
    private String packageName;
    private String productId;
    private String purchaseTime;
    /**
     * The transId of the order being paid, as the purchase flow handed it to the store;
     * OrderStorage stores an empty value as NULL.
     */
    private String developerPayload;
    /**
     * Holds a store state such as STATE_PURCHASED or STATE_PENDING; only STATE_PENDING makes
     * isPendingOrder true.
     */
    private int purchaseState;
    private String signature;
    private String originPurchaseData;
    /**
     * The handle PurchaseView passes to PlayStoreBilling.consume once the server has delivered.
     */
    private String purchaseToken;
    /**
     * PurchaseView sets 0 when it converts a purchase; OrderStorage.updateStorePurchaseStatus
     * changes it afterwards.
     */
    private int consumeStatus;
    /**
     * PurchaseView sets it to the same value as purchaseTime.
     */
    private String timestamp;

    public boolean isPendingOrder() {
        return purchaseState == STATE_PENDING;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOriginPurchaseData() {
        return originPurchaseData;
    }

    public void setOriginPurchaseData(String originPurchaseData) {
        this.originPurchaseData = originPurchaseData;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public int getConsumeStatus() {
        return consumeStatus;
    }

    public void setConsumeStatus(int consumeStatus) {
        this.consumeStatus = consumeStatus;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * One store order is one purchase, whatever else a copy holds.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StorePurchaseData)) {
            return false;
        }
        String other = ((StorePurchaseData) obj).orderId;
        // Two purchases that both lack an orderId count as equal.
        return orderId == null ? other == null : orderId.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals: a HashSet keeps one entry per store order, and every purchase without an
        // orderId shares hash 0.
        return orderId == null ? 0 : orderId.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out the signature, purchase token and raw purchase data.
        return "StorePurchaseData{platform='" + platform + "', orderId='" + orderId + "', productId='" + productId
                + "', developerPayload='" + developerPayload + "', purchaseState=" + purchaseState
                + ", consumeStatus=" + consumeStatus + ", purchaseTime='" + purchaseTime
                + "', timestamp='" + timestamp + "'}";
    }
}
