/*
 * Process-wide singleton that holds the server's rating-prompt config and decides when to show it.
 * setSDKReviewConfig must run first, because it stores both the config and the context. Before it,
 * checks show nothing and getSDKReviewConfigParams returns null. Events reach showReviewDialog in
 * two ways: checkShowReviewDialog filters by the config's events, and tcaShowReviewDialog does not
 * filter. showReviewDialog refuses while the last prompt is still on screen or once the persisted
 * reviewed flag is set. The positive button sets that flag and hands the config url to the
 * ReviewDialogListener.
 */
package com.lanrato.riversdk.core.review;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app-rating prompt, configured by the server ("appScore": title, message, url of the rating
 * page, and optionally the "events" that prompt it). One prompt shows at a time, and none once the
 * player went to rate.
 */
public class GameReviewManager {

    private static final String SP_NAME = "RIVERSDK_GAME_REVIEW";
    private static final String KEY_REVIEWED = "REVIEWED";

    public interface ReviewDialogListener {
        void openBrowserWithSession(Activity activity, String url);
    }

    private static final GameReviewManager INSTANCE = new GameReviewManager();

    /**
     * Held as the application context, so the singleton keeps no activity alive.
     */
    private Context context;
    private JSONObject reviewConfig;
    private ReviewDialogListener reviewDialogListener;
    /**
     * The last dialog shown, kept only so a later call can see whether it is still on screen.
     */
    private Dialog showing;

    public static GameReviewManager getInstance() {
        return INSTANCE;
    }

    private GameReviewManager() {
    }

    public synchronized void setSDKReviewConfig(Context context, JSONObject config) {
        this.context = context.getApplicationContext();
        this.reviewConfig = config;
    }

    public synchronized void setReviewDialogListener(ReviewDialogListener listener) {
        this.reviewDialogListener = listener;
    }

    /**
     * What the server is told of the prompt ("reviewed" 1 or 0), or null before any config.
     */
    public synchronized Bundle getSDKReviewConfigParams() {
        // A null context means setSDKReviewConfig never ran. isReviewed would fail without it.
        if (context == null) {
            return null;
        }
        Bundle params = new Bundle();
        params.putString("reviewed", isReviewed() ? "1" : "0");
        return params;
    }

    /**
     * Shows the prompt when the config names this event (an entry without eventValue takes any
     * value).
     */
    public void checkShowReviewDialog(Activity activity, String eventName, String eventValue) {
        // The config is taken under the lock and read outside it. setSDKReviewConfig replaces the
        // reference rather than editing the object.
        JSONObject config;
        synchronized (this) {
            config = reviewConfig;
        }
        JSONArray events = config == null ? null : config.optJSONArray("events");
        // A missing config or a missing "events" array leaves the loop empty, so nothing is shown.
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            // optString yields "" for an absent key, so an entry without eventValue accepts any
            // value. For example, {"eventName":"levelUp"} matches both ("levelUp","5") and
            // ("levelUp",null).
            if (event != null && event.optString("eventName").equals(eventName)
                    && (event.optString("eventValue").isEmpty() || event.optString("eventValue").equals(eventValue))) {
                showReviewDialog(activity);
                // The first matching entry wins, so one call shows at most one prompt.
                return;
            }
        }
    }

    /**
     * Shows the prompt for a TCA rule that names it.
     */
    public void tcaShowReviewDialog(Activity activity, String eventName, String eventValue) {
        // The event arguments are ignored here, because the TCA rule has already matched. Only
        // showReviewDialog's own guards apply.
        showReviewDialog(activity);
    }

    private boolean isReviewed() {
        // The flag persists in SharedPreferences across launches. A non-null context is required.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_REVIEWED, false);
    }

    private void showReviewDialog(final Activity activity) {
        final JSONObject config;
        synchronized (this) {
            // Each guard skips silently. Because reviewConfig is checked first, isReviewed is
            // reached only after setSDKReviewConfig has stored the context.
            if (reviewConfig == null || (showing != null && showing.isShowing())
                    || !CommonUtils.isValidActivity(activity) || isReviewed()) {
                return;
            }
            config = reviewConfig;
        }
        // Built and shown on the calling thread. The close button has no listener and only
        // dismisses the prompt.
        Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle(config.optString("title"))
                .setMessage(config.optString("message"))
                .setPositiveButton(ResourceUtils.getString(activity, "g1_review_now"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                        // The flag is saved before the page opens, so no later prompt shows even
                        // when no listener is set. apply writes it in the background.
                        sp.edit().putBoolean(KEY_REVIEWED, true).apply();
                        // The listener is read at click time, so one set after the prompt appeared
                        // still receives the url.
                        ReviewDialogListener listener = reviewDialogListener;
                        if (listener != null) {
                            listener.openBrowserWithSession(activity, config.optString("url"));
                        }
                    }
                })
                .setNegativeButton(ResourceUtils.getString(activity, "g1_sdk_close"), null)
                .show();
        synchronized (this) {
            // Recorded only after show returns, for the next call's isShowing guard.
            showing = dialog;
        }
    }
}
