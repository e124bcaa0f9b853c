/*
 * Translates the Fyber Marketplace init status into an adsFactory result under the tag "fyber".
 * SUCCESSFULLY reports code 0 with the init-success string; FAILED and any other status report
 * code 1 with the init-fail string.
 */
package ad.mediation;

import com.lansaren.polymerizationsdk.R;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

import app.analytics.SdkLauncher;

public class FyberInitListener implements OnFyberMarketplaceInitializedListener {

        @Override
        public void onFyberMarketplaceInitialized(FyberInitStatus fyberInitStatus) {
            if (fyberInitStatus == FyberInitStatus.SUCCESSFULLY){
                SdkLauncher.instance.adsFactory.onAdsResult("fyber", 0,SdkLauncher.instance.activity.getString(R.string.eyu_init_success));
            }else if (fyberInitStatus == FyberInitStatus.FAILED){
                SdkLauncher.instance.adsFactory.onAdsResult("fyber", 1,SdkLauncher.instance.activity.getString(R.string.eyu_init_fail));

            }else {

                // Any status besides SUCCESSFULLY and FAILED is reported the same way as FAILED.
                SdkLauncher.instance.adsFactory.onAdsResult("fyber", 1,SdkLauncher.instance.activity.getString(R.string.eyu_init_fail));
            }
        }

        public FyberInitListener(FairBidAdapter owner) {}
}
