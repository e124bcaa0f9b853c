/*
 * Game-side callback for ThinkingData init, where 0 means success and 1 means failure.
 */
package com.lansaren.bridge.thinkingdata;

public interface SDKThinkingdataListener {

    void onInitAdsResult( int code, String message);
}
