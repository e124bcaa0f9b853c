/*
 * Receives the ad-channel result from the SDK and stores a campaign on the shared AggregationSdk.
 * It then either hands that campaign to the helper, if a request is pending, or marks the data as
 * done.
 */
package app.channel;

import android.text.TextUtils;
import android.util.Log;

import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;

import java.util.Map;

public class AdChannelCallback extends SDKCallback {
    public final AggregationSdk aggSdk;

    public AdChannelCallback(final AggregationSdk aggSdk) {
        this.aggSdk = aggSdk;
    }

    @Override
    public void onResult(int statusCode, Map<String, String> result) {
        Log.d("AggregationSDKApi", "----------sqSDKSetAdChannelDataCallback-------------" + result.toString());
        // Status 1 counts as success; a missing or empty "campaign" still falls back to "nature",
        // so {"campaign":""} stores "nature".
        if (statusCode == 1) {
            String campaign = result.get("campaign");
            if (!TextUtils.isEmpty(campaign)) {
                aggSdk.campaign = campaign;
            } else {
                aggSdk.campaign = "nature";
            }
            if (aggSdk.adChannelRequested) {
                SDKAggregationHelper helper = aggSdk.helper;
                // With a pending request but no helper, this returns early, leaving
                // adChannelRequested true and adChannelDone false.
                if (helper == null) {
                    return;
                }
                // Clearing the flag first means a later result with no new request falls through
                // to setting adChannelDone.
                aggSdk.adChannelRequested = false;
                helper.onSqSDKSetAdChannelDataCallback(aggSdk.campaign);
                return;
            }
        } else {
            aggSdk.campaign = "nature";
            if (aggSdk.adChannelRequested) {
                SDKAggregationHelper helper = aggSdk.helper;
                if (helper == null) {
                    return;
                }
                aggSdk.adChannelRequested = false;
                helper.onSqSDKSetAdChannelDataCallback(aggSdk.campaign);
                return;
            }
        }
        // Reached only when no request was pending.
        aggSdk.adChannelDone = true;
    }
}
