/*
 * Completion listener for an FCM token task. On success it stores the token in
 * AggregationSdk.fcmToken and sets it as the "sdk_fcm_token" super property on the analytics
 * tracker, when one exists. A failed task is logged as a warning and leaves any earlier token in
 * place.
 */
package app.channel;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.AnalyticsTracker;
import app.analytics.SdkLauncher;
import app.util.Logger;

public class FcmTokenListener implements OnCompleteListener<String> {
    public final AggregationSdk aggSdk;
    public FcmTokenListener(AggregationSdk aggSdk) {
        this.aggSdk = aggSdk;
    }
    @Override
    public void onComplete(Task<String> task) {
        if (!task.isSuccessful()) {
            Log.w("AggregationSDKApi", "Fetching FCM registration token failed", task.getException());
            return;
        }
        // The token is stored before the JSON step, so it is kept even if that step throws.
        aggSdk.fcmToken = task.getResult();

        Logger.logDebug("AggregationSDKApi", "令牌是 = " + aggSdk.fcmToken);
        // Attach the token to the analytics super properties
        JSONObject properties = new JSONObject();
        try {
            properties.put("sdk_fcm_token", aggSdk.fcmToken);
            // Requires SdkLauncher.instance to exist before the token arrives. Without a
            // ThinkingData SDK the token is only kept.
            AnalyticsTracker tracker = SdkLauncher.instance.thinkingAnalytics;
            if (tracker != null && tracker.analyticsSdk != null) {
                tracker.analyticsSdk.setSuperProperties(properties);
            }
        } catch (JSONException e) {
            Logger.logDebug("AggregationSDKApi", "上报我们参数的错误 = " + e.getMessage());
            e.printStackTrace();
        }
    }
}
