/*
 * Loads the rules lazily and answers checks from a cache. While the rules are null, match queues
 * the event with its callback and starts at most one load. done stores the result and replays the
 * queue. After a successful load, match answers at once through select.
 */
package com.lanrato.riversdk.core.tcaengine.rule;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.model.LocaleInfo;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.net.HttpManager;
import com.lanrato.riversdk.core.tca.model.Trigger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules held by the server at one url ("tca" list of the reply's data), fetched on the first
 * check and kept for the process. Events checked while the rules load wait for them; a failed
 * load matches nothing and the next check loads again.
 */
public class TcaRuleSetImpl implements TcaRuleSet {

    private static final String TAG = "TcaRuleSetImpl";

    private final String url;
    private List<Trigger> rules;
    /**
     * True from the start of a load until done, so checks made meanwhile queue up instead of
     * sending another request.
     */
    private boolean loading;
    /**
     * Each entry holds the event at [0] and its callback at [1]. The list is only touched under
     * this object's lock.
     */
    private final List<Object[]> waiting = new ArrayList<>();

    public TcaRuleSetImpl(String url) {
        this.url = url;
    }

    @Override
    public void match(Context context, Trigger event, MatchCallback callback) {
        synchronized (this) {
            if (rules == null) {
                waiting.add(new Object[]{event, callback});
                if (!loading) {
                    loading = true;
                    load(context);
                }
                return;
            }
        }
        // Called outside the lock. select takes the lock itself.
        callback.onMatched(select(event));
    }

    private void load(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("game_id", SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID"));
        bundle.putString("language", LocaleInfo.getInstance().getLanguage());
        HttpManager.getInstance().request(context, url, RequestEntity.obtain(bundle), new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                List<Trigger> loaded = null;
                JSONObject data = result == null ? null : result.optJSONObject("data");
                // Only result 1 yields a list, and a reply without a "tca" array still counts as
                // loaded with no rules. That empty list is kept for the process and never
                // reloaded.
                if (result != null && result.optInt("result") == 1) {
                    loaded = new ArrayList<>();
                    JSONArray list = data == null ? null : data.optJSONArray("tca");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject rule = list.optJSONObject(i);
                        if (rule != null) {
                            // Entries that are not objects are skipped.
                            loaded.add(Trigger.fromJSON(rule));
                        }
                    }
                } else {
                    LogHelper.w(TAG, "rules not loaded: " + result);
                }
                done(loaded);
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.w(TAG, "rules not loaded: " + msg);
                // Storing null makes the next match start a new load.
                done(null);
            }
        });
    }

    private void done(List<Trigger> loaded) {
        List<Object[]> pending;
        synchronized (this) {
            rules = loaded;
            loading = false;
            // The queue is copied and cleared under the lock, and the callbacks then run outside
            // it. A check arriving meanwhile sees the new state.
            pending = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Object[] entry : pending) {
            // After a failed load, each waiter gets an empty list, which the engine reports as
            // unmatched.
            Trigger event = (Trigger) entry[0];
            ((MatchCallback) entry[1]).onMatched(loaded == null ? new ArrayList<Trigger>() : select(event));
        }
    }

    /**
     * Called only once rules is non-null. For example, rules [(name login), (name pay, value 6)]
     * with the event (type x, name pay, value 6) give only the pay rule.
     */
    private synchronized List<Trigger> select(Trigger event) {
        List<Trigger> matched = new ArrayList<>();
        for (Trigger rule : rules) {
            if (rule.matches(event)) {
                matched.add(rule);
            }
        }
        return matched;
    }
}
