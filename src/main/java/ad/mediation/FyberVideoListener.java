/*
 * Receives Fyber video progress, completion and player-error callbacks and ignores them all.
 */
package ad.mediation;

import com.fyber.inneractive.sdk.external.VideoContentListener;

public class FyberVideoListener implements VideoContentListener {
    public FyberVideoListener(FairBidAdapter owner) {
    }

    @Override
    public void onProgress(int i, int i1) {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onPlayerError() {

    }
}
