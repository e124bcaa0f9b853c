/*
 * Receives AppLovin SDK initialisation completion and reports status 0 with the localized
 * init-success text to the launcher's ads factory under "applovin".
 */
package ad.mediation;

import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.lansaren.polymerizationsdk.R;

import app.analytics.SdkLauncher;

public class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener {

    public AppLovinInitListener(AppLovinAdManager manager) {
    }

    @Override
    public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
        Log.d("ApplovinSDKApi", "onSdkInitialized: 初始化成功");
        SdkLauncher launcher = SdkLauncher.instance;
        launcher.adsFactory.onAdsResult("applovin", 0, launcher.activity.getString(R.string.eyu_init_success));
    }
}
