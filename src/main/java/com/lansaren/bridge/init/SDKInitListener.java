/*
 * Game-side callback receiving init results from SDKInitHelper.onInitAdsResult.
 */
package com.lansaren.bridge.init;

public interface SDKInitListener {

    void onInitAdsResult(String advertiserType, int errorCode, String errorMessage);
}
