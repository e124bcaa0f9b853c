// Stand-in for the Fyber Marketplace (Inneractive) SDK (see InneractiveAdManager).
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullscreenAdEventsListener {
    void onAdWillOpenExternalApp(InneractiveAdSpot spot);

    void onAdWillCloseInternalBrowser(InneractiveAdSpot spot);

    void onAdClicked(InneractiveAdSpot spot);

    void onAdDismissed(InneractiveAdSpot spot);

    void onAdEnteredErrorState(InneractiveAdSpot spot, InneractiveUnitController.AdDisplayError error);

    void onAdImpression(InneractiveAdSpot spot);
}
