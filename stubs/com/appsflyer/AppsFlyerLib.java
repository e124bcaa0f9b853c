// Stand-in for the AppsFlyer attribution SDK: keeps the additional data the app attaches, which
// the real SDK sends along with its attribution events.
package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final Map<String, Object> additionalData = new HashMap<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized void setAdditionalData(Map<String, Object> data) {
        // The data is only kept in this stub; nothing is ever sent.
        additionalData.putAll(data);
    }
}
