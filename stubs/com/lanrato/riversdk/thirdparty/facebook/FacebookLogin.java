// Stand-in for the Facebook sign-in service: a ThirdPartyLogin module that signs in the device's
// test account. The account's user id and business token are made once and kept; each sign-in
// issues a new access token that stays until logout. No network is involved.
package com.lanrato.riversdk.thirdparty.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.logincallback.base.BaseLoginManager;
import com.lanrato.riversdk.core.logincallback.thirdparty.ThirdPartyLogin;

import java.security.SecureRandom;
import java.util.UUID;

public class FacebookLogin implements ThirdPartyLogin {

    private static final String SP_NAME = "FACEBOOK_SIGN_IN";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_BUSINESS_TOKEN = "businessToken";
    private static final String KEY_ACCESS_TOKEN = "accessToken";

    private Context context;

    @Override
    public void initialize(Activity activity) {
        context = activity.getApplicationContext();
    }

    /**
     * Never shows a login screen, never cancels or fails, and ignores userType,
     * selectableUserTypes and metaAccount; a real Facebook sign-in asks the user and can be
     * cancelled.
     */
    @Override
    public void login(Activity activity, UserType userType, String selectableUserTypes, String metaAccount,
                      final LoginCallback loginCallback) {
        SharedPreferences sp = preferences();
        String userId = sp.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = String.valueOf(100000000000000L + (new SecureRandom().nextLong() & 0xFFFFFFFFFFFFL));
            sp.edit().putString(KEY_USER_ID, userId)
                    .putString(KEY_BUSINESS_TOKEN, UUID.randomUUID().toString().replace("-", ""))
                    .apply();
        }
        String accessToken = sp.getString(KEY_ACCESS_TOKEN, null);
        boolean reused = accessToken != null;
        if (!reused) {
            accessToken = "EA" + UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
        }
        final Bundle result = new Bundle();
        result.putString(BaseLoginManager.KEY_USER_ID, userId);
        result.putString(BaseLoginManager.KEY_ACCESS_TOKEN, accessToken);
        result.putString(BaseLoginManager.KEY_BUSINESS_TOKEN, sp.getString(KEY_BUSINESS_TOKEN, ""));
        result.putBoolean(BaseLoginManager.KEY_IS_AUTO_LOGIN, reused);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                loginCallback.onSuccess(1, result);
            }
        });
    }

    @Override
    public void login(Activity activity, String selectableUserTypes, String metaAccount, LoginCallback loginCallback) {
        login(activity, UserType.FACEBOOK_TYPE, selectableUserTypes, metaAccount, loginCallback);
    }

    @Override
    public void logout(Activity activity) {
        preferences().edit().remove(KEY_ACCESS_TOKEN).apply();
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
