/*
 * Builds the pre-login chain as PrivacyProcesser followed by AgeProcesser on a live Robolectric
 * activity. Each test answers the chain's dialogs by clicking buttons on the latest AlertDialog
 * and collects every onFinish code in order. handle's return value is asserted separately: 2 while
 * a dialog is pending, 0 when the chain passes straight through. The server's privacyType is set
 * first, because that setting decides whether the privacy dialog appears at all.
 */
package com.lanrato.riversdk.global.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.LocaleInfo;
import com.lanrato.riversdk.core.process.ChainProcesser;
import com.lanrato.riversdk.core.process.ProcessEvent;
import com.lanrato.riversdk.global.manager.privacy.PrivacyManager;
import com.lanrato.riversdk.global.privacy.PrivacyDataManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The chain that runs before login, privacy consent then the age check, and its finish codes:
 * 0 go on, 1 refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PreLoginChainTest {

    private Activity activity;
    /**
     * JUnit creates a new instance for each test, so this list starts empty per test but collects
     * codes from every runChain call within that test.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // LocaleInfo is a singleton that outlives the test instance, so the Korean locale set in
        // one test would otherwise leak into the next.
        LocaleInfo.getInstance().setLanguage(null);
    }

    private int runChain() {
        // The null passed to AgeProcesser means the chain ends after the age check.
        ChainProcesser chain = new PrivacyProcesser(activity, new AgeProcesser(activity, null));
        return chain.handle(new ProcessEvent(new ProcessEvent.OnFinishListener() {
            @Override
            public void onFinish(int code) {
                codes.add(code);
            }
        }));
    }

    /**
     * Idling after the click lets the next dialog or the finish callback run before the test reads
     * either of them.
     */
    private AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void serverPrivacyType(int type) throws Exception {
        // As these tests use it, 1 makes the privacy dialog show and 0 skips it, leaving only the
        // age check.
        PrivacyDataManager.getInstance().updateServerConfig(activity, new JSONObject().put("privacyType", type));
    }

    @Test
    public void agreeingToPrivacyGoesOnToLogin() throws Exception {
        serverPrivacyType(1);
        // The chain reports 2 with the dialog still open, and the click then delivers finish code
        // 0.
        assertEquals(2, runChain());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[0]", codes.toString());
        assertTrue(PrivacyManager.getInstance().isPrivacyAgreed(activity));
        // Agreed once, the next run passes at once.
        assertEquals(0, runChain());
    }

    @Test
    public void refusalCountsOnlyWhenConfirmed() throws Exception {
        serverPrivacyType(1);
        runChain();
        // The first negative click opens a refusal confirmation rather than finishing the chain.
        click(DialogInterface.BUTTON_NEGATIVE);
        // Backing out of the refusal shows the privacy dialog again.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ResourceUtils.getString(activity, "g1_privacy_content"),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(codes.isEmpty());
        // Going through a second time, negative then positive confirms the refusal, and that alone
        // produces code 1.
        click(DialogInterface.BUTTON_NEGATIVE);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[1]", codes.toString());
        assertFalse(PrivacyManager.getInstance().isPrivacyAgreed(activity));
    }

    @Test
    public void koreanPlayersAnswerTheAgeCheckOnce() throws Exception {
        serverPrivacyType(0);
        LocaleInfo.getInstance().setLanguage("ko-KR");
        // The sequence is: run one is declined, giving code 1; run two is accepted, giving code 0;
        // run three finds the answer stored and returns 0 without a dialog.
        assertEquals(2, runChain());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, runChain());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[1, 0]", codes.toString());
        assertEquals(0, runChain());
        // Elsewhere there is no age check.
        PrivacyManager.getInstance().saveAgeVerifyState(activity, 0);
        LocaleInfo.getInstance().setLanguage("en-US");
        assertEquals(0, runChain());
    }
}
