package com.lanrato.riversdk.global.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.LocaleInfo;
import com.lanrato.riversdk.core.model.SdkContext;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.webview.params.GlobalWebParamsWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's popups ("sdkPopup": {"popups": [{id, eventName, title, content, url}]}), shown by
 * the id a TCA rule names or by the event an entry names. One popup shows at a time.
 */
public class PopupManager {

    private static final PopupManager INSTANCE = new PopupManager();

    private JSONObject popupInfo;
    private Dialog showing;

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    private PopupManager() {
    }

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
     * The popup whose entry names this event.
     */
    public void showPopup(Activity activity, String eventName) {
        show(activity, find("eventName", eventName));
    }

    /**
     * The popup a TCA rule names by its id.
     */
    public void showPopup(Activity activity, String actionId, String eventName, String eventValue) {
        show(activity, find("id", actionId));
    }

    private synchronized JSONObject find(String key, String value) {
        JSONArray popups = popupInfo == null ? null : popupInfo.optJSONArray("popups");
        for (int i = 0; popups != null && i < popups.length(); i++) {
            JSONObject popup = popups.optJSONObject(i);
            if (popup != null && value != null && value.equals(popup.optString(key))) {
                return popup;
            }
        }
        return null;
    }

    private void show(final Activity activity, JSONObject popup) {
        if (popup == null || !CommonUtils.isValidActivity(activity) || (showing != null && showing.isShowing())) {
            return;
        }
        final String url = popup.optString("url");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(popup.optString("title"))
                .setMessage(popup.optString("content"))
                .setNegativeButton(ResourceUtils.getString(activity, "g1_sdk_close"), null);
        if (!url.isEmpty()) {
            builder.setPositiveButton(ResourceUtils.getString(activity, "g1_popup_open"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WebViewUtil.openWebView(activity, GlobalWebParamsWrapper.buildUrlParams(url));
                }
            });
        }
        showing = builder.show();
    }
}
