/*
 * Keeps the current login and role in one process-wide instance. Every method is synchronized on
 * it, so readers see a whole setLoginInfo or setRoleInfo call, never half of one. The setters pass
 * text through text(), which turns null into "". The language alone is stored as given, and
 * getLanguage falls back to the device locale while it is null or empty.
 */
package com.lanrato.riversdk.core.model;

import com.lanrato.riversdk.core.login.model.UserType;

import java.util.Locale;

/**
 * The current login and role: who is logged in, with which account and token, and the role the
 * game reported. clear() forgets all of it. Text getters give "" rather than null.
 */
public class LocaleInfo {

    private static final LocaleInfo INSTANCE = new LocaleInfo();

    /**
     * Starts null and is stored without text(), so both null and "" mean the device locale.
     */
    private String language;
    private String loginChannel = "";
    private String userId = "";
    private String loginAccount = "";
    private String loginToken = "";
    private String loginTimestamp = "";
    private UserType userType = UserType.NULL_TYPE;
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverId = "";

    private LocaleInfo() {
    }

    public static LocaleInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Applied by every text setter; for example, setRoleInfo(null, "7", null, null) stores roleId
     * "7" and "" for the rest.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * The language set by the game, else the device's, as a language tag such as "ko-KR".
     */
    public synchronized String getLanguage() {
        if (language == null || language.isEmpty()) {
            // Read from the default locale on each call, so a locale change on the device shows up
            // at once.
            return Locale.getDefault().toLanguageTag();
        }
        return language;
    }

    public synchronized void setLanguage(String language) {
        this.language = language;
    }

    public synchronized void setLoginChannel(String loginChannel) {
        this.loginChannel = text(loginChannel);
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getLoginAccount() {
        return loginAccount;
    }

    public synchronized String getLoginToken() {
        return loginToken;
    }

    public synchronized String getLoginTimestamp() {
        return loginTimestamp;
    }

    public synchronized UserType getUserType() {
        return userType;
    }

    /**
     * Records a successful login; a null type counts as NULL_TYPE.
     */
    public synchronized void setLoginInfo(UserType userType, String userId, String loginAccount,
                                          String loginToken, String loginTimestamp) {
        // A null type is stored as NULL_TYPE, so getUserType never returns null.
        this.userType = userType == null ? UserType.NULL_TYPE : userType;
        this.userId = text(userId);
        this.loginAccount = text(loginAccount);
        this.loginToken = text(loginToken);
        this.loginTimestamp = text(loginTimestamp);
    }

    public synchronized String getRoleId() {
        return roleId;
    }

    public synchronized String getRoleName() {
        return roleName;
    }

    public synchronized String getRoleLevel() {
        return roleLevel;
    }

    public synchronized String getServerId() {
        return serverId;
    }

    /**
     * Records the role the game entered a server with.
     */
    public synchronized void setRoleInfo(String serverId, String roleId, String roleName,
                                         String roleLevel) {
        this.serverId = text(serverId);
        this.roleId = text(roleId);
        this.roleName = text(roleName);
        this.roleLevel = text(roleLevel);
    }

    /**
     * Forgets the login and the role; the language stays.
     */
    public synchronized void clear() {
        loginChannel = "";
        // Calls the synchronized setters while this lock is already held. Java locks are
        // reentrant, so the whole clear happens as one step for readers.
        setLoginInfo(UserType.NULL_TYPE, "", "", "", "");
        setRoleInfo("", "", "", "");
    }
}
