/*
 * Singleton over one SharedPreferences file, RIVERSDK_USER_DATA, always opened through the
 * application context, so any Context works. Every setter writes with apply: the new value is
 * visible in memory at once and reaches disk later. A login is kept in two calls. saveUserInfo
 * stores the reply and marks the user logged in. saveSdkUserInfo stores the session data and
 * pushes uid, token and time into LocaleInfo and AuthInfoManager. clearUserData removes the stored
 * replies, the login id and the account values and clears AuthInfo; all other keys keep their
 * values.
 */
package com.lanrato.riversdk.global.manager.privacy;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrato.riversdk.core.auth.info.AuthInfo;
import com.lanrato.riversdk.core.auth.info.AuthInfoManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.LocaleInfo;
import com.lanrato.riversdk.global.privacy.PrivacyDataManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored user state: login flag and type, the last login reply, account, auto-login and
 * migration switches, and the privacy and age answers.
 */
public class PrivacyManager {

    private static final String SP_NAME = "RIVERSDK_USER_DATA";

    private static final String KEY_LOGGED_IN = "LOGGED_IN";
    private static final String KEY_USER_TYPE = "USER_TYPE";
    private static final String KEY_USER_INFO = "USER_INFO";
    private static final String KEY_SDK_USER_INFO = "SDK_USER_INFO";
    private static final String KEY_LOGIN_ID = "LOGIN_ID";
    private static final String KEY_ACCOUNT_NAME = "ACCOUNT_NAME";
    private static final String KEY_ACCOUNT_PWD = "ACCOUNT_PWD";
    private static final String KEY_ACCOUNT_TYPE = "ACCOUNT_TYPE";
    private static final String KEY_AUTO_LOGIN = "AUTO_LOGIN";
    private static final String KEY_MIGRATE = "MIGRATE";
    private static final String KEY_AGE_VERIFY_STATE = "AGE_VERIFY_STATE";
    private static final String KEY_PRIVACY_AGREED = "PRIVACY_AGREED";

    /**
     * saveAgeVerifyState value of a user who passed the age check.
     */
    public static final int AGE_VERIFIED = 2;

    private static final PrivacyManager INSTANCE = new PrivacyManager();

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opened on each call rather than kept in a field. The application context ties the
     * preferences to the app, not to the caller's activity.
     */
    private SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn(Context context) {
        return sp(context).getBoolean(KEY_LOGGED_IN, false);
    }

