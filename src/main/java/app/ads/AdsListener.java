/*
 * Contract each ad network adapter implements: start its SDK, then load and show ads by placement
 * and type.
 */
package app.ads;

public interface AdsListener {

    void showAd(String placementId, String adType);

    void loadAd(String placementId, String adType);

    void init();
}
