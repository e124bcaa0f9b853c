package app.callback;

/**
 * Ad display callbacks. Each carries the ad type, and onAdShowPrice adds the price and its
 * currency.
 */
public interface AdShowListener {
    void onAdShowFailed(String type,String subID_3,int errorCode, String errorMsg);

    void onAdOpened(String type,String subID_3,int errorCode, String errorMsg);

    void onAdClosed(String type,String subID_3);

    void onAdRewarded(String type,String subID_3,boolean value);

    void onAdPlayClicked(String type,String subID_3);

    void onAdShowPrice(String type,String PlacementId,long price,String currency);
}
