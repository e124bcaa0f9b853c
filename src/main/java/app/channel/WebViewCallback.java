/*
 * ShowViewCallback for the SDK web view that only logs show and dismiss through Logger; the
 * constructor takes an AggregationSdk but keeps no reference to it.
 */
package app.channel;

import com.lanrato.riversdk.core.callback.ShowViewCallback;

import app.util.Logger;

public class WebViewCallback extends ShowViewCallback {
    public WebViewCallback(AggregationSdk aggSdk) {}

    @Override
    public void onViewShow() {
        //webview界面显示出来
        Logger.logDebug("AggregationSDKApi", "webview: onViewShow");
    }

    @Override
    public void onViewDismiss() {
        //webview界面显示消失
        Logger.logDebug("AggregationSDKApi", "webview: onViewDismiss");
    }
}
