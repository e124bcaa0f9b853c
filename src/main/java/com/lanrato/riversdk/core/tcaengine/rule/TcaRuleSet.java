/*
 * Contract between the TCA engine and its rules. match may answer at once or later, on whatever
 * thread the rules arrive on, through the callback.
 */
package com.lanrato.riversdk.core.tcaengine.rule;

import android.content.Context;

import com.lanrato.riversdk.core.tca.model.Trigger;

import java.util.List;

/**
 * The TCA trigger rules an event is checked against.
 */
public interface TcaRuleSet {

    /**
     * Hands the callback the rules that the event meets (an empty list for none), loading the
     * rules first if they are not yet held.
     */
    void match(Context context, Trigger event, MatchCallback callback);

    interface MatchCallback {
        void onMatched(List<Trigger> triggers);
    }
}
