/*
 * Singleton that records, for each name in sdkNames, whether that ad SDK's entry class can be
 * loaded. The constructor fills the availability map through checkAvailability. That method maps
 * each name to a fully qualified class and asks isSdkPresent, which tries Class.forName.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton class to check the availability of Third party SDKs.
 */
public class SdkAvailability {

    /**
     * These exact strings become the map keys, so lookups must use the same spelling; the order
     * only sets the order of the checks.
     */
    public final String[] sdkNames = new String[]{
            "admob", "fb", "ironsource", "unity",
            "chartboost", "vungle", "applovin", "fyber"
    };

    public Map<String, Boolean> availability;
    /**
     * volatile, together with the second null check inside the lock, makes concurrent first calls
     * share one instance.
     */
    public static volatile SdkAvailability instance;

    public static SdkAvailability getInstance() {
        if (instance == null) {
            synchronized (SdkAvailability.class) {
                if (instance == null) {
                    instance = new SdkAvailability();
                }
            }
        }
        return instance;
    }

    /**
     * Single-argument Class.forName also initializes the class, so the probed SDK's static
     * initializers run. Only ClassNotFoundException is caught, and a loaded class counts as
     * present even when its canonical name is null.
     */
    public boolean isSdkPresent(String className) {
        try {
            Class<?> sdk = Class.forName(className);
            String sdkClassName = sdk.getCanonicalName();
            if (sdkClassName != null) {
                Logger.logDebug("RecordStatusUtil", "------------- exit sdk -------------- " + sdkClassName);
            }
            return true;
        } catch (ClassNotFoundException e) {
            Logger.logDebug("RecordStatusUtil", "--------------- not exit sdk ------------ ");
            return false;
        }
    }

    public SdkAvailability() {
        availability = new HashMap<>();
        checkAvailability();
    }

    /**
     * All eight names in sdkNames have a branch, so each map entry holds its own class check.
     */
    public final void checkAvailability() {
        // An unmatched name keeps the previous result
        boolean present = false;
        for (String sdkName : sdkNames) {
            if (sdkName.equals("admob")) {
                present = isSdkPresent("com.google.android.gms.ads.MobileAds");
            } else if (sdkName.equals("fb")) {
                present = isSdkPresent("com.facebook.ads.AudienceNetworkAds");
            } else if (sdkName.equals("unity")) {
                present = isSdkPresent("com.unity3d.ads.UnityAds");
            } else if (sdkName.equals("ironsource")) {
                present = isSdkPresent("com.ironsource.mediationsdk.IronSource");
            } else if (sdkName.equals("chartboost")) {
                present = isSdkPresent("com.chartboost.sdk.Chartboost");
            } else if (sdkName.equals("vungle")) {
                present = isSdkPresent("com.vungle.warren.Vungle");
            } else if (sdkName.equals("applovin")) {
                present = isSdkPresent("com.applovin.sdk.AppLovinSdk");
            } else if (sdkName.equals("fyber")) {
                present = isSdkPresent("com.fyber.inneractive.sdk.external.InneractiveAdManager");
            }
            // put replaces any earlier value for the key, so calling this again refreshes every
            // entry.
            availability.put(sdkName, present);
        }
    }
}
