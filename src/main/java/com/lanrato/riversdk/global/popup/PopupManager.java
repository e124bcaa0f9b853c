/*
 * Singleton holding the latest popup config. Both showPopup overloads copy it under the lock and
 * pass it to show, which loads its url in a WebView inside an AlertDialog with a close button. The
 * number of times each popupId was shown is counted in the RIVERSDK_POPUP preferences, so the
 * showTimes limit holds across app restarts.
 */
package com.lanrato.riversdk.global.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.model.LocaleInfo;
import com.lanrato.riversdk.core.model.SdkContext;

import org.json.JSONObject;

/**
 * The server's popup ("sdkPopup": popupId, url of its page, showTimes, and optionally the
 * eventName that shows it): a page in a dialog over the game, shown when a TCA rule names it or on
 * its event, at most showTimes times (0 for no limit) and one at a time.
 */
public class PopupManager {

    private static final String SP_NAME = "RIVERSDK_POPUP";

    private static final PopupManager INSTANCE = new PopupManager();

    private JSONObject popupInfo;
    private Dialog showing;

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    private PopupManager() {
    }

    /**
     * Common parameters for popup pages: the game id from the game config's PRODUCTID, the user id
     * and the language.
     */
    public Bundle getBaseParams() {
        Bundle params = new Bundle();
        params.putString("game_id", SdkContext.getInstance().getGameConfig().getStringData("PRODUCTID"));
        params.putString("uid", LocaleInfo.getInstance().getUserId());
        params.putString("language", LocaleInfo.getInstance().getLanguage());
        return params;
    }

    public synchronized void setPopupInfo(Activity activity, JSONObject popupInfo) {
        this.popupInfo = popupInfo;
    }

    /**
     * Shows the popup if its config names this event.
     */
    public void showPopup(Activity activity, String eventName) {
        JSONObject popup;
        synchronized (this) {
            // Only the read of popupInfo is locked. The config may be replaced right after, which
            // does not affect this call.
            popup = popupInfo;
        }
        // The popup shows only when eventName is non-empty and equal to the config's eventName, so
        // a config without one never matches here.
        if (popup != null && !StringUtils.isEmpty(eventName) && eventName.equals(popup.optString("eventName"))) {
            show(activity, popup);
        }
    }

    /**
     * Shows the popup for the TCA rule actionId.
     */
    public void showPopup(Activity activity, String actionId, String eventName, String eventValue) {
        JSONObject popup;
        synchronized (this) {
            popup = popupInfo;
        }
        if (popup != null) {
            show(activity, popup);
        }
    }

    private void show(Activity activity, JSONObject popup) {
        String url = popup.optString("url");
        if (StringUtils.isEmpty(url) || !CommonUtils.isValidActivity(activity)
                || (showing != null && showing.isShowing())) {
            return;
        }
        // One count key per popupId, e.g. "SHOWN_7". Configs without a popupId all share the key
        // "SHOWN_".
        String key = "SHOWN_" + popup.optString("popupId");
        SharedPreferences sp = activity.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        int shown = sp.getInt(key, 0);
        int showTimes = popup.optInt("showTimes");
        // With showTimes 3, the popup shows at counts 0, 1 and 2 and then stops. With showTimes 0
        // or missing, it never stops.
        if (showTimes > 0 && shown >= showTimes) {
            return;
        }
        // The count goes up before the page loads, so a page that fails to load still uses up one
        // of the shows.
        sp.edit().putInt(key, shown + 1).apply();
        WebView page = new WebView(activity);
        page.loadUrl(url);
        showing = new AlertDialog.Builder(activity)
                .setView(page)
                .setNegativeButton(ResourceUtils.getString(activity, "g1_sdk_close"), null)
                .show();
    }
}
