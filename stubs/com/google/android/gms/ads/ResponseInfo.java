// Stand-in for the AdMob SDK (see com.google.android.gms.ads.MobileAds).
package com.google.android.gms.ads;

public class ResponseInfo {
    /** The stand-in serves its ads itself, through no mediation adapter. */
    public String getMediationAdapterClassName() {
        return MobileAds.class.getName();
    }
}
