/*
 * Value type used both for server rules and for tracked events. Rules come from fromJSON and carry
 * an action id and an action name. Events use the three-argument constructor and leave both null.
 * matches is called on a rule with an event as its argument, and the check is not symmetric. Null
 * event fields become "", so matching works on plain strings only.
 */
package com.lanrato.riversdk.core.tca.model;

import org.json.JSONObject;

/**
 * A TCA trigger: either a rule from the server (event to meet, action to run, the rule's id) or a
 * tracked event to be checked against those rules (no action, no id).
 */
public class Trigger {

    private final String tcaActionId;
    private final String eventType;
    private final String eventName;
    private final String eventValue;
    private final String actionName;

    public Trigger(String eventType, String eventName, String eventValue) {
        this(null, eventType, eventName, eventValue, null);
    }

    public Trigger(String tcaActionId, String eventType, String eventName, String eventValue,
                   String actionName) {
        this.tcaActionId = tcaActionId;
        // Normalizing to "" lets matches treat an empty field as a wildcard without null checks.
        // tcaActionId and actionName are left as given.
        this.eventType = eventType == null ? "" : eventType;
        this.eventName = eventName == null ? "" : eventName;
        this.eventValue = eventValue == null ? "" : eventValue;
        this.actionName = actionName;
    }

    /**
     * A rule as the server sends it: tcaActionId, eventType, eventName, eventValue, actionName.
     */
    public static Trigger fromJSON(JSONObject rule) {
        // optString yields "" for absent keys. A rule without eventType or eventValue therefore
        // accepts any, and a rule without actionName gets an empty name.
        return new Trigger(rule.optString("tcaActionId"), rule.optString("eventType"),
                rule.optString("eventName"), rule.optString("eventValue"),
                rule.optString("actionName"));
    }

    /**
     * Whether the tracked event meets this rule: the same event name, and the same type and value
     * where the rule names one (an empty one in the rule takes any).
     */
    public boolean matches(Trigger event) {
        // Unlike type and value, an empty rule name matches nothing. For example, a rule ("",
        // "login", "") matches the event ("custom", "login", "3"), while a rule value of "3"
        // rejects the event value "4".
        if (eventName.isEmpty() || !eventName.equals(event.eventName)) {
            return false;
        }
        if (!eventType.isEmpty() && !eventType.equals(event.eventType)) {
            return false;
        }
        return eventValue.isEmpty() || eventValue.equals(event.eventValue);
    }

    public String getTcaActionId() {
        return tcaActionId;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventValue() {
        return eventValue;
    }

    public String getActionName() {
        return actionName;
    }

    @Override
    public String toString() {
        return "Trigger{tcaActionId=" + tcaActionId + ", eventType=" + eventType + ", eventName="
                + eventName + ", eventValue=" + eventValue + ", actionName=" + actionName + "}";
    }
}
