/*
 * Callback for the SDK unbind result. Status 1 reaches helper.onSqSDKUnbindPlatform as 0 with a
 * fixed success text; any other status becomes 1 with a fixed failure text, and the raw map is
 * only logged.
 */
package app.channel;

import android.util.Log;

import com.lanrato.riversdk.core.callback.SDKCallback;

import java.util.Map;

public class UnbindCallback extends SDKCallback {
    public final AggregationSdk aggSdk;

    public UnbindCallback(AggregationSdk aggSdk) {
        this.aggSdk = aggSdk;
    }

    @Override
    public void onResult(int resultCode, Map<String, String> result) {

        Log.d("AggregationSDKApi", "onResult: 解绑接口状态 =" + resultCode + "   params = " + result.toString());
        //解绑成功
        if (1 == resultCode) {
            aggSdk.helper.onSqSDKUnbindPlatform(0, "解绑成功");
        } else {
            //解绑失败
            aggSdk.helper.onSqSDKUnbindPlatform(1, "解绑失败");
        }
    }
}
