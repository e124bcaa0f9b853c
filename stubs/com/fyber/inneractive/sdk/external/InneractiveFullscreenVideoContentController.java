// Stand-in for the Fyber Marketplace (Inneractive) SDK (see InneractiveAdManager).
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    VideoContentListener eventsListener;

    public void setEventsListener(VideoContentListener listener) {
        eventsListener = listener;
    }
}