    public void setLoggedIn(Context context, boolean loggedIn) {
        sp(context).edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    public void setUserType(Context context, UserType userType) {
        // A null type is stored as "", the same value getLastUserType returns when nothing was
        // stored.
        sp(context).edit().putString(KEY_USER_TYPE, userType == null ? "" : userType.name()).apply();
    }

    /**
     * Name of the type of the last login, "" before any.
     */
    public String getLastUserType(Context context) {
        return sp(context).getString(KEY_USER_TYPE, "");
    }

    /**
     * Keeps a successful login's data and marks the user logged in with that type.
     */
    public void saveUserInfo(Context context, UserType userType, JSONObject data) {
        // A null reply is stored as "{}" and gives an empty login id, because optString returns ""
        // for a missing key.
        JSONObject info = data == null ? new JSONObject() : data;
        // All five values go through one editor, so they are applied together.
        sp(context).edit()
                .putString(KEY_USER_INFO, info.toString())
                .putString(KEY_LOGIN_ID, info.optString("LOGIN_ACCOUNT"))
                .putString(KEY_USER_TYPE, userType == null ? "" : userType.name())
                .putBoolean(KEY_LOGGED_IN, true)
                .apply();
    }

    /**
     * Writes account, password and account type together; a null type is stored as "".
     */
    public void saveAccountInfo(Context context, String account, String password, UserType userType) {
        sp(context).edit()
                .putString(KEY_ACCOUNT_NAME, account)
                .putString(KEY_ACCOUNT_PWD, password)
                .putString(KEY_ACCOUNT_TYPE, userType == null ? "" : userType.name())
                .apply();
    }

    /**
     * Makes the login the current session: LocaleInfo and the stored AuthInfo take its uid, token
     * and time.
     */
    public void saveSdkUserInfo(Context context, UserType userType, JSONObject data) {
        JSONObject info = data == null ? new JSONObject() : data;
        sp(context).edit().putString(KEY_SDK_USER_INFO, info.toString()).apply();
        // uid, account, token and timestamp go to LocaleInfo. AuthInfo takes GAME_TOKEN rather
        // than LOGIN_TOKEN, with 0 as its last argument. Missing keys become empty strings.
        LocaleInfo.getInstance().setLoginInfo(userType, info.optString("UID"),
                info.optString("LOGIN_ACCOUNT"), info.optString("LOGIN_TOKEN"), info.optString("TIMESTAMP"));
        AuthInfoManager.update(context, new AuthInfo(userType, info.optString("UID"),
                info.optString("GAME_TOKEN"), info.optString("TIMESTAMP"), 0));
    }

    /**
     * The data of the current login as saveSdkUserInfo kept it, an empty object before any.
     */
    public JSONObject getSdkUserInfo(Context context) {
        try {
            // The default "{}" parses to an empty object. A stored value that is not valid JSON
            // also gives an empty object instead of an exception.
            return new JSONObject(sp(context).getString(KEY_SDK_USER_INFO, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * The account of the last login, "" before any.
     */
    public String getLoginId(Context context) {
        return sp(context).getString(KEY_LOGIN_ID, "");
    }

    /**
     * Forgets the stored login data and the session's AuthInfo; the privacy and age answers stay.
     */
    public void clearUserData(Context context) {
        // Only these six keys are removed; every other key in the file keeps its value.
        sp(context).edit()
                .remove(KEY_USER_INFO)
                .remove(KEY_SDK_USER_INFO)
                .remove(KEY_LOGIN_ID)
                .remove(KEY_ACCOUNT_NAME)
                .remove(KEY_ACCOUNT_PWD)
                .remove(KEY_ACCOUNT_TYPE)
                .apply();
        AuthInfoManager.clear(context);
    }

    public boolean isAutoLoginEnabled(Context context) {
        // Defaults to false, so auto login stays off until it is enabled.
        return sp(context).getBoolean(KEY_AUTO_LOGIN, false);
    }

    public void setAutoLoginEnabled(Context context, boolean enabled) {
        sp(context).edit().putBoolean(KEY_AUTO_LOGIN, enabled).apply();
    }

    public void setMigrateEnabled(Context context, boolean enabled) {
        sp(context).edit().putBoolean(KEY_MIGRATE, enabled).apply();
    }

    /**
     * True until the age check was passed (saveAgeVerifyState with AGE_VERIFIED).
     */
    public boolean needAgeVerify(Context context) {
        // Any state other than AGE_VERIFIED (2) still needs the check. That includes the default 0
        // for a user who was never checked; saving 1, for example, keeps this true.
        return sp(context).getInt(KEY_AGE_VERIFY_STATE, 0) != AGE_VERIFIED;
    }

    public void saveAgeVerifyState(Context context, int state) {
        sp(context).edit().putInt(KEY_AGE_VERIFY_STATE, state).apply();
    }

    /**
     * 0 no privacy dialog, 1 the SDK's dialog, 3 a web page: "privacyType" of the server's privacy
     * config (TCA "openRule", kept by PrivacyDataManager).
     */
    public int getPrivacyDialogType(Context context) {
        // Read from the server config through PrivacyDataManager, not from this preferences file.
        // A config without privacyType gives 0.
        return PrivacyDataManager.getInstance().getServerConfig(context).optInt("privacyType", 0);
    }

    public boolean isPrivacyAgreed(Context context) {
        // False until setPrivacyAgreed(true) is written; clearUserData does not touch it.
        return sp(context).getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public void setPrivacyAgreed(Context context, boolean agreed) {
        sp(context).edit().putBoolean(KEY_PRIVACY_AGREED, agreed).apply();
    }
}
