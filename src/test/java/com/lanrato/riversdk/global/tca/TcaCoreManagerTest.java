/*
 * Calls TcaCoreManager.trigger with type 1 (SDK init) and type 2 (enter server, with role data)
 * against the shared game server. Results arrive asynchronously, so each check polls with
 * Waits.until. enterServer is the common first step: it waits for the float view to be attached to
 * the activity's content view and returns its menu list. Event-driven popups are then read back
 * through ShadowAlertDialog.
 */
package com.lanrato.riversdk.global.tca;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.net.HttpManager;
import com.lanrato.riversdk.core.net.server.url.ServerUrlProvider;
import com.lanrato.riversdk.global.event.GlobalEventTracker;
import com.lanrato.riversdk.global.login.manager.Waits;
import com.lanrato.riversdk.global.privacy.PrivacyDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import gameserver.GameServer;

/**
 * The TCA jobs against the stand-in server, called as RiverSDKApi calls them: the init and
 * enter-server triggers, the float view and its menu, tracked events that show a popup or the
 * review prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class TcaCoreManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() {
        // Called for its effect: the shared server must be up before any trigger sends requests.
        GameServer.shared();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * level becomes the role's level, which the menu entries are filtered against.
     */
    private RecyclerView enterServer(String level) throws Exception {
        TcaCoreManager.getInstance().trigger(activity, 2,
                new RoleData("r1", "Hero", level, "s1", "0", "0", "0"), null);
        final ViewGroup content = activity.findViewById(android.R.id.content);
        Waits.until(() -> content.getChildCount() > 0);
        // This depends on the layout: the float view must be the last child added to content, and
        // its second child must be the list. A layout change breaks this cast.
        return (RecyclerView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1);
    }

    @Test
    public void sdkInitTriggerKeepsTheServersPrivacyRules() throws Exception {
        // Trigger 1 needs no activity or role.
        TcaCoreManager.getInstance().trigger(app, 1, null, null);
        // The server config arrives in the background, so the test waits for the key before
        // reading it.
        Waits.until(() -> PrivacyDataManager.getInstance().getServerConfig(app).has("privacyType"));
        assertEquals(1, PrivacyDataManager.getInstance().getServerConfig(app).optInt("privacyType"));
    }

    @Test
    public void enterServerShowsTheRolesMenuAndReportsAClick() throws Exception {
        RecyclerView menu = enterServer("5");
        // Level 5 does not reach the third entry's ROLE_LEVEL_LIMIT of 10.
        assertEquals(2, menu.getChildCount());
        TextView name = menu.getChildAt(1).findViewById(ResourceUtils.getResourceId(app, "tv_funciton_name"));
        assertEquals("Share", name.getText().toString());
        menu.getChildAt(1).performClick();

        // The server counts clicks per function; ours answers with the SDK's report included.
        final Bundle click = new Bundle();
        click.putString("gid", "1001");
        click.putString("e1", "fb_share");
        click.putString("e2", "share");
        // Worked trace: the first round sends one request (mine 1). The server counts it plus the
        // SDK's click report and answers 2, and 2 > 1 ends the wait. If the report has not landed
        // yet, the answer is 1 and equals mine, so one more request goes out. Our own requests
        // raise both sides equally, so only the SDK's report can put count ahead.
        final int[] mine = {0};
        final int[] count = {0};
        Waits.until(() -> {
            if (mine[0] == count[0]) {
                mine[0]++;
                // A new request is sent only after the previous answer arrives. An error leaves
                // count behind mine, so nothing more is sent and until fails at its 15 s limit.
                HttpManager.getInstance().request(app, ServerUrlProvider.getInstance().getUrl(8, "ps.gif"),
                        com.lanrato.riversdk.core.model.RequestEntity.obtain(click),
                        new com.lanrato.riversdk.core.callback.JsonCallback<org.json.JSONObject>() {
                            @Override
                            public void callbackSuccess(org.json.JSONObject result) {
                                count[0] = result.optJSONObject("data").optInt("count");
                            }

                            @Override
                            public void callbackError(String msg) {
                            }
                        });
            }
            return count[0] > mine[0];
        });
    }

    @Test
    public void trackedEventMatchingAPopupRuleShowsThePopup() throws Exception {
        // Each event test enters the server first, at level 20, before tracking the event that the
        // rules match.
        enterServer("20");
        // The game-event form passes its value as the string "10". The rating test instead passes
        // an eventValue map entry.
        new GlobalEventTracker(app).trackGameEvent("game", "level_up", "10");
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // The popup's content view is a WebView. The shadow records the last URL loaded into it.
        WebView page = (WebView) Shadows.shadowOf(popup).getView();
        assertEquals("https://www.example/popup/welcome.html", Shadows.shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void trackedEventMatchingTheRatingRuleShowsTheReviewPrompt() throws Exception {
        enterServer("20");
        Map<String, Object> values = new HashMap<>();
        values.put("eventValue", 20);
        new GlobalEventTracker(app).trackEvent("game", "level_up", values);
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Enjoying the game?",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
