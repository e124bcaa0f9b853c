/*
 * Holds one order as the purchase flow builds it and as OrderStorage writes and reads it, one
 * field per table column. PurchaseView fills it from the game's request once the server returns a
 * transId, adds the store price when product details arrive, and hands it to ResupplyManager
 * before the store purchase starts. Status, orderId and price change later through storage updates
 * keyed by transId. Instances are plain mutable holders with no locking, so one thread should own
 * an instance at a time.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.common.utils.StringUtils;

/**
 * An order submitted to the server before the store purchase, keyed by the server's transId.
 * The transId travels to the store as the purchase's developer payload. Status: 0 submitted, 1
 * delivered, 2 closed by the server, -1 not paid.
 */
public class OrderInfo implements Comparable<OrderInfo> {

    /**
     * The server's order number; OrderStorage finds, updates and deletes the order by it, and
     * TransIdValidator states its allowed shape.
     */
    private String transId;
    /**
     * The store's order number, written later through OrderStorage.bindOrderId; an order built by
     * PurchaseView leaves it null.
     */
    private String orderId;
    private String uid;
    private String loginAccount;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String cpOrderId;
    private String cpProductId;
    private String remark;
    private String productId;
    private String platform;
    /**
     * Copied from the game's request; 0 when the request bundle had no purchaseType.
     */
    private int purchaseType;
    /**
     * Starts at the int default 0 (submitted), which every new order from PurchaseView carries
     * until storage updates it.
     */
    private int status;
    /**
     * Stored in the PURCHASE_MODE column; PurchaseHandlerFactory picks the delivery request
     * builder by this value.
     */
    private String subChannelId;
    /**
     * Decimal text of local-clock milliseconds when PurchaseView built the order; compareTo and
     * OrderStorage.getOrderInfoByProduct read it as a number.
     */
    private String timestamp;
    /**
     * Null until store product details supply a price; OrderStorage then leaves the local price
     * columns out of the row.
     */
    private PaymentInfo paymentInfo;

    /**
     * The local price the store showed for the product.
     */
    public static class PaymentInfo {
        /**
         * Kept as text because PurchaseView turns the store's number into a String and the
         * LOCAL_MONEY column gives it back as text.
         */
        private final String priceMicros;
        private final String currencyCode;

        public PaymentInfo(String priceMicros, String currencyCode) {
            this.priceMicros = priceMicros;
            this.currencyCode = currencyCode;
        }

        public String getPriceMicros() {
            return priceMicros;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        /**
         * True only when both parts are non-empty; OrderStorage builds a PaymentInfo even from a
         * row whose price columns are NULL, and such an instance fails this check.
         */
        public boolean isVaild() {
            return StringUtils.isNotEmpty(priceMicros) && StringUtils.isNotEmpty(currencyCode);
        }
    }

    /**
     * Only an order with its transId, platform and timestamp may be stored.
     */
    public boolean isValid() {
        return StringUtils.isNotEmpty(transId) && StringUtils.isNotEmpty(platform)
                && StringUtils.isNotEmpty(timestamp);
    }

    /**
     * Newer orders first, so the oldest orders sort last.
     */
    @Override
    public int compareTo(OrderInfo other) {
        // The arguments are swapped to sort descending: with this at "2000" and other at "1000",
        // Long.compare(1000, 2000) is -1, so this order sorts first.
        return Long.compare(toLong(other.timestamp), toLong(timestamp));
    }

    /**
     * Any text that does not parse, null included, counts as 0, so such an order sorts after every
     * order with a positive timestamp.
     */
    private static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSubChannelId() {
        return subChannelId;
    }

    public void setSubChannelId(String subChannelId) {
        this.subChannelId = subChannelId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    @Override
    public String toString() {
        // Leaves out the user, role, remark and payment fields.
        return "OrderInfo{transId='" + transId + "', orderId='" + orderId + "', productId='" + productId
                + "', cpOrderId='" + cpOrderId + "', platform='" + platform + "', status=" + status
                + ", subChannelId='" + subChannelId + "', timestamp='" + timestamp + "'}";
    }
}
