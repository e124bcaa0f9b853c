/*
 * Relays the outcome of Vungle SDK initialization to the launcher's adsFactory under the platform
 * id "vungle": status 0 with a localized success message, or status 1 with the exception's
 * localized message, or an empty string when that is null. Auto-cached placements are only logged,
 * and the adapter passed to the constructor is not kept.
 */
package ad.mediation;

import android.util.Log;

import com.lansaren.polymerizationsdk.R;
import com.vungle.warren.InitCallback;
import com.vungle.warren.error.VungleException;

import app.analytics.SdkLauncher;

public class VungleInitListener implements InitCallback {

    private static final String TAG = "VungleApi";

    public VungleInitListener(VungleAdManager adapter) {
    }

    @Override
    public void onSuccess() {
        Log.d(TAG, "onSuccess: 初始化成功");
        SdkLauncher instance = SdkLauncher.instance;
        instance.adsFactory.onAdsResult("vungle", 0,
                instance.activity.getString(R.string.eyu_init_success));
    }

    @Override
    public void onError(VungleException exception) {
        SdkLauncher.instance.adsFactory.onAdsResult("vungle", 1, exception.getLocalizedMessage() != null ? exception.getLocalizedMessage() : "");
    }

    @Override
    public void onAutoCacheAdAvailable(String placementId) {
        Log.d(TAG, "onAutoCacheAdAvailable: " + placementId);
    }

}
