/*
 * Abstract TCA engine that subclasses complete with onTrigger, getRuleSet and getTag. Actions are
 * registered into one static map shared by every subclass. In the trigger path, trigger calls
 * onTrigger, which is expected to use buildExtParams and requestTca. requestTca posts the actions'
 * params, and the reply configures those actions on the main thread. In the event path, checkEvent
 * asks the rule set for matching rules and runs each named action on the main thread in the
 * current activity. trigger also stores the application context that checkEvent prefers.
 */
package com.lanrato.riversdk.core.tcaengine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.TaskExecutor;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.callback.JsonCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.net.HttpManager;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.core.tcaengine.action.ActionBase;
import com.lanrato.riversdk.core.tcaengine.rule.TcaRuleSet;
import com.lanrato.riversdk.core.trigger.listener.TriggerListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * TCA engine: trigger requests whose replies configure the registered actions, and the check of
 * tracked events against the rule set, which runs the actions the matching rules name.
 */
public abstract class TcaManagerBase {

    /**
     * Registration order is kept, so params are collected and actions parsed in that order.
     * Registering a name again replaces the earlier action. All access is guarded by the map's own
     * monitor.
     */
    private static final Map<String, ActionBase> ACTIONS = new LinkedHashMap<>();

    /**
     * Volatile because checkEvent may read it on a thread other than the one trigger wrote it on.
     * It stays null until the first trigger.
     */
    private volatile Context applicationContext;

    protected static void registerAction(String actionName, ActionBase action) {
        synchronized (ACTIONS) {
            ACTIONS.put(actionName, action);
        }
    }

    private static ActionBase getAction(String actionName) {
        synchronized (ACTIONS) {
            // A rule without an action name finds no action.
            return actionName == null ? null : ACTIONS.get(actionName);
        }
    }

    /**
     * Sends a trigger: mode 1 at SDK init (no data), mode 2 on entering a server (RoleData).
     */
    public <T> void trigger(Context context, int triggerMode, T triggerData, Map<String, String> ext) {
        // Stored before onTrigger runs, so later checkEvent calls use this context instead of the
        // proxy's.
        applicationContext = context.getApplicationContext();
        onTrigger(applicationContext, triggerMode, triggerData, ext);
    }

    protected abstract <T> void onTrigger(Context applicationContext, int triggerMode, T triggerData, Map<String, String> ext);

    protected abstract TcaRuleSet getRuleSet(Trigger trigger);

    public abstract String getTag();

    /**
     * The caller's extra params plus the trigger mode.
     */
    protected Map<String, String> buildExtParams(int triggerMode, Map<String, String> ext) {
        // The params go into a new map, so the caller's map is left unchanged, and triggerMode
        // overrides any caller key of that name. For example, ext {"a":"b"} with mode 2 gives
        // {"a":"b","triggerMode":"2"}.
        Map<String, String> params = new HashMap<>();
        if (ext != null) {
            params.putAll(ext);
        }
        params.put("triggerMode", String.valueOf(triggerMode));
        return params;
    }

    /**
     * Posts the params of the actions sent in this mode, the role and the extra params to url; the
     * reply's data goes to each of those actions' parse (with the role), and the ones that are then
     * valid are inited, on the main thread.
     */
    protected void requestTca(final Context context, final int triggerMode, final RoleData roleData,
                              String url, Map<String, String> ext) {
        // Snapshot taken under the lock, so the request and its reply involve the same actions
        // even if registration changes meanwhile.
        final List<ActionBase> actions = new ArrayList<>();
        synchronized (ACTIONS) {
            for (ActionBase action : ACTIONS.values()) {
                if (action.getOnSendMode() == triggerMode) {
                    actions.add(action);
                }
            }
        }
        Bundle params = new Bundle();
        for (ActionBase action : actions) {
            // On a key clash, a later action's param overwrites an earlier one's. The role fields
            // and then the ext entries below override both.
            params.putAll(action.getParams());
        }
        // Mode 1 has no role, so no role fields are sent.
        if (roleData != null) {
            params.putString("roleId", roleData.getRoleId());
            params.putString("roleName", roleData.getRoleName());
            params.putString("roleLevel", roleData.getRoleLevel());
            params.putString("serverId", roleData.getServerId());
        }
        if (ext != null) {
            for (Map.Entry<String, String> entry : ext.entrySet()) {
                params.putString(entry.getKey(), entry.getValue());
            }
        }
        HttpManager.getInstance().request(context, url, RequestEntity.obtain(params), new JsonCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                // Any reply other than result 1 is only logged, and no action is parsed or inited.
                if (result == null || result.optInt("result") != 1) {
                    LogHelper.w(getTag(), "mode " + triggerMode + " refused: " + StringUtils.toJsonString(result));
                    return;
                }
                // data may be null. It is passed to each parse as it is.
                final JSONObject data = result.optJSONObject("data");
                // Parse and init run on the main thread, in registration order. Each action is
                // inited only if it is valid after parsing this reply.
                TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (ActionBase action : actions) {
                            // The role goes in as extraData, which is null in mode 1.
                            action.parse(triggerMode, data, roleData);
                            if (action.isValid()) {
                                action.init(context);
                            }
                        }
                    }
                });
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.w(getTag(), "mode " + triggerMode + " failed: " + msg);
            }
        });
    }

    /**
     * Tells the listener of the event, then matches it against the rule set; on the main thread
     * each matching rule's action is executed in the current activity and the listener told of the
     * match, or of no match.
     */
    public void checkEvent(String eventType, String eventName, String eventValue, final TriggerListener listener) {
        // The listener hears of every event first, whether or not a rule matches. It must not be
        // null.
        listener.onEventTriggered(eventType, eventName, eventValue);
        final Trigger event = new Trigger(eventType, eventName, eventValue);
        TcaRuleSet ruleSet = getRuleSet(event);
        // Before any trigger, the application proxy's context is used.
        Context context = applicationContext != null ? applicationContext : RiverSDKApplicationProxy.getContext();
        // These failures are reported synchronously on the caller's thread. Matches and misses
        // from the rule set arrive on the main thread instead.
        if (ruleSet == null || context == null) {
            listener.onTriggerUnmatched(event);
            return;
        }
        ruleSet.match(context, event, new TcaRuleSet.MatchCallback() {
            @Override
            public void onMatched(final List<Trigger> triggers) {
                // The rule set may answer on a network callback thread or on the caller's thread,
                // so the work always moves to the main thread.
                TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (triggers.isEmpty()) {
                            listener.onTriggerUnmatched(event);
                            return;
                        }
                        // Fetched when the runnable runs and possibly null. ActionBase.canExecute
                        // rejects a non-activity context.
                        Activity activity = RiverSDKApplicationProxy.getCurrentActivity();
                        for (Trigger trigger : triggers) {
                            ActionBase action = getAction(trigger.getActionName());
                            if (action != null) {
                                action.execute(activity, trigger);
                            }
                            // The match is reported even when no action is registered under the
                            // rule's name.
                            listener.onTriggerMatched(trigger);
                        }
                    }
                });
            }
        });
    }
}
