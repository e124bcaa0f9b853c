/*
 * Starts crash reporting at application startup, using an app id read from the app's configuration
 * under the key "bugly".
 */
package app.singleton;

import android.app.Application;

import com.lansaren.polymerizationsdk.activity.IApplicationInit;
import com.tencent.bugly.crashreport.CrashReport;

import app.util.ConfigReader;
import app.util.Logger;

/**
 * bugly初始化
 */

public class CrashReportInitializer   implements IApplicationInit {

    public static CrashReportInitializer instance;


    @Override
    public void init(Application app) {
        String buglyId = ConfigReader.getInstance().getConfigValue(app, "bugly");
        Logger.logDebug("gxl", "init: "+buglyId);
        // The false argument leaves the crash SDK's debug mode off.
        CrashReport.initCrashReport(app.getApplicationContext(),buglyId, false);
    }
}
