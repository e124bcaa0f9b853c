// Stand-in for the Fyber Marketplace (Inneractive) SDK (see InneractiveAdManager).
// The listener is read when the answer arrives, so it may be set after requestAd.
package com.fyber.inneractive.sdk.external;

import android.text.TextUtils;

public class InneractiveAdSpot {
    private InneractiveUnitController selectedUnitController;
    private RequestListener requestListener;
    private boolean ready;
    private boolean destroyed;

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    public void addUnitController(InneractiveUnitController controller) {
        selectedUnitController = controller;
        controller.spot = this;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return selectedUnitController;
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    /**
     * Never asks a server: it fills any non-empty spot id once init has succeeded, and answers on
     * the main looper. Fyber's SDK requests the ad over the network and can answer no fill.
     */
    public void requestAd(final InneractiveAdRequest request) {
        InneractiveAdManager.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                RequestListener l = requestListener;
                if (!InneractiveAdManager.initialized) {
                    l.onInneractiveFailedAdRequest(InneractiveAdSpot.this, InneractiveErrorCode.SDK_NOT_INITIALIZED);
                } else if (TextUtils.isEmpty(request.getSpotId())) {
                    l.onInneractiveFailedAdRequest(InneractiveAdSpot.this, InneractiveErrorCode.NO_FILL);
                } else {
                    ready = true;
                    l.onInneractiveSuccessfulAdRequest(InneractiveAdSpot.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Releases the spot: an answer still to come and its ad are dropped. */
    public void destroy() {
        destroyed = true;
        ready = false;
    }

    void used() {
        ready = false;
    }
}
