package com.lansaren.bridge.download;

/**
 * 广告加载的回调
 */
public interface SDKDownLoadListener {

    /**
     * 广告加载的回调
     */
    void onDownloadAdsResult(String advertiserType, String placementId, int adsType, int errorCode, String errorMessage);
}
