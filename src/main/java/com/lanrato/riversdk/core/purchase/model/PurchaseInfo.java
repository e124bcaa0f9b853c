/*
 * Reads the game's purchase request out of a Bundle into a holder that PurchaseView uses to fill
 * the server submission, the stored OrderInfo and the game's result map. Only fromBundle sets the
 * fields, since the class has no setters.
 */
package com.lanrato.riversdk.core.purchase.model;

import android.os.Bundle;

import java.io.Serializable;

/**
 * What the game asked to buy, read from the purchase bundle.
 */
public class PurchaseInfo implements Serializable {

    /**
     * With the version fixed, adding or removing fields keeps older serialized copies readable;
     * fields absent from the stream come back as null or 0.
     */
    private static final long serialVersionUID = 1L;

    private int purchaseType;
    private String productId;
    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String cpOrderId;
    private String cpProductId;
    private String remark;
    private String tagCurrency;
    private String tagMoney;
    private String productDesc;

    /**
     * Nothing is checked here: a missing key gives null for each string and 0 for purchaseType, so
     * callers must cope with null values, including a null productId.
     */
    public static PurchaseInfo fromBundle(Bundle bundle) {
        PurchaseInfo info = new PurchaseInfo();
        info.purchaseType = bundle.getInt("purchaseType");
        info.productId = bundle.getString("productId");
        info.serverId = bundle.getString("serverId");
        info.roleId = bundle.getString("roleId");
        info.roleName = bundle.getString("roleName");
        info.roleLevel = bundle.getString("roleLevel");
        info.cpOrderId = bundle.getString("cpOrderId");
        info.cpProductId = bundle.getString("cpProductId");
        info.remark = bundle.getString("remark");
        info.tagCurrency = bundle.getString("tagCurrency");
        info.tagMoney = bundle.getString("tagMoney");
        info.productDesc = bundle.getString("productDesc");
        return info;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public String getProductId() {
        return productId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public String getRemark() {
        return remark;
    }

    public String getTagCurrency() {
        return tagCurrency;
    }

    public String getTagMoney() {
        return tagMoney;
    }

    public String getProductDesc() {
        return productDesc;
    }
}
