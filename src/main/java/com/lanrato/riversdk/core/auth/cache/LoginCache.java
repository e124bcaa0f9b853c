/*
 * Holds one login record (its user type, account id and the raw login response) and derives the
 * token, the timestamp and the expiry from the response's nested "data" object. Instances come
 * from the Builder or the public constructor. LoginFileCache builds them from a decrypted file,
 * and LoginCacheManager keeps one per user type and drops expired ones in getCache. The fields are
 * never reassigned after construction, but the response object is held by reference, so changes
 * made to it elsewhere show up here.
 */
package com.lanrato.riversdk.core.auth.cache;

import com.lanrato.riversdk.core.login.model.UserType;

import org.json.JSONObject;

/**
 * 登录缓存类, 保存登录login的数据
 * 包含了登录之后需要的一些参数，如用户识别码和登录结果等
 */
public class LoginCache {

    //缓存过期时间 12小时，单位为 秒
    private static final long CACHE_EXPIRE_SECONDS = 12 * 60 * 60;

    /**
     * 登录类型
     */
    private UserType loginType;

    /**
     * 登录账号的唯一id
     */
    private String loginUniqueId;

    /**
     * 登录参数JsonObject
     */
    private JSONObject loginResult;

    private LoginCache(){}

    /**
     * Returns "" rather than null when the response or its "data" object is missing, so callers
     * only need to test for emptiness.
     */
    public String getLoginToken() {
        if (null == loginResult) {
            return "";
        }
        JSONObject dataJSON = loginResult.optJSONObject("data");
        if (null != dataJSON) {
            return dataJSON.optString("LOGIN_TOKEN");
        }

        return "";
    }

    public String getTimestamp() {
        if (null == loginResult) {
            return "";
        }
        JSONObject dataJSON = loginResult.optJSONObject("data");
        if (null != dataJSON) {
            return dataJSON.optString("TIMESTAMP");
        }

        return "";
    }

    public JSONObject getLoginResult() {
        return loginResult;
    }

    public UserType getLoginType() {
        return loginType;
    }

    public String getLoginUniqueId() {
        return loginUniqueId;
    }

    /**
     * Counts as expired when the response or "data" is missing, when TIMESTAMP does not parse, or
     * when it is 0; otherwise it compares the record's age in seconds with the limit.
     */
    public boolean isExpired() {
        if (null == loginResult) {
            return true;
        }

        long timestampLong = 0;
        try {
            JSONObject dataJsonObj = loginResult.optJSONObject("data");
            if (null != dataJsonObj) {
                String timestamp = dataJsonObj.optString("TIMESTAMP");
                // optString yields "" for a missing key, which parseLong rejects; the catch then
                // leaves timestampLong at 0, so the record is expired.
                timestampLong = Long.parseLong(timestamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (timestampLong == 0) {
            return true;
        }

        // Divides by 1000 because TIMESTAMP is compared in seconds; a millisecond TIMESTAMP would
        // make the age negative, and such a record would never expire.
        long now = System.currentTimeMillis() / 1000;
        long expireNum = now - timestampLong;
        // CACHE_EXPIRE_SECONDS is 12 × 60 × 60 = 43200. For example, TIMESTAMP 1000 with now 44200
        // gives an age of 43200, which reaches the limit and is expired; with now 44199 it is not.
        if (expireNum >= CACHE_EXPIRE_SECONDS) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "LoginCache{" +
                "loginType=" + loginType +
                "loginUniqueId=" + loginUniqueId +
                ", loginResult=" + loginResult +
                '}';
    }

    public LoginCache(UserType loginType, String loginUniqueId, JSONObject loginResult) {
        this.loginType = loginType;
        this.loginUniqueId = loginUniqueId;
        this.loginResult = loginResult;
    }

    public static final class Builder {
        private UserType loginType;
        private String loginUniqueId;
        private JSONObject loginResult;

        public Builder(){}

        public LoginCache build() {
            return new LoginCache(loginType, loginUniqueId, loginResult);
        }

        public Builder setLoginResult(JSONObject loginResult) {
            this.loginResult = loginResult;
            return this;
        }

        public Builder setLoginType(UserType loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder setLoginUniqueId(String loginUniqueId) {
            this.loginUniqueId = loginUniqueId;
            return this;
        }
    }
}
