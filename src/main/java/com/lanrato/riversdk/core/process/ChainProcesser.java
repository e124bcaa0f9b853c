/*
 * Each step holds a reference to the next one. handle records the event for a later finish call
 * and then runs process. With base steps only, in a chain A to B to C, C finishes the event with 0
 * and 0 returns up through every handle.
 */
package com.lanrato.riversdk.core.process;

import android.app.Activity;

/**
 * A step of a chain of pre-login checks. A step's process either passes the event on (the base
 * process), or returns 2 (pending) and later calls finish: code 0 passes the event to the next
 * step, any other code ends the chain with it. Past the last step the chain ends with 0.
 */
public class ChainProcesser {

    public static final int PASSED = 0;

    protected Activity activity;
    protected ProcessEvent currentEvent;
    private final ChainProcesser nextProcesser;

    public ChainProcesser(Activity activity, ChainProcesser nextProcesser) {
        this.activity = activity;
        this.nextProcesser = nextProcesser;
    }

    /**
     * Runs the event through this step and the ones after it. Returns 2 while a step waits on the
     * user, else the finish code.
     */
    public int handle(ProcessEvent event) {
        currentEvent = event;
        return process(event);
    }

    protected int process(ProcessEvent event) {
        if (nextProcesser != null) {
            return nextProcesser.handle(event);
        }
        event.finish(PASSED);
        return PASSED;
    }

    /**
     * Returns nothing, because a resumed chain reports only through the event's listener. A
     * nonzero code, for example 1, finishes the event at once and the later steps never run.
     */
    protected void finish(ProcessEvent event, int code) {
        if (code == PASSED && nextProcesser != null) {
            nextProcesser.handle(event);
        } else {
            event.finish(code);
        }
    }
}
