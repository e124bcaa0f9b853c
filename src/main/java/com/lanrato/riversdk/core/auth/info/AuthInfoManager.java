/*
 * Persists a single AuthInfo as a JSON string through AuthTokenStore. update serializes and saves
 * it, load reads and parses it back, and clear removes it. Errors are logged rather than thrown,
 * so a failed save looks like a silent no-op and a failed load returns null.
 */
package com.lanrato.riversdk.core.auth.info;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.auth.token.AuthTokenStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 凭证接口管理类
 */
public class AuthInfoManager {

    private static final String TAG = "AuthInfoManager";

    public static void update(Context context, AuthInfo authInfo){
        LogHelper.d(TAG, "updateCacheToken userType=" + authInfo.getUserType());
        try{
            // Any serialization or storage exception is caught below and only logged.
            JSONObject jsonObject = authInfo.toJson();
            new AuthTokenStore().saveAuthToken(context, jsonObject.toString());
        } catch (Exception e){
            LogHelper.exception(TAG, e);
        }
    }

    public static AuthInfo load(Context context){
        String cacheAuthToken = new AuthTokenStore().getAuthToken(context);
        // An empty or absent stored string returns null without parsing.
        if(StringUtils.isNotEmpty(cacheAuthToken)){
            LogHelper.d(TAG, "loadCachedAuthToken current authToken exist!");
            try{
                JSONObject jsonObject = new JSONObject(cacheAuthToken);
                // A record missing a required key fails inside fromJson with JSONException and
                // also returns null.
                return AuthInfo.fromJson(jsonObject);
            } catch (JSONException e) {
                LogHelper.exception(TAG, e);
                return null;
            }
        }
        return null;
    }

    public static void clear(Context context){
        LogHelper.d(TAG, "clearAuthInfo");
        new AuthTokenStore().clearAuthToken(context);
    }
}
