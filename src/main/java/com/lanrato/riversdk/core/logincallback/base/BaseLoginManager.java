/*
 * Runs a third-party sign-in in two stages. First, authorize finds the platform's ThirdPartyLogin,
 * loading it by reflection on first use, wraps the listener in a LoginAuthCallback and translates
 * the module's LoginCallback answers into it. Then requestThirdPartyLoginWithBundle forwards a
 * successful Bundle through requestServer to the subclass's server login. Loaded modules stay in a
 * per-instance map that also serves as their lock, and they are reused for later sign-ins, logouts
 * and the lifecycle calls, which reach only modules already loaded.
 */
package com.lanrato.riversdk.core.logincallback.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.auth.listener.AuthListener;
import com.lanrato.riversdk.core.callback.LoginCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.logincallback.LoginAuthCallback;
import com.lanrato.riversdk.core.logincallback.thirdparty.ThirdPartyLogin;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.constants.CallLoginType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Third-party logins: runs the platform's sign-in module (a ThirdPartyLogin loaded by class name)
 * and hands what it returns to the subclass's requestServerForX, which logs in on the server
 * (Facebook's is the one module here, so requestServerForFacebook).
 * A module answers onSuccess with a Bundle of the KEY_* values of its platform, and reports a
 * cancel as onFailure(-1, ...).
 */
public abstract class BaseLoginManager {

    private static final String TAG = "BaseLoginManager";

    /**
     * requestServer reads USER_ID, ACCESS_TOKEN, BUSINESS_TOKEN and IS_AUTO_LOGIN. A key the
     * module left out reads as null, or as false for the boolean.
     */
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_BUSINESS_TOKEN = "businessToken";
    /**
     * true when the module reused a session it already had.
     */
    public static final String KEY_IS_AUTO_LOGIN = "isAutoLogin";
    /**
     * Query values handed from the login bundle to the module's login.
     */
    public static final String KEY_SELECTABLE_USER_TYPES = "selectableUserTypes";
    /**
     * Read with getString in authorize; it is null when the caller's bundle lacks it and is passed
     * to the module as is.
     */
    public static final String KEY_META_ACCOUNT = "metaAccount";

    /**
     * The sign-in module of each platform that has one in this build.
     */
    private static final Map<UserType, String> MODULE_CLASSES = new EnumMap<>(UserType.class);

    static {
        // getModule loads this class with Class.forName and its no-argument constructor, so the
        // class must have one and must implement ThirdPartyLogin. A type with no entry here gets
        // no module, and authorize fails it with -2.
        MODULE_CLASSES.put(UserType.FACEBOOK_TYPE, "com.lanrato.riversdk.thirdparty.facebook.FacebookLogin");
    }

    /**
     * Platforms authorize knows, by index.
     */
    private static final UserType[] AUTH_PLATFORMS = {UserType.FACEBOOK_TYPE};

    /**
     * Holds at most one module per type for this manager. Entries are only ever added, so a module
     * stays loaded for the manager's life.
     */
    private final Map<UserType, ThirdPartyLogin> modules = new EnumMap<>(UserType.class);

    /**
     * Covers every sign-in platform except the anonymous, normal, migrate-code and null types. It
     * does not check for a module, so GOOGLE_TYPE gives true even though authorize fails it with
     * -2.
     */
    public static boolean isThirdPartyType(UserType userType) {
        if (userType == null) {
            return false;
        }
        switch (userType) {
            case FACEBOOK_TYPE:
            case GOOGLE_TYPE:
            case TWITTER_TYPE:
            case LINE_TYPE:
            case NAVER_TYPE:
            case HUAWEI_TYPE:
            case VK_TYPE:
            case DMM_TYPE:
                return true;
            default:
                return false;
        }
    }

    /**
     * The module of the type, created and initialized on first use; null when the build has none.
     */
    private ThirdPartyLogin getModule(Activity activity, UserType userType) {
        // The lock is held through creation, so two callers cannot build and initialize two
        // modules of one type.
        synchronized (modules) {
            ThirdPartyLogin module = modules.get(userType);
            String className = MODULE_CLASSES.get(userType);
            if (module == null && className != null) {
                try {
                    module = (ThirdPartyLogin) Class.forName(className).getDeclaredConstructor().newInstance();
                    // initialize runs before put, so the map only holds modules that initialized
                    // without throwing. The module keeps the activity of the call that first
                    // created it.
                    module.initialize(activity);
                    modules.put(userType, module);
                } catch (Exception e) {
                    LogHelper.exception(TAG, e);
                    // Nothing was stored, so the next call tries the reflection again.
                    module = null;
                }
            }
            return module;
        }
    }

    /**
     * Signs in with the platform of the given index (0 Facebook) without logging in on the
     * server; the listener gets the module's Bundle.
     */
    protected void authorize(Activity activity, int platform, Bundle queryBundle, AuthListener<Bundle> listener) {
        // The index picks from AUTH_PLATFORMS, which has only index 0; any other value throws
        // ArrayIndexOutOfBoundsException.
        authorize(activity, AUTH_PLATFORMS[platform], queryBundle, listener);
    }

    private void authorize(Activity activity, UserType userType, Bundle queryBundle, AuthListener<Bundle> listener) {
        final LoginAuthCallback authCallback = new LoginAuthCallback(userType, listener);
        ThirdPartyLogin module = getModule(activity, userType);
        if (module == null) {
            // -2 marks a type with no module in this build, kept apart from the -1 that modules
            // use for a cancel.
            authCallback.onFailure(-2, userType + " sign-in is not available");
            return;
        }
        // A null query becomes an empty Bundle, so both getString calls give null instead of
        // throwing.
        Bundle query = queryBundle == null ? new Bundle() : queryBundle;
        module.login(activity, userType, query.getString(KEY_SELECTABLE_USER_TYPES),
                query.getString(KEY_META_ACCOUNT), new LoginCallback<Bundle>() {
                    @Override
                    public void onSuccess(int code, Bundle result) {
                        // A null result becomes an empty Bundle, so requestServer's reads cannot
                        // hit null. Its keys then read as null, or as false for auto-login.
                        authCallback.onSuccess(result == null ? new Bundle() : result);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The module's error goes on with an empty parameter map.
                        authCallback.onError(code, msg, new HashMap<String, String>());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // -1 is the module's cancel and becomes onCancel. Any other code keeps its
                        // message as a failure.
                        if (code == -1) {
                            authCallback.onCancel();
                        } else {
                            authCallback.onFailure(code, msg);
                        }
                    }
                });
    }

    /**
     * Marks the start of a login of this type.
     */
    protected void prepareLogin(UserType userType) {
        LogHelper.d(TAG, "prepareLogin type=" + userType);
        Map<String, String> params = new HashMap<>();
        // CallLoginType turns the type into the logged value. The event goes through trackEvent,
        // which hands it to the handler without a category.
        params.put("loginType", CallLoginType.get(userType));
        RiverDataMonitor.getInstance().trackEvent("login_start", params);
    }

    /**
     * Marks that the login request of this type went to the server.
     */
    protected void onRequestSent(UserType userType) {
        LogHelper.d(TAG, "onRequestSent type=" + userType);
        Map<String, String> params = new HashMap<>();
        params.put("loginType", CallLoginType.get(userType));
        // Same parameter map as prepareLogin; only the event name differs.
        RiverDataMonitor.getInstance().trackEvent("login_request_sent", params);
    }

    protected void requestThirdPartyLogin(Activity activity, UserType userType,
                                          LoginCallback<Map<String, String>> callback) {
        // An empty query bundle, so the module gets null for both query values.
        requestThirdPartyLoginWithBundle(activity, userType, new Bundle(), callback);
    }

    /**
     * Signs in with the platform, then logs in on the server. A cancel fails with -1 and the
     * localized cancel text. callback may be null.
     */
    protected void requestThirdPartyLoginWithBundle(final Activity activity, final UserType userType, Bundle queryBundle,
                                                    final LoginCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "requestThirdPartyLogin type=" + userType);
        // The listener maps the four outcomes onto callback. A success goes on to the server
        // login, a cancel becomes onFailure(-1) with localized text, and errors and failures keep
        // their code and message, with the error's parameter map dropped.
        authorize(activity, userType, queryBundle, new AuthListener<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                // callback goes on unchecked, so requestServerForFacebook may receive null.
                requestServer(activity, result, callback);
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // Keeps the module's -1 code and sends the text of the string resource
                    // r1_user_cancel, looked up through ResourceUtils.
                    callback.onFailure(-1, ResourceUtils.getString(activity, "r1_user_cancel"));
                }
            }

            @Override
            public void onError(int errorCode, String msg, Map<String, String> params) {
                if (callback != null) {
                    callback.onError(errorCode, msg);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg);
                }
            }
        });
    }

    /**
     * Only Facebook has a sign-in module in this build (MODULE_CLASSES), so only its sign-in gets
     * here.
     */
    private void requestServer(Activity activity, Bundle result, LoginCallback<Map<String, String>> callback) {
        // Every success goes to the Facebook server login, since the type is not passed on.
        requestServerForFacebook(activity, result.getString(KEY_USER_ID), result.getString(KEY_ACCESS_TOKEN),
                result.getString(KEY_BUSINESS_TOKEN), result.getBoolean(KEY_IS_AUTO_LOGIN), callback);
    }

    /**
     * Signs the platform's module out. Google and Line answer success through the callback; for
     * the other types the caller reports the outcome itself (see the subclass's platformLogout).
     */
    protected void clearThirdPartyLogin(Activity activity, UserType userType,
                                        LoginCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "clearThirdPartyLogin type=" + userType);
        ThirdPartyLogin module = getModule(activity, userType);
        if (module != null) {
            // getModule may create and initialize a module just to sign it out. A type with no
            // module skips this step.
            module.logout(activity);
        }
        // Google and Line get success with code 1 and an empty map whether or not a module was
        // found. Other types get no callback here.
        if ((userType == UserType.GOOGLE_TYPE || userType == UserType.LINE_TYPE) && callback != null) {
            callback.onSuccess(1, new HashMap<String, String>());
        }
    }

    /**
     * Tells the sign-in modules loaded so far that the game's activity resumed.
     */
    public void onResume(Activity activity) {
        // Runs over a copy, so the module calls run without the lock held and a module added
        // meanwhile does not disturb the loop.
        for (ThirdPartyLogin module : loadedModules()) {
            module.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (ThirdPartyLogin module : loadedModules()) {
            module.onPause(activity);
        }
    }

    private List<ThirdPartyLogin> loadedModules() {
        synchronized (modules) {
            // The copy is taken under the same lock that getModule holds while adding.
            return new ArrayList<>(modules.values());
        }
    }

    /**
     * Results of activities the SDK started; the subclass handles its own request codes.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    /**
     * Of the server logins below, only requestServerForFacebook is called from this class.
     */
    public abstract void requestServerForGoogle(Activity activity, String userId, String authCode, String idToken,
                                                boolean isAutoLogin, LoginCallback<Map<String, String>> loginCallback);

    protected abstract void requestServerForVK(Activity activity, String accessToken, String vkUid,
                                               boolean isAutoLogin, LoginCallback<Map<String, String>> callback);

    public abstract void requestServerForTwitter(Activity activity, String userId, String userName, String token,
                                                 String secret, boolean isAutoLogin,
                                                 LoginCallback<Map<String, String>> loginCallback);

    /**
     * fbUid, accessToken and businessToken may be null when the module left them out, and
     * isAutoLogin is then false.
     */
    protected abstract void requestServerForFacebook(Activity activity, String fbUid, String accessToken,
                                                     String businessToken, boolean isAutoLogin,
                                                     LoginCallback<Map<String, String>> loginCallback);

    protected abstract void requestServerForLine(Activity activity, String userId, String accessToken,
                                                 boolean isAutoLogin, LoginCallback<Map<String, String>> callback);

    protected abstract void requestServerForNaver(Activity activity, String accessToken, boolean isAutoLogin,
                                                  LoginCallback<Map<String, String>> loginCallback);

    protected abstract void requestServerForHuawei(Activity activity, String ts, String playerId,
                                                   String playerLevel, String playerSign, boolean isAutoLogin,
                                                   LoginCallback<Map<String, String>> loginCallback);

    /**
     * Ends the Facebook session on the server; on success the local login state is cleared.
     */
    protected abstract void logoutFacebookOnServer(Activity activity, LoginCallback<Map<String, String>> callback);
}
