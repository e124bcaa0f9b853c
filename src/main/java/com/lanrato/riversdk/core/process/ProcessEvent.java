/*
 * Wraps a listener so that a chain reports its result once. finish is package-private, so only
 * code in this package, such as ChainProcesser, can end an event.
 */
package com.lanrato.riversdk.core.process;

/**
 * One run of a processer chain; its listener hears the finish code once: 0 every step passed,
 * 1 a step refused.
 */
public class ProcessEvent {

    public interface OnFinishListener {
        void onFinish(int code);
    }

    private final OnFinishListener listener;
    private boolean finished;

    public ProcessEvent(OnFinishListener listener) {
        this.listener = listener;
    }

    void finish(int code) {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        // The listener runs outside the lock, on the thread that called finish. Later calls return
        // before reaching it.
        if (listener != null) {
            listener.onFinish(code);
        }
    }
}
