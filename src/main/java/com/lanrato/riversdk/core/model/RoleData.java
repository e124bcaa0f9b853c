/*
 * Carries a role's details as strings that are set once in the constructor and read through
 * getters. Nothing can change them afterwards, and any of them may be null.
 */
package com.lanrato.riversdk.core.model;

/**
 * The game role a player entered a server with.
 */
public class RoleData {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String vipLevel;
    private String diamonds;
    private String castleLevel;

    /**
     * The argument order differs from LocaleInfo.setRoleInfo, which takes serverId first. Swapping
     * the two orders mixes up ids without any error.
     */
    public RoleData(String roleId, String roleName, String roleLevel, String serverId,
                    String vipLevel, String diamonds, String castleLevel) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.vipLevel = vipLevel;
        this.diamonds = diamonds;
        this.castleLevel = castleLevel;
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

    public String getServerId() {
        return serverId;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getDiamonds() {
        return diamonds;
    }

    public String getCastleLevel() {
        return castleLevel;
    }
}
