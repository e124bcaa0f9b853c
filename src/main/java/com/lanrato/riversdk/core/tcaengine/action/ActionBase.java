/*
 * Base of server-configured actions, with this lifecycle. getParams adds params to the trigger
 * request of mode getOnSendMode, and parse reads that request's reply. init runs if isValid then
 * holds. execute runs when a matched rule names the action. canExecute is the gate subclasses call
 * from execute. The per-instance executed flag makes a non-repeatable action run once.
 */
package com.lanrato.riversdk.core.tcaengine.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.tca.model.Trigger;

import org.json.JSONObject;

/**
 * A server-driven action. The TCA engine sends its params with the trigger request of its send
 * mode, hands it the reply to parse, inits it when valid, and executes it when an event meets a
 * rule that names it.
 */
public abstract class ActionBase {

    private final String actionName;
    /**
     * Guarded by the instance monitor and set only for non-repeatable actions. It is never reset.
     */
    private boolean executed;

    public ActionBase(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }

    public abstract boolean isValid();

    public abstract void init(Context applicationContext);

    public abstract void parse(int triggerMode, JSONObject triggerData, Object extraData);

    /**
     * Typed as Context although callers pass the current activity. canExecute checks that it
     * really is one.
     */
    public abstract void execute(Context activity, Trigger trigger);

    /**
     * The trigger mode (1 sdkInit, 2 enterServer) whose request carries this action's params and
     * whose reply it parses.
     */
    public abstract int getOnSendMode();

    public abstract String getTag();

    /**
     * Params this action adds to its trigger request.
     */
    public Bundle getParams() {
        return new Bundle();
    }

    /**
     * The object under actionName, or the whole object for an empty name.
     */
    protected JSONObject parseJSON(String actionName, JSONObject jsonObject) {
        // Null input gives null. For example, {"uploadLog":{"url":"u"}} with the name "uploadLog"
        // gives {"url":"u"}, and gives null when that key is absent.
        if (jsonObject == null || StringUtils.isEmpty(actionName)) {
            return jsonObject;
        }
        return jsonObject.optJSONObject(actionName);
    }

    /**
     * A repeatable action runs on every matching event; any other runs once in the process.
     */
    public boolean isRepeatable() {
        // Repeatable by default. A subclass returns false to run once.
        return true;
    }

    /**
     * True when the context is a live activity and the action holds a config; a one-shot action
     * passes only once.
     */
    public boolean canExecute(Context context) {
        // These checks come before marking executed, so a refused call does not use up a one-shot
        // action's single run.
        if (!(context instanceof Activity) || !CommonUtils.isValidActivity((Activity) context) || !isValid()) {
            return false;
        }
        // Test and set happen under one lock, so two concurrent calls cannot both pass for a
        // one-shot action.
        synchronized (this) {
            if (!isRepeatable()) {
                if (executed) {
                    return false;
                }
                executed = true;
            }
        }
        return true;
    }
}
