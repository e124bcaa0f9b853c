// Stand-in for the AdMob SDK (see com.google.android.gms.ads.MobileAds).
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {
    /** No mediation adapters run behind the stand-in. */
    public Map<String, Object> getAdapterStatusMap() {
        // Always empty here; AdMob's map also holds an entry for its own SDK.
        return Collections.emptyMap();
    }
}
