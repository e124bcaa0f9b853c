/*
 * Reports the outcome of Chartboost's start to the launcher's adsFactory under the name
 * "chartboost". A null startError sends status 0 with the init-success text. Otherwise the error
 * code and exception are logged and status 1 is sent with the init-fail text. The adapter passed
 * to the constructor is not kept.
 */
package ad.mediation;

import android.util.Log;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.lansaren.polymerizationsdk.R;

import app.analytics.SdkLauncher;
import app.text.StringAppender;

public class ChartboostStartListener implements StartCallback {

    public ChartboostStartListener(ChartboostAdapter adapter) {
    }

    @Override
    public void onStartCompleted(StartError startError) {
        if (startError == null) {
            Log.d("ChartboostApi", "onStartCompleted: 初始化成功");
            //发布者接收广告回调
            SdkLauncher.instance.adsFactory.onAdsResult("chartboost", 0, SdkLauncher.instance.activity.getString(R.string.eyu_init_success));
        } else {
            Log.d("ChartboostApi", StringAppender.newBuilder("onStartCompleted: 初始化失败 =").append(startError.getCode().name()).toString());
            Log.d("ChartboostApi", "onStartCompleted: 初始化错误信息 =" + startError.getException());
            //发布者接收广告回调
            SdkLauncher.instance.adsFactory.onAdsResult("chartboost", 1, SdkLauncher.instance.activity.getString(R.string.eyu_init_fail));
        }
    }
}
