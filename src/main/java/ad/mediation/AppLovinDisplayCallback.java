/*
 * Forwards AppLovin display events for one placement to the shared SdkManager listener under the
 * tag "applovin". A shown ad is reported as opened with code 0 and the show-success string. A
 * hidden ad is reported as closed, and its placement is then removed from the owner's
 * interstitials.
 */
package ad.mediation;

import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.lansaren.polymerizationsdk.R;

import app.analytics.SdkLauncher;
import app.ads.SdkManager;

public class AppLovinDisplayCallback implements AppLovinAdDisplayListener {
    public final AppLovinAdManager owner;
    public final String placement;

    public AppLovinDisplayCallback(AppLovinAdManager owner, String placement) {
        this.owner = owner;
        this.placement = placement;
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        Log.d("ApplovinSDKApi", "adDisplayed: ");
        SdkManager manager = SdkManager.getInstance();
        manager.listener.onAdOpened("applovin", placement, 0,SdkLauncher.instance.activity.getString(R.string.eyu_show_success));
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        Log.d("ApplovinSDKApi", "adHidden: ");

        SdkManager manager = SdkManager.getInstance();
        manager.listener.onAdClosed("applovin", placement);
        // Removal comes after the close report, so the placement is no longer held by the owner
        // once a hide is handled.
        owner.interstitials.remove(placement);

    }

}
