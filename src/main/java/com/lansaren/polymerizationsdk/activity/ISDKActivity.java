/*
 * Mirrors the Android Activity lifecycle callbacks, each taking the Activity explicitly, so a host
 * activity can hand its events to one delegate; SDKActivity implements it.
 */
package com.lansaren.polymerizationsdk.activity;

import android.app.Activity;
import android.content.Intent;

public interface ISDKActivity {
  void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

  void onCreate(Activity activity);

  void onDestroy(Activity activity);

  void onNewIntent(Activity activity, Intent intent);

  void onPause(Activity activity);

  void onRestart(Activity activity);

  void onResume(Activity activity);

  void onStart(Activity activity);

  void onStop(Activity activity);
}
