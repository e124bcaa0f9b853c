/*
 * Acts as the game during bridge tests. Tests call start, act through the helper fields, then read
 * the results with take or await. Every listener callback becomes one space-joined line in heard:
 * hear writes it and take copies and clears it, both synchronized on the host because SDK
 * callbacks may arrive off the main thread. idle advances the main looper's clock and also sleeps
 * briefly so background threads can post their results. stop drains pending work before ending the
 * SDK activity's lifecycle.
 */
package com.lansaren.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lansaren.bridge.aggregation_sanqi.SDKAggregationHelper;
import com.lansaren.bridge.aggregation_sanqi.SDKAggregationListener;
import com.lansaren.bridge.banner.SDKBannerHelper;
import com.lansaren.bridge.banner.SDKBannerListener;
import com.lansaren.bridge.download.SDKDownLoadHelper;
import com.lansaren.bridge.download.SDKDownLoadListener;
import com.lansaren.bridge.init.SDKInitHelper;
import com.lansaren.bridge.init.SDKInitListener;
import com.lansaren.bridge.interstitial.SDKInterstitialHelper;
import com.lansaren.bridge.interstitial.SDKInterstitialListener;
import com.lansaren.bridge.thinkingdata.SDKThinkingdataListener;
import com.lansaren.bridge.videoad.SDKVideoHelper;
import com.lansaren.bridge.videoad.SDKVideoListener;
import com.lansaren.polymerizationsdk.activity.SDKActivity;

import org.robolectric.Robolectric;

import gameserver.GameServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the Unity game's part in the tests: starts the SDK from its activity, builds the bridge
 * helpers and writes down every callback they hand back, one line each.
 */
