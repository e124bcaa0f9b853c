// Stand-in for the Chartboost SDK (see com.chartboost.sdk.Chartboost).
package com.chartboost.sdk.callbacks;

public interface InterstitialCallback extends AdCallback {
}
