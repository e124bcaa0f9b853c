// Stand-in for the AdMob SDK (see com.google.android.gms.ads.MobileAds).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
