// Stand-in for the ThinkingData analytics SDK (see cn.thinkingdata.android.ThinkingAnalyticsSDK).
package cn.thinkingdata.android;

import android.content.Context;

public class TDConfig {
    final String appId;
    final String serverUrl;

    TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    /**
     * Ignores the context and builds a new config on each call, while ThinkingData's getInstance
     * keeps one config per app id.
     */
    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(appId, serverUrl);
    }
}
