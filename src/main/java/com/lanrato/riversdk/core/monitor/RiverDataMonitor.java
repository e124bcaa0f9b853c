/*
 * Builds a fresh parameter map for each tracked fact and hands it to send. send reads the handler
 * once into a local, so each event goes to one handler even if another thread changes the handler
 * meanwhile. Events with a category use the handler's three-argument trackEvent. Plain trackEvent
 * calls use the two-argument form without a category. Game events go straight to the handler's
 * trackGameEvent.
 */
package com.lanrato.riversdk.core.monitor;

import android.view.View;

import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.monitor.constants.CallLoginType;
import com.lanrato.riversdk.core.monitor.handler.TrackEventHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's analytics entry: turns each tracked fact into an event for the TrackEventHandler the
 * SDK sets. Without a handler the events are dropped.
 */
public class RiverDataMonitor {

    public static final String CATEGORY_LOGIN = "login";

    public static final String CATEGORY_VIEW = "view";

    public static final String CATEGORY_GAME = "game";

    /**
     * Created lazily with double-checked locking; volatile makes other threads see a fully built
     * instance.
     */
    private static volatile RiverDataMonitor instance;

    /**
     * volatile, so a handler set on one thread is used by later calls on any thread.
     */
    private volatile TrackEventHandler eventHandler;

    private RiverDataMonitor() {
    }

    public static RiverDataMonitor getInstance() {
        if (instance == null) {
            synchronized (RiverDataMonitor.class) {
                if (instance == null) {
                    instance = new RiverDataMonitor();
                }
            }
        }
        return instance;
    }

    public void setEventHandler(TrackEventHandler handler) {
        this.eventHandler = handler;
    }

    public void trackEvent(String eventName, Map<String, String> params) {
        // Copies params into a new map, so the handler never gets the caller's own map.
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        send(null, eventName, map);
    }

    /**
     * Records a click with the listener's class and the view's id name (or its number).
     */
    public void trackViewClick(Object source, View view) {
        Map<String, Object> map = new HashMap<>();
        map.put("source", source == null ? "" : source.getClass().getName());
        String viewId = "";
        // View.NO_ID means the view has no id, and the sent id then stays "".
        if (view != null && view.getId() != View.NO_ID) {
            try {
                // Gives the id's resource name, such as "btn_login". When that lookup throws, the
                // number is sent instead.
                viewId = view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                viewId = String.valueOf(view.getId());
            }
        }
        map.put("view", viewId);
        send(CATEGORY_VIEW, "click", map);
    }

    /**
     * An event the game reports, with its value.
     */
    public void trackGameEvent(String eventName, String eventValue) {
        // Skips send and builds no map: the game category, the name and the raw value go straight
        // to the handler.
        TrackEventHandler handler = eventHandler;
        if (handler != null) {
            handler.trackGameEvent(CATEGORY_GAME, eventName, eventValue);
        }
    }

    public void trackLoginFailed(UserType userType, int code, String msg) {
        Map<String, Object> map = loginMap(userType, code, msg);
        send(CATEGORY_LOGIN, "login_failed", map);
    }

    public void trackLoginFailed(UserType userType, String stage, int code, String msg) {
        Map<String, Object> map = loginMap(userType, code, msg);
        // Same fields as login_failed plus the stage, under its own event name.
        map.put("stage", stage);
        send(CATEGORY_LOGIN, "login_failed_stage", map);
    }

    public void trackRegisterFailed(int code, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        send(CATEGORY_LOGIN, "register_failed", map);
    }

    public void trackUseLoginCache(String loginType, Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        // Put after the caller's params, so it replaces any loginType the caller passed.
        map.put("loginType", loginType);
        send(CATEGORY_LOGIN, "use_login_cache", map);
    }

    public void trackSDKRegister(UserType userType) {
        Map<String, Object> map = new HashMap<>();
        map.put("loginType", CallLoginType.get(userType));
        send(CATEGORY_LOGIN, "sdk_register", map);
    }

    public void trackUserCenter(String action) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", action);
        send(CATEGORY_VIEW, "user_center", map);
    }

    public void trackLoginStatus(String status, Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        // Put last, so it replaces any status the caller's params held.
        map.put("status", status);
        send(CATEGORY_LOGIN, "login_status", map);
    }

    public void trackNetErrorEvent(String eventName, String key, String url, String error) {
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("url", url);
        map.put("error", error);
        send("net", eventName, map);
    }

    private Map<String, Object> loginMap(UserType userType, int code, String msg) {
        Map<String, Object> map = new HashMap<>();
        // code goes in as an Integer, not as text.
        map.put("loginType", CallLoginType.get(userType));
        map.put("code", code);
        map.put("msg", msg);
        return map;
    }

    private void send(String category, String action, Map<String, Object> map) {
        TrackEventHandler handler = eventHandler;
        if (handler == null) {
            return;
        }
        // A null category means the event came from trackEvent, and it goes to the handler's
        // two-argument form.
        if (category == null) {
            handler.trackEvent(action, map);
        } else {
            handler.trackEvent(category, action, map);
        }
    }
}
