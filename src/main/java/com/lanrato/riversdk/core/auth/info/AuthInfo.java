/*
 * Carries one account's authorization data (user type, platform uid, login time stamp, game token
 * and expiry time) and converts it to and from JSON for AuthInfoManager. toJson writes the five
 * KEY_ fields and fromJson reads them back, so a record saved under a different key name fails to
 * load. The expired flag is not part of this round trip.
 */
package com.lanrato.riversdk.core.auth.info;

import com.lanrato.riversdk.core.login.model.UserType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存授权信息 AuthToken
 * <p/>
 * {@link AuthInfoManager}
 *
 * 缓存用户关键授权信息，只缓存了一个User的关键信息
 */
public class AuthInfo {

    public static final String KEY_USER_TYPE = "userType";
    public static final String KEY_UID = "uid";
    public static final String KEY_TIME_STAMP = "timeStamp";
    public static final String KEY_GAME_TOKEN = "gameToken";
    public static final String KEY_EXPIRE_TIME = "expireTime";

    /**
     * 登录账号类型，元信息
     */
    private UserType userType = UserType.NULL_TYPE;

    /**
     * 接入平台Uid
     */
    private String uid;

    /**
     * 登录时间戳
     */
    private String timeStamp;

    /**
     * 登录授权Token
     */
    private String gameToken;

    /**
     * 授权过期时间
     */
    private long expireTime = 0;

    /**
     * 过期状态
     */
    private boolean expired = true;

    /**
     * The expired flag is not a constructor argument; it stays true until setExpired is called.
     */
    public AuthInfo(UserType userType, String uid, String gameToken, String timeStamp, long expireTime) {
        this.userType = userType;
        this.uid = uid;
        this.gameToken = gameToken;
        this.timeStamp = timeStamp;
        this.expireTime = expireTime;
    }

    @Deprecated
    public long getExpireTime() {
        return expireTime;
    }

    public UserType getUserType() {
        return userType;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getGameToken() {
        return gameToken;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns only the flag set by setExpired; it never compares expireTime with the clock.
     */
    @Deprecated
    public boolean isExpired() {
        return expired;
    }

    /**
     * 内部使用
     */
    JSONObject toJson() throws JSONException {
        // expired is not written, so a record restored through fromJson starts out expired again
        // until setExpired is called.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_USER_TYPE, userType.name());
        jsonObject.put(KEY_UID, uid);
        jsonObject.put(KEY_TIME_STAMP, timeStamp);
        jsonObject.put(KEY_GAME_TOKEN, gameToken);
        // fromJson reads this back with optLong, so a missing or non-numeric value becomes 0.
        jsonObject.put(KEY_EXPIRE_TIME, expireTime);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "AuthInfo{" +
                "originLoginType=" + userType +
                ", uid='" + uid + '\'' +
                ", timeStamp=" + timeStamp +
                ", gameToken='" + gameToken + '\'' +
                ", expireTime=" + expireTime +
                ", isExpired=" + expired +
                '}';
    }

    @Deprecated
    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    /**
     * The user type, uid, game token and time stamp are required, and getString throws
     * JSONException when any of them is missing; only expireTime is optional.
     */
    public static AuthInfo fromJson(JSONObject jsonObject) throws JSONException {
        UserType userType = UserType.toUserType(jsonObject.getString(KEY_USER_TYPE));
        String uid = jsonObject.getString(KEY_UID);
        String gameToken = jsonObject.getString(KEY_GAME_TOKEN);
        String timeStamp = jsonObject.getString(KEY_TIME_STAMP);
        long expireTime = jsonObject.optLong(KEY_EXPIRE_TIME);
        return new AuthInfo(userType, uid , gameToken, timeStamp , expireTime);
    }

}
