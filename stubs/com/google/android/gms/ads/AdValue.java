// Stand-in for the AdMob SDK (see com.google.android.gms.ads.MobileAds).
package com.google.android.gms.ads;

public class AdValue {
    private final long valueMicros;
    private final String currencyCode;

    public AdValue(long valueMicros, String currencyCode) {
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /** The stand-in's value is an estimate. */
    public int getPrecisionType() {
        return 1;
    }
}
