/*
 * A singleton that wires the global action set into the TCA engine and maps trigger modes to
 * server requests. The static block registers five actions by name once, when the class loads.
 * onTrigger turns mode 1 into an init request and mode 2 into an enter-server request that carries
 * role data. Every trigger shares the one rule set built from the checkTca URL in the constructor.
 */
package com.lanrato.riversdk.global.tca;

import android.content.Context;

import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.net.server.url.ServerUrlProvider;
import com.lanrato.riversdk.core.tca.model.Trigger;
import com.lanrato.riversdk.core.tcaengine.TcaManagerBase;
import com.lanrato.riversdk.core.tcaengine.action.log.UploadLogAction;
import com.lanrato.riversdk.core.tcaengine.rule.TcaRuleSet;
import com.lanrato.riversdk.core.tcaengine.rule.TcaRuleSetImpl;
import com.lanrato.riversdk.global.tca.action.AppScoreAction;
import com.lanrato.riversdk.global.tca.action.FloatViewAction;
import com.lanrato.riversdk.global.tca.action.PopupAction;
import com.lanrato.riversdk.global.tca.action.PrivacyAction;

import java.util.Map;

/**
 * Global TCA entry: registers the global actions and sends the init and enter-server triggers.
 */
public class TcaCoreManager extends TcaManagerBase {

    private static final String TAG = "GlobalTCACoreManager";

    private final TcaRuleSet ruleSet;

    static {
        // Registration runs in the static initializer, before the first getInstance returns.
        // Registered names differ from class names: for example, "openRule" maps to PrivacyAction
        // and "refreshRiverSdk" maps to FloatViewAction.
        registerAction("refreshRiverSdk", new FloatViewAction("refreshRiverSdk"));
        registerAction("sdkPopup", new PopupAction("sdkPopup"));
        registerAction("appScore", new AppScoreAction("appScore"));
        registerAction("openRule", new PrivacyAction("openRule"));
        registerAction("uploadLog", new UploadLogAction("uploadLog"));
    }

    public static TcaCoreManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * INSTANCE is created on the first getInstance call, and JVM class initialization guarantees
     * the constructor runs only once.
     */
    private static class InstanceHolder {
        public static final TcaCoreManager INSTANCE = new TcaCoreManager();
    }

    /**
     * The rule set URL is resolved once here and, since ruleSet is final, never changes
     * afterwards.
     */
    private TcaCoreManager() {
        String url = ServerUrlProvider.getInstance().getUrl(7,
                "sdkInit/checkTca");
        this.ruleSet = new TcaRuleSetImpl(url);
    }

    private void sdkInit(Context applicationContext, Map<String,String> ext) {
        // The init request sends null role data, and the mode value 1 is used both for the request
        // and for buildExtParams.
        requestTca(applicationContext, 1, null,
                ServerUrlProvider.getInstance().getUrl(7, "sdkInit"), buildExtParams(1, ext));
    }

    private void enterServer(Context applicationContext, RoleData roleData, Map<String,String> ext) {
        requestTca(applicationContext, 2, roleData,
                ServerUrlProvider.getInstance().getUrl(7, "sdkInit/enterServer"), buildExtParams(2, ext));
    }

    @Override
    protected <T> void onTrigger(Context applicationContext, int triggerMode, T triggerData, Map<String, String> ext) {

        switch (triggerMode) {
            case 2:
                // Mode 2 requires triggerData to be a RoleData, or the cast throws
                // ClassCastException. Any mode other than 1 or 2 is ignored.
                enterServer(applicationContext, (RoleData)triggerData, ext);
                break;
            case 1:
                sdkInit(applicationContext, ext);
                break;
        }
    }

    @Override
    protected TcaRuleSet getRuleSet(Trigger trigger) {
        // The same rule set is returned whatever trigger is passed.
        return this.ruleSet;
    }

    @Override
    public String getTag() {
        return TcaCoreManager.TAG;
    }
}
