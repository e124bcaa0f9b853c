package com.lanrato.riversdk.core.trigger.listener;

import com.lanrato.riversdk.core.tca.model.Trigger;

/**
 * Told of each event checked against the TCA rules, and of the outcome of the match.
 */
public interface TriggerListener {

    /**
     * Every checked event, before the rules are matched.
     */
    void onEventTriggered(String eventType, String eventName, String eventValue);

    /**
     * Once for each rule the event met, after that rule's action has run.
     */
    void onTriggerMatched(Trigger trigger);

    /**
     * The event met no rule (or no rules could be had).
     */
    void onTriggerUnmatched(Trigger trigger);
}
