/*
 * Holds, as one shared instance, the callbacks the game registers: banner, download, init and two
 * ad-show listeners. AdsManager reads initHelper and downLoadHelper from here when a network
 * reports its init result. Each setter stores its callback in a dedicated field and also appends
 * it to helpers.
 */
package app.ads;

import com.lansaren.bridge.banner.SDKBannerHelper;
import com.lansaren.bridge.download.SDKDownLoadHelper;
import com.lansaren.bridge.init.SDKInitHelper;

import app.callback.AdShowListener;

import java.util.ArrayList;

public class SdkManager {
    public static SdkManager instance = null;
    /**
     * Grows by one on every setter call, so registering the same or a replacement callback again
     * adds another entry rather than replacing the old one.
     */
    public ArrayList<Object> helpers = new ArrayList<>();
    public SDKBannerHelper bannerHelper;
    public SDKDownLoadHelper downLoadHelper;
    public AdShowListener listener;
    public AdShowListener interstitialListener;
    public SDKInitHelper initHelper;


    /**
     * Creates the instance on first call and returns that same object afterwards.
     */
    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                instance = new SdkManager();
            }
        }
        return instance;

    }

    public SdkManager() {

    }

    public void setInterstitialListener(AdShowListener listener) {
        interstitialListener = listener;
        helpers.add(listener);
    }

    public void setBannerHelper(SDKBannerHelper bannerHelper) {

        this.bannerHelper = bannerHelper;
        helpers.add(bannerHelper);
    }

    public void setDownLoadHelper(SDKDownLoadHelper downLoadHelper) {

        this.downLoadHelper = downLoadHelper;
        helpers.add(downLoadHelper);
    }


    public void setInitHelper(SDKInitHelper initHelper) {

        this.initHelper = initHelper;
        helpers.add(initHelper);
    }
    public void setListener(AdShowListener listener){
        this.listener=listener;
        helpers.add(listener);
    }
}
