/*
 * Keeps one process-wide instance that builds two read-only settings bundles on first use, holds
 * one writable runtime bundle and answers device questions through the application context.
 * getGameConfig and getPlatformConfig are synchronized and cache their first result, even an empty
 * one. Calling either before RiverSDKApplicationProxy has a context therefore leaves those
 * settings empty for the rest of the process. The device helpers return "" when there is no
 * context; setGpid instead uses the context it is given.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.DeviceUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Process-wide SDK settings and device identity.
 * <ul>
 * <li>getGameConfig(): the game's keys (GAMECODE, PRODUCTID, SECRETKEY, PASSPORTKEY,
 * FACEBOOK_APP_ID, APPID, PLATFORM) from the asset {@value #CONFIG_ASSET};</li>
 * <li>getPlatformConfig(): the manifest's application meta-data (RiverSDK.OpenLoginCache, ...);</li>
 * <li>getRuntimeData(): values set while the app runs (RiverSDK.DeepLink).</li>
 * </ul>
 * The settings are read from the application context on first use.
 */
public class SdkContext {

    public static final String CONFIG_ASSET = "riversdk_config.properties";

    private static final String SP_NAME = "riversdk_context";

    /**
     * Kept in the SP_NAME preferences, so the value lasts across launches.
     */
    private static final String KEY_GPID = "gpid";

    private static final SdkContext INSTANCE = new SdkContext();

    private DataBundle gameConfig;

    private DataBundle platformConfig;

    /**
     * Created once and never replaced, so values put into its Bundle stay until the process ends.
     */
    private final DataBundle runtimeData = new DataBundle();

    private SdkContext() {
    }

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return RiverSDKApplicationProxy.getContext();
    }

    public synchronized DataBundle getGameConfig() {
        // Built once. A missing asset or context is cached as an empty bundle as well, so loading
        // is not tried again.
        if (gameConfig == null) {
            Bundle bundle = new Bundle();
            Context context = context();
            if (context != null) {
                Properties properties = new Properties();
                InputStream in = null;
                try {
                    in = context.getAssets().open(CONFIG_ASSET);
                    properties.load(in);
                } catch (IOException e) {
                    // no settings asset: every key reads as null
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                            // read already done
                        }
                    }
                }
                for (String key : properties.stringPropertyNames()) {
                    // Values are trimmed, so "ABC " in the file reads "ABC"; keys are not trimmed.
                    bundle.putString(key, properties.getProperty(key).trim());
                }
            }
            gameConfig = new DataBundle(bundle);
        }
        return gameConfig;
    }

    public synchronized DataBundle getPlatformConfig() {
        if (platformConfig == null) {
            Bundle metaData = null;
            Context context = context();
            if (context != null) {
                try {
                    ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);
                    // metaData is null when the manifest declares no meta-data.
                    metaData = info.metaData;
                } catch (PackageManager.NameNotFoundException e) {
                    // no meta-data to read
                }
            }
            // Copies the meta-data, so the cached settings do not share the PackageManager's
            // bundle.
            platformConfig = new DataBundle(metaData == null ? new Bundle() : new Bundle(metaData));
        }
        return platformConfig;
    }

    public DataBundle getRuntimeData() {
        return runtimeData;
    }

    /**
     * The store this build targets (setting PLATFORM), GOOGLEPLAY when unset.
     */
    public PlatformInfo.Platform getPlatform() {
        return PlatformInfo.Platform.toPlatform(getGameConfig().getStringData("PLATFORM"));
    }

    public String getAppId() {
        return getGameConfig().getStringData("APPID");
    }

    /**
     * The device id this install keeps for logins, "" until setGpid stored one.
     */
    public String getGpid() {
        Context context = context();
        if (context == null) {
            return "";
        }
        // Read from preferences on every call rather than cached, so a value that setGpid stored
        // shows up at once.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_GPID, "");
    }

    public void setGpid(Context context, String gpid) {
        // Uses the application context of the given context, so this works even while the proxy
        // has none. A null context throws.
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // apply writes to disk in the background but updates the in-memory value at once, which is
        // what getGpid reads.
        sp.edit().putString(KEY_GPID, gpid).apply();
    }

    public String getPackageId() {
        Context context = context();
        return context == null ? "" : context.getPackageName();
    }

    public String getPackageVersion() {
        Context context = context();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest sets none, and that gives "".
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getAndroidId() {
        Context context = context();
        return context == null ? "" : DeviceUtils.getDeviceId(context);
    }

    public String getCountry() {
        // Returns "" when the default locale has no region.
        return Locale.getDefault().getCountry();
    }

    /**
     * The device's make, model and system version.
     */
    public JSONObject getDeviceInfo() {
        JSONObject device = new JSONObject();
        try {
            device.put("brand", Build.BRAND);
            device.put("model", Build.MODEL);
            device.put("osVersion", Build.VERSION.RELEASE);
            // sdkInt goes in as a number; the other three values go in as text.
            device.put("sdkInt", Build.VERSION.SDK_INT);
        } catch (JSONException ignored) {
            // keys and values are never null
        }
        return device;
    }
}
