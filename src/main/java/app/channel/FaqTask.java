/*
 * Runnable that opens the SDK's FAQ view on the shared Activity. Its callback only logs show and
 * dismiss through Logger, so nothing is printed unless Logger.enabled is true.
 */
package app.channel;

import com.lanrato.riversdk.core.callback.ShowViewCallback;

import app.util.Logger;

public class FaqTask implements Runnable {
    public final AggregationSdk aggSdk;

    public FaqTask(AggregationSdk aggSdk) {
        this.aggSdk = aggSdk;
    }

    @Override
    public void run() {
        aggSdk.riverSdk.sqSDKPresentFAQView(aggSdk.activity, new ShowViewCallback() {
            @Override
            public void onViewShow() {
                //faq界面显示出来
                Logger.logDebug("AggregationSDKApi", "faq: onViewShow");
            }

            @Override
            public void onViewDismiss() {
                //faq界面显示消失
                Logger.logDebug("AggregationSDKApi", "faq: onViewDismiss");
            }
        });
    }
}
