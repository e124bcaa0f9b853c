/*
 * Application base that adds MultiDex support on top of RiverSDKApplication.
 */
package com.lansaren.polymerizationsdk.activity;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.lanrato.riversdk.core.RiverSDKApplication;

public class SDKApplication extends RiverSDKApplication {
  @Override
  public void attachBaseContext(Context context) {
    // Installed before the parent attaches, so classes in secondary dex files load during startup.
    MultiDex.install(context);
    super.attachBaseContext(context);
  }
  @Override
  public void onCreate() {
    super.onCreate();
  }
}
