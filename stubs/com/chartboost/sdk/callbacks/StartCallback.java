// Stand-in for the Chartboost SDK (see com.chartboost.sdk.Chartboost).
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.StartError;

public interface StartCallback {
    void onStartCompleted(StartError error);
}
