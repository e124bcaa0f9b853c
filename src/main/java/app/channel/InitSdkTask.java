/*
 * Runnable that calls SDK init on the shared Activity. Its callback only logs the status and data
 * map, so the result is neither stored nor passed to the helper.
 */
package app.channel;

import android.util.Log;

import com.lanrato.riversdk.core.callback.SDKCallback;

import java.util.Map;

public class InitSdkTask implements Runnable {
    public final AggregationSdk aggSdk;

    public InitSdkTask(AggregationSdk aggSdk) {
        this.aggSdk = aggSdk;
    }

    @Override
    public void run() {
        aggSdk.riverSdk.sqSDKInit(aggSdk.activity, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String,String> data) {
                Log.d("AggregationSDKApi", "三七初始化结果 : statusCode = " + statusCode + "  返回的数据 params = " + data.toString());
            }
        });
    }
}
