/*
 * Callback contract for showing an ad. Every method names the ad by network and placement id, so
 * one listener can follow several placements at once.
 */
package app.callback;

/**
 * Ad display callbacks. Each carries the ad network and placement id, and onAdShowPrice adds the
 * price and its currency.
 */
public interface AdShowListener {
    /**
     * errorCode and errorMsg explain why the ad could not be shown.
     */
    void onAdShowFailed(String advertiserType,String placementId,int errorCode, String errorMsg);

    void onAdOpened(String advertiserType,String placementId,int errorCode, String errorMsg);

    void onAdClosed(String advertiserType,String placementId);

    void onAdRewarded(String advertiserType,String placementId,boolean value);

    void onAdPlayClicked(String advertiserType,String placementId);

    void onAdShowPrice(String advertiserType,String placementId,long price,String currency);
}
