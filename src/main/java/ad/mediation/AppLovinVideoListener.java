/*
 * Logs the start and end of AppLovin video playback and nothing more; the manager passed in is not
 * kept, and the viewed percentage and completion flag are ignored.
 */
package ad.mediation;

import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinVideoListener implements AppLovinAdVideoPlaybackListener {

    public AppLovinVideoListener(AppLovinAdManager adManager) {
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        Log.d("ApplovinSDKApi", "videoPlaybackBegan: ");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        Log.d("ApplovinSDKApi", "videoPlaybackEnded: ");
    }
}
