/*
 * Feeds GlobalBaseLoginManager.onActivityResult the request and result codes of the
 * write-user-info page and of the custom dialog, and drives CustomDialogManager's server dialogs
 * through their buttons. setUp swaps the track-event handler and the dialog action callback for
 * recorders that append to events and opened, so the tests read what was tracked and what would
 * open instead of launching it. It also sets role info, whose last value one test changes to 25
 * before it asks for a config. Dialogs are found with ShadowDialog.getLatestDialog and buttons by
 * their text through Waits.findText, and a delayed show runs only when the main looper is idled
 * past it.
 */
package com.lanrato.riversdk.global.login.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lanrato.riversdk.core.customdialog.CustomDialog;
import com.lanrato.riversdk.core.customdialog.CustomDialogManager;
import com.lanrato.riversdk.core.customdialog.DialogActionCallback;
import com.lanrato.riversdk.core.model.LocaleInfo;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.handler.TrackEventHandler;
import com.lanrato.riversdk.core.view.TipDialog;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.model.WebviewOptions;
import com.lanrato.riversdk.global.view.TransparentViewDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import gameserver.GameServer;

/**
 * The activity results GlobalBaseLoginManager handles (write-user-info page, custom dialog) and
 * the server's custom dialogs with their buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPagesTest {

    private GameServer server;
    private Activity activity;
    private final GlobalBaseLoginManager manager = new GlobalBaseLoginManager();
    /**
     * Track actions in the order they were reported.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * One entry per open request, e.g. "webview <url> truetrue truefalse": needLogin and
     * appendParams, then isTransparent and isHideToolbar when WEBVIEW_OPTIONS is present.
     */
    private final List<String> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = GameServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RiverDataMonitor.getInstance().setEventHandler(new TrackEventHandler(activity) {
            @Override
            public void trackEvent(String action, Map<String, Object> map) {
                events.add(action);
            }
        });
        CustomDialogManager.getInstance().setActionCallback(new DialogActionCallback() {
            @Override
            public void openBrowser(Activity a, String url, boolean needLogin, boolean appendParams) {
                opened.add("browser " + url);
            }

            @Override
            public void openWebview(Activity a, String url, boolean needLogin, boolean appendParams, Bundle options) {
                // Options may be null or lack WEBVIEW_OPTIONS; then only the url and the two flags
                // are recorded.
                WebviewOptions webview = options == null ? null : options.getParcelable("WEBVIEW_OPTIONS");
                opened.add("webview " + url + " " + needLogin + appendParams
                        + (webview == null ? "" : " " + webview.isTransparent() + webview.isHideToolbar()));
            }
        });
        LocaleInfo.getInstance().clear();
        LocaleInfo.getInstance().setRoleInfo("s1", "r1", "hero", "5");
    }

    @After
    public void tearDown() {
        RiverDataMonitor.getInstance().setEventHandler(null);
        server.stop();
    }

    /** Waits for the reply: the dialog's show is then scheduled showDelay (500 ms) ahead. */
    private static void awaitDelayedShow() throws Exception {
        // Polls until the main looper's last scheduled task lies at least 400 ms ahead; with a 500
        // ms show delay this catches the posted show while allowing up to 100 ms already spent.
        Waits.until(() -> Shadows.shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                >= SystemClock.uptimeMillis() + 400);
    }

    @Test
    public void writeUserInfoResultsTrackCompletionOrLoopBackToTheTip() {
        // A result of 100 is tracked as completion, while 0 below shows a TransparentViewDialog
        // instead.
        manager.onActivityResult(activity, GlobalBaseLoginManager.REQUEST_CODE_WRITE_USER_INFO, 100, null);
        assertEquals(GlobalBaseLoginManager.EVENT_COMPLETE_USER_INFO, events.get(0));

        manager.onActivityResult(activity, GlobalBaseLoginManager.REQUEST_CODE_WRITE_USER_INFO, 0, null);
        Dialog layer = ShadowDialog.getLatestDialog();
        assertTrue(layer instanceof TransparentViewDialog);
        ViewGroup content = layer.findViewById(android.R.id.content);
        // A touch on the layer's first content child replaces it with a TipDialog, and the layer
        // must be closed by then.
        content.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipDialog);
        assertFalse(layer.isShowing());
        // Complete starts WebViewActivity for result under the same request code with a
        // registProfile URL, so the page's result comes back to this handler.
        Waits.findText(tip.getWindow().getDecorView(), "Complete").performClick();
        ShadowActivity.IntentForResult page = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GlobalBaseLoginManager.REQUEST_CODE_WRITE_USER_INFO, page.requestCode);
        assertEquals(WebViewActivity.class.getName(), page.intent.getComponent().getClassName());
        assertTrue(page.intent.getStringExtra("URL").contains("registProfile"));
    }

    @Test
    public void customDialogResultsShowTheTipOrTheServersNextDialog() throws Exception {
        manager.onActivityResult(activity, GlobalBaseLoginManager.REQUEST_CODE_CUSTOM_DIALOG,
                GlobalBaseLoginManager.RESULT_CODE_SHOW_USER_INFO_TIP, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);

        manager.onActivityResult(activity, GlobalBaseLoginManager.REQUEST_CODE_CUSTOM_DIALOG,
                GlobalBaseLoginManager.RESULT_CODE_REFRESH_DIALOG, null);
        // shown only after the config's showDelay (500 ms)
        awaitDelayedShow();
        // Until the delay passes the tip is still the latest dialog; idling 500 ms runs the
        // scheduled show and the CustomDialog appears.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialog);

        Waits.findText(dialog.getWindow().getDecorView(), "Open").performClick();
        assertFalse(dialog.isShowing());
        // Open closes the dialog and asks the callback for a webview with needLogin and
        // appendParams both true and no webview options.
        assertEquals("webview https://www.example/profile.html truetrue", opened.get(0));
    }

    @Test
    public void customDialogCancelClosesAndAWebviewConfigOpensItsPage() throws Exception {
        LocaleInfo.getInstance().setRoleInfo("s1", "r1", "hero", "25");
        CustomDialogManager.getInstance().requestDialogConfig(activity);
        awaitDelayedShow();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Later closes the dialog and opens nothing.
        Waits.findText(dialog.getWindow().getDecorView(), "Later").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(opened.isEmpty());

        // the welcome dialog shows once (its show report is on its way); the next config is a page
        Thread.sleep(300);
        CustomDialogManager.getInstance().requestDialogConfig(activity);
        Waits.until(() -> !opened.isEmpty());
        assertEquals("webview https://www.example/notice.html truetrue truefalse", opened.get(0));
    }

    @Test
    public void customDialogsCloseWithoutParamsOrCallbackAndSkipAFinishedActivity() throws Exception {
        // A dialog built with null and no action callback still closes from its OK button.
        CustomDialog bare = new CustomDialog(activity, null);
        bare.show();
        Waits.findText(bare.getWindow().getDecorView(), "OK").performClick();
        assertFalse(bare.isShowing());

        CustomDialogManager.getInstance().requestDialogConfig(activity);
        awaitDelayedShow();
        // The activity is finished while the show is pending, so the scheduled show is skipped and
        // the bare dialog stays the latest.
        activity.finish();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(bare, ShadowDialog.getLatestDialog());

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the action callback removed, Open still closes the dialog.
        CustomDialogManager.getInstance().setActionCallback(null);
        CustomDialogManager.getInstance().requestDialogConfig(activity);
        awaitDelayedShow();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Waits.findText(dialog.getWindow().getDecorView(), "Open").performClick();
        assertFalse(dialog.isShowing());
    }
}
