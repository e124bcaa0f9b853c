/*
 * Contract for a pluggable third-party login module. initialize prepares it with an Activity,
 * either login overload starts sign-in and reports through LoginCallback, and logout, onResume and
 * onPause follow the Activity.
 */
package com.lanrato.riversdk.core.logincallback.thirdparty;

import android.app.Activity;

import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.module.SdkModule;

public interface ThirdPartyLogin extends SdkModule {

    void initialize(Activity activity);

    void login(Activity activity, UserType userType, String selectableUserTypes, String metaAccount, LoginCallback loginCallback);

    void login(Activity activity, String selectableUserTypes, String metaAccount, LoginCallback loginCallback);

    void logout(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);
}
