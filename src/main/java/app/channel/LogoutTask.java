/*
 * Runnable that asks the SDK to log out and reports the outcome through helper.onLogout; without a
 * helper the result is only logged.
 */
package app.channel;

import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;

import java.util.Map;

import app.util.Logger;

public class LogoutTask implements Runnable {
    public final AggregationSdk aggSdk;

    public LogoutTask(AggregationSdk aggSdk) {
        this.aggSdk = aggSdk;
    }

    @Override
    public void run() {
        aggSdk.riverSdk.sqSDKLogout(aggSdk.activity, new SDKCallback() {
            @Override
            public void onResult(int statusCode, Map<String,String> data) {
                String msg = data.get("msg");
                Logger.logDebug("AggregationSDKApi", "onResult: statusCode = " + statusCode + " message = " + msg);
                SDKAggregationHelper helper = aggSdk.helper;
                if (helper == null) {
                    return;
                }
                // Status 1 becomes code 0 with a fixed success text. Any other status becomes code
                // 1 with the SDK's msg, or a fixed failure text when msg is missing.
                if (statusCode == 1) {
                    helper.onLogout(0, "登出成功");
                } else {
                    helper.onLogout(1, msg == null ? "登出失败" : msg);
                }
            }
        });
    }
}