public class UnityHost implements SDKInitListener, SDKDownLoadListener, SDKVideoListener,
        SDKInterstitialListener, SDKBannerListener, SDKThinkingdataListener, SDKAggregationListener {
    /**
     * Guarded by this object's monitor for writes and draining. await reads only its size without
     * the lock.
     */
    public final List<String> heard = new ArrayList<>();
    /**
     * One SDKActivity per host. Its onCreate in start and onDestroy in stop must stay paired.
     */
    public final SDKActivity sdkActivity = new SDKActivity();
    public Activity activity;
    public SDKDownLoadHelper download;
    public SDKVideoHelper video;
    public SDKInterstitialHelper interstitial;
    public SDKBannerHelper banner;
    public SDKAggregationHelper aggregation;
    /** The last product list the account SDK handed over. */
    public String productList;

    /** The game's activity starts with this intent and hands itself to SDKActivity. */
    public UnityHost start(Intent intent) {
        // The account SDK starts with the game and talks to the stand-in game server.
        GameServer.shared();
        // The order is: server, then activity, then SDKActivity.onCreate, and only then the
        // helpers that the tests call.
        activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        sdkActivity.onCreate(activity);
        // Constructed for its effect only. No reference is kept.
        new SDKInitHelper(this, activity);
        download = new SDKDownLoadHelper(this);
        video = new SDKVideoHelper(this);
        interstitial = new SDKInterstitialHelper(this);
        banner = new SDKBannerHelper(this);
        aggregation = new SDKAggregationHelper(this);
        return this;
    }

    public void stop() {
        // Idling first lets callbacks still in flight be heard before the SDK shuts down.
        idle();
        sdkActivity.onDestroy(activity);
    }

    /** Lets background loads and main-looper callbacks (delayed ones too) run. */
    public static void idle() {
        // Eight rounds give 2 s of main-looper time, enough for delayed posts up to that length,
        // plus about 120 ms of real sleep for background threads.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The lines heard since the last call. */
    public List<String> take() {
        // Idling before copying means callbacks already posted are included in this batch.
        idle();
        synchronized (this) {
            List<String> lines = new ArrayList<>(heard);
            heard.clear();
            return lines;
        }
    }

    /** Waits (up to 15 s) until `count` lines were heard since the last take, then takes them. */
    public List<String> await(int count) {
        long end = System.currentTimeMillis() + 15000;
        while (heard.size() < count && System.currentTimeMillis() < end) {
            idle();
        }
        return take();
    }

    private synchronized void hear(Object... parts) {
        // Parts are joined with single spaces, and a null part prints as "null". For example,
        // hear("unbind", 0, "ok") gives "unbind 0 ok".
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            line.append(line.length() == 0 ? "" : " ").append(part);
        }
        heard.add(line.toString());
    }

    @Override
    public void onInitAdsResult(String advertiserType, int errorCode, String errorMessage) {
        // errorMessage is dropped. Several callbacks below keep only some arguments, so a test
        // cannot assert on the parts left out.
        hear("init", advertiserType, errorCode);
    }

    @Override
    public void onInitAdsResult(int code, String message) {
        hear("ta init", code, message);
    }

    @Override
    public void onDownloadAdsResult(String advertiserType, String placementId, int adsType, int errorCode, String errorMessage) {
        hear("load", advertiserType, placementId, adsType, errorCode, errorMessage);
    }

    @Override
    public void onRewardedVideoAdOpened(String advert, String placementId, int code, String message) {
        hear("video opened", advert, placementId);
    }

    @Override
    public void onRewardedVideoAdClosed(String advert, String placementId) {
        hear("video closed", advert, placementId);
    }

    @Override
    public void onRewardedVideoAdRewarded(String advert, String placementId, boolean reward) {
        hear("video rewarded", advert, placementId, reward);
    }

    @Override
    public void onRewardedVideoAdPlayClicked(String advert, String placementId) {
        hear("video clicked", advert, placementId);
    }

    @Override
    public void onRewardedVideoAdShowFailed(String advertiserType, String placementId, int errorCode, String message) {
        hear("video failed", advertiserType, placementId, message);
    }

    @Override
    public void onRewardedVideoAdShowPrice(String advertiserType, String placementId, long priceMicros, String currencyCode) {
        hear("video price", advertiserType, placementId, priceMicros, currencyCode);
    }

    @Override
    public void onInterstitialAdOpened(String advertiserType, String placement, int code, String message) {
        hear("inter opened", advertiserType, placement);
    }

    @Override
    public void onInterstitialAdShowFailed(String advertiserType, String placement, int errorCode, String errorMessage) {
        hear("inter failed", advertiserType, placement, errorMessage);
    }

    @Override
    public void onInterstitialAdClosed(String advertiserType, String placement) {
        hear("inter closed", advertiserType, placement);
    }

    @Override
    public void onInterstitialAdShowPrice(String advertiserType, String placement, long price, String currency) {
        hear("inter price", advertiserType, placement, price, currency);
    }

    @Override
    public void onInterstitialAdRewarded(String advertiserType, String placement, boolean reward) {
        hear("inter rewarded", advertiserType, placement, reward);
    }

    @Override
    public void onInterstitialAdPlayClicked(String advertiserType, String placement) {
        hear("inter clicked", advertiserType, placement);
    }

    @Override
    public void onBannerAdOpened(String advertiserType, String placement, int code, String message) {
        hear("banner opened", advertiserType, placement);
    }

    @Override
    public void onBannerAdShowFailed(String advertiserType, String placement, int errorCode, String errorMessage) {
        // Neither the error code nor the message is kept for a banner failure.
        hear("banner failed", advertiserType, placement);
    }

    @Override
    public void onBannerAdClosed(String advertiserType, String placement) {
        hear("banner closed", advertiserType, placement);
    }

    @Override
    public void onBannerAdRewarded(String advertiserType, String placement, boolean reward) {
        hear("banner rewarded", advertiserType, placement);
    }

    @Override
    public void onBannerAdPlayClicked(String advertiserType, String placement) {
        hear("banner clicked", advertiserType, placement);
    }

    @Override
    public void onLogin(int code, int result, int stage, String data, String token, String msg, String recommend, String logMsg) {
        // data must not be null. Only whether it is empty is kept, and token, msg and logMsg are
        // dropped.
        hear("login", code, result, stage, recommend, data.isEmpty() ? "no-uid" : "uid");
    }

    @Override
    public void onPayResult(int code, String orderId, String productId, String debugMsg) {
        hear("pay", code, orderId, productId, debugMsg);
    }

    @Override
    public void onLogout(int code, String message) {
        hear("logout", code, message);
    }

    @Override
    public void onSqSDKSetAdChannelDataCallback(String message) {
        hear("campaign", message);
    }

    @Override
    public void onSqSDKRequestGoogleSkuDetail(int code, String productList) {
        // Stored before the line is recorded under the lock, so a test that has taken the
        // "products" line can read the list.
        this.productList = productList;
        hear("products", code);
    }

    @Override
    public void onSqSDKUnbindPlatform(int code, String message) {
        hear("unbind", code, message);
    }
}
