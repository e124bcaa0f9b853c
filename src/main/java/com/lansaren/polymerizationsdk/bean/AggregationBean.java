package com.lansaren.polymerizationsdk.bean;

import app.text.StringAppender;

import java.io.Serializable;

/**
 * Serializable, mutable bean that carries a player's role and server details along with purchase
 * identifiers. Every field is a String except purchaseType. It can be filled through the
 * thirteen-argument constructor or through setters after the no-argument one. Neither path checks
 * or converts values, so nulls and non-numeric text are kept exactly as given. toString prints
 * every field in constructor order.
 */
public class AggregationBean implements Serializable {
    private String serverCode;
    private String roleId;
    private String roleName;
    /**
     * Levels and diamonds are kept as text, not numbers; nothing here parses them or checks their
     * range.
     */
    private String roleLevel;
    private String vipLevel;
    private String diamonds;
    private String castleLevel;
    private String serverId;
    private String productId;
    private String cpOrderId;
    private String cpProductId;
    private String remark;
    /**
     * The only primitive field. Under the no-argument constructor it reads 0, while the String
     * fields read null.
     */
    private int purchaseType;

    /**
     * Leaves every String null and purchaseType at 0 until setters are called.
     */
    public AggregationBean() {
    }

    /**
     * The parameter order matches the field order and toString: serverCode first, purchaseType
     * last. Because ten arguments are Strings, swapping two of them still compiles, so callers
     * must keep this order.
     */
    public AggregationBean(String serverCode, String roleId, String roleName, String roleLevel, String vipLevel, String diamonds, String castleLevel, String serverId, String productId, String cpOrderId, String cpProductId, String remark, int purchaseType) {
        this.serverCode = serverCode;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.diamonds = diamonds;
        this.castleLevel = castleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.cpProductId = cpProductId;
        this.remark = remark;
        this.purchaseType = purchaseType;
    }

    public String getCastleLevel() {
        return castleLevel;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public String getDiamonds() {
        return diamonds;
    }

    public String getProductId() {
        return productId;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getServerId() {
        return serverId;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    /**
     * Each setter overwrites its field unconditionally, null included.
     */
    public void setCastleLevel(String castleLevel) {
        this.castleLevel = castleLevel;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    public void setDiamonds(String diamonds) {
        this.diamonds = diamonds;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and purchaseType is left bare. For example,
        // serverCode "s1", remark "r" and purchaseType 2 give "AggregationBean{serverCode='s1', …,
        // remark='r', purchaseType=2}".
        return StringAppender.newBuilder("AggregationBean{serverCode='").append(this.serverCode).append('\'')
                .append(", roleId='").append(this.roleId).append('\'')
                .append(", roleName='").append(this.roleName).append('\'')
                .append(", roleLevel='").append(this.roleLevel).append('\'')
                .append(", vipLevel='").append(this.vipLevel).append('\'')
                .append(", diamonds='").append(this.diamonds).append('\'')
                .append(", castleLevel='").append(this.castleLevel).append('\'')
                .append(", serverId='").append(this.serverId).append('\'')
                .append(", productId='").append(this.productId).append('\'')
                .append(", cpOrderId='").append(this.cpOrderId).append('\'')
                .append(", cpProductId='").append(this.cpProductId).append('\'')
                .append(", remark='").append(this.remark).append('\'')
                .append(", purchaseType=").append(this.purchaseType)
                .append('}')
                .toString();
    }
}
