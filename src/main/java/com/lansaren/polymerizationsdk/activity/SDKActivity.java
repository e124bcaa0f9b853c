/*
 * Receives a host Activity's lifecycle events and forwards each one to RiverSDKApi, adding ad-SDK
 * setup on create and teardown on destroy. onCreate makes sure an SdkLauncher exists, attaches the
 * activity and initializes the SDKs. onDestroy clears the static singleton of each ad adapter that
 * AdsManager holds, then clears AdsManager's and SdkManager's own singletons. IronSource also
 * receives pause and resume directly.
 */
package com.lansaren.polymerizationsdk.activity;

import android.app.Activity;
import android.content.Intent;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.ironsource.mediationsdk.IronSource;
import com.tencent.bugly.crashreport.CrashReport;

import app.analytics.SdkLauncher;

import ad.mediation.UnityAdsApi;
import ad.mediation.FacebookAdsApi;
import ad.mediation.IronSourceAdsApi;
import ad.mediation.VungleAdManager;
import ad.mediation.AppLovinAdManager;
import ad.mediation.FairBidAdapter;
import ad.mediation.ChartboostAdapter;
import ad.mediation.AdMobAdapter;

import app.ads.SdkManager;
import app.ads.AdsManager;

public class SDKActivity implements ISDKActivity {

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode,
      Intent data) {
    RiverSDKApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Activity activity) {

    // An existing launcher is kept, so a recreated activity only replaces the activity reference
    // on it.
    if (SdkLauncher.instance == null) SdkLauncher.instance = new SdkLauncher();
    // Exceptions from SDK initialization are reported to Bugly and not rethrown, so
    // RiverSDKApi.onCreate below still runs.
    try {
      SdkLauncher.instance.activity = activity;
      SdkLauncher.instance.initSdks();
    } catch (Exception e) {
      CrashReport.postCatchedException(e);
    }
    RiverSDKApi.getInstance().onCreate(activity);
  }

  @Override
  public void onDestroy(Activity activity) {
    RiverSDKApi.getInstance().onDestroy(activity);

    // Each adapter's static instance is cleared only when this AdsManager holds a non-null field
    // for that adapter. For example, if facebookAdsApi is null, FacebookAdsApi.instance is left
    // untouched.
    final AdsManager adsManager = AdsManager.getInstance();
    if (adsManager.adMobAdapter != null && AdMobAdapter.instance != null) AdMobAdapter.instance = null;
    if (adsManager.facebookAdsApi != null) {
      if ( FacebookAdsApi.instance != null) {
        // The banner view is destroyed before the instance is dropped, while it can still be
        // reached.
        if (adsManager.facebookAdsApi.bannerView != null) {
          adsManager.facebookAdsApi.bannerView.destroy();
        }
        FacebookAdsApi.instance = null;
      }
    }

    if (adsManager.unityAdsApi != null)
      if (UnityAdsApi.instance != null) UnityAdsApi.instance = null;
    if (adsManager.ironSourceAdsApi != null)
      if (IronSourceAdsApi.instance != null) IronSourceAdsApi.instance = null;
    if (adsManager.chartboostAdapter != null)
      if (ChartboostAdapter.instance != null) ChartboostAdapter.instance = null;

    if (adsManager.vungleAdManager != null)
      if (VungleAdManager.instance != null) VungleAdManager.instance = null;
    if (adsManager.appLovinAdManager != null)
      if (AppLovinAdManager.instance != null) AppLovinAdManager.instance = null;
    if (adsManager.fairBidAdapter != null) {
      // FairBid's teardown also destroys the Inneractive manager before the adapter instance is
      // cleared.
      InneractiveAdManager.destroy();
      if (FairBidAdapter.instance != null) FairBidAdapter.instance = null;
    }

    // Cleared after the adapters; the local adsManager reference taken above keeps the earlier
    // checks working whatever this static holds.
    if (AdsManager.instance != null) AdsManager.instance = null;

    final SdkManager sdkManager = SdkManager.getInstance();
    for (Object helper : sdkManager.helpers) {
    }
    if (SdkManager.instance != null) SdkManager.instance = null;
  }

  @Override
  public void onNewIntent(Activity activity, Intent intent) {
    RiverSDKApi.getInstance().onNewIntent(activity, intent);
  }

  @Override
  public void onPause(Activity activity) {
    RiverSDKApi.getInstance().onPause(activity);
    // IronSource is the only ad SDK here that receives pause and resume directly.
    IronSource.onPause(activity);
  }

  @Override
  public void onRestart(Activity activity) {
    RiverSDKApi.getInstance().onRestart(activity);
  }

  @Override
  public void onResume(Activity activity) {
    RiverSDKApi.getInstance().onResume(activity);
    IronSource.onResume(activity);
  }

  @Override
  public void onStart(Activity activity) {
    RiverSDKApi.getInstance().onStart(activity);
  }

  @Override
  public void onStop(Activity activity) {
    RiverSDKApi.getInstance().onStop(activity);
  }
}
