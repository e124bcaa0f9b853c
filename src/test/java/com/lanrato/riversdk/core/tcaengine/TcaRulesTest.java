/*
 * Checks the rule engine behind TCA jobs under Robolectric. matchedIds sends one Trigger through a
 * TcaRuleSet built on the checkTca URL from ServerUrlProvider, then waits for the asynchronous
 * MatchCallback by idling the main looper. The match test calls GameServer.shared() before it
 * builds that rule set. The other tests parse JSON replies into popup, app-score and privacy
 * actions and ask whether each is valid and may run; every action is parsed before canExecute is
 * expected to return true.
 */
package com.lanrato.riversdk.core.tcaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.lanrato.riversdk.core.net.server.url.ServerUrlProvider;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.core.tcaengine.rule.TcaRuleSet;
import com.lanrato.riversdk.core.tcaengine.rule.TcaRuleSetImpl;
import com.lanrato.riversdk.global.privacy.PrivacyDataManager;
import com.lanrato.riversdk.global.tca.action.AppScoreAction;
import com.lanrato.riversdk.global.tca.action.PopupAction;
import com.lanrato.riversdk.global.tca.action.PrivacyAction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;

/**
 * The rules the TCA jobs rest on: matching events against the server's rules, which actions are
 * valid, and one-shot against repeatable actions.
 */
@RunWith(RobolectricTestRunner.class)
public class TcaRulesTest {

    /**
     * Application context, used wherever a context that is not an Activity is needed, as in the
     * canExecute call that must return false.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Returns the matched triggers as "id:actionName" entries in list form, e.g. "[101:sdkPopup]",
     * or "[]" when the callback gets an empty list.
     */
    private static String matchedIds(TcaRuleSet rules, Context context, String type, String name, String value)
            throws InterruptedException {
        final List<String> ids = new ArrayList<>();
        // One-element array so the anonymous callback can set the flag, since it cannot assign a
        // local variable.
        final boolean[] done = {false};
        rules.match(context, new Trigger(type, name, value), new TcaRuleSet.MatchCallback() {
            @Override
            public void onMatched(List<Trigger> triggers) {
                for (Trigger trigger : triggers) {
                    ids.add(trigger.getTcaActionId() + ":" + trigger.getActionName());
                }
                done[0] = true;
            }
        });
        // Polls up to 250 times with 20 ms sleeps, about five seconds, and idles the main looper
        // each round so that callbacks posted there run; it stops as soon as the callback has
        // fired.
        for (int i = 0; i < 250 && !done[0]; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails when the callback never arrives, so a returned "[]" always means a real empty
        // match and not a timeout.
        assertTrue("no match answer", done[0]);
        return ids.toString();
    }

    @Test
    public void eventsMatchTheServerRulesByNameTypeAndValue() throws Exception {
        GameServer.shared();
        TcaRuleSet rules = new TcaRuleSetImpl(ServerUrlProvider.getInstance().getUrl(7, "sdkInit/checkTca"));
        // The same type and name hit different rules with "10" and "20", and nothing with "11" or
        // with type "ad", so type, name and value all take part in the match.
        assertEquals("[101:sdkPopup]", matchedIds(rules, app, "game", "level_up", "10"));
        assertEquals("[102:appScore]", matchedIds(rules, app, "game", "level_up", "20"));
        assertEquals("[]", matchedIds(rules, app, "game", "level_up", "11"));
        assertEquals("[]", matchedIds(rules, app, "ad", "level_up", "10"));
        // A rule without a value takes any value of its event.
        assertEquals("[103:sdkPopup]", matchedIds(rules, app, "game", "first_pay", "4.99"));
    }

    @Test
    public void actionsAreValidOnlyWithTheirPartOfTheReply() throws Exception {
        PopupAction popup = new PopupAction("sdkPopup");
        // A reply holding only the appScore part leaves the popup action invalid; the second parse
        // with its own sdkPopup part makes the same instance valid.
        popup.parse(2, new JSONObject("{\"appScore\":{\"title\":\"t\"}}"), null);
        assertFalse(popup.isValid());
        popup.parse(2, new JSONObject("{\"sdkPopup\":{\"popupId\":\"p\",\"url\":\"https://x\"}}"), null);
        assertTrue(popup.isValid());
        // The privacy action takes the whole reply of the init trigger.
        PrivacyAction privacy = new PrivacyAction("openRule");
        privacy.parse(1, new JSONObject("{\"privacyType\":3,\"privacyUrl\":\"https://p\"}"), null);
        assertTrue(privacy.isValid());
        // init hands the parsed reply to PrivacyDataManager, whose server config then reports
        // privacyType 3.
        privacy.init(app);
        assertEquals(3, PrivacyDataManager.getInstance().getServerConfig(app).optInt("privacyType"));
    }

    @Test
    public void oneShotActionRunsOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppScoreAction score = new AppScoreAction("appScore");
        score.parse(2, new JSONObject("{\"appScore\":{\"title\":\"t\"}}"), null);
        // The first canExecute is true and the second false on the same live activity, so the
        // one-shot state is kept in the action instance.
        assertTrue(score.canExecute(activity));
        assertFalse(score.canExecute(activity));
    }

    @Test
    public void repeatableActionRunsEveryTimeOnlyInALiveActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopupAction popup = new PopupAction("sdkPopup");
        // Before parse there is nothing to show, so canExecute is false even in a live activity.
        assertFalse(popup.canExecute(activity));
        popup.parse(2, new JSONObject("{\"sdkPopup\":{\"popupId\":\"p\",\"url\":\"https://x\"}}"), null);
        assertTrue(popup.canExecute(activity));
        assertTrue(popup.canExecute(activity));
        // The application context is refused, and so is the activity once finished, while a live
        // activity allows any number of runs.
        assertFalse(popup.canExecute(app));
        activity.finish();
        assertFalse(popup.canExecute(activity));
    }
}
