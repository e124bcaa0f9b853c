// Stand-in for the Audience Network SDK (see com.facebook.ads.AudienceNetworkAds).
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
