// Stand-in for the Audience Network SDK (see com.facebook.ads.AudienceNetworkAds).
package com.facebook.ads;

public class AdSize {
    /**
     * Holds only a height; the SDK's AdSize also has a width.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int height;

    AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
