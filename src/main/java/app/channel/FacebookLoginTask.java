/*
 * Runnable that starts the SDK Facebook login on the shared Activity and passes the status and
 * result map unchanged to AggregationSdk.handleLoginResult.
 */
package app.channel;

import com.lanrato.riversdk.core.callback.SDKCallback;

import java.util.Map;

public class FacebookLoginTask implements Runnable {
    public final AggregationSdk aggSdk;

    public FacebookLoginTask(AggregationSdk aggSdk) {
        this.aggSdk = aggSdk;
    }

    @Override
    public void run() {
        aggSdk.riverSdk.sqSDKFacebookLogin(aggSdk.activity, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String,String> data) {
                aggSdk.handleLoginResult(statusCode, data);
            }
        });
    }
}
