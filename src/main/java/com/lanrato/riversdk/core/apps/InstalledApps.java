/*
 * Lazily created singleton that builds a comma-separated list of installed package names from the
 * PackageManager, using the context kept by RiverSDKApplicationProxy.
 */
package com.lanrato.riversdk.core.apps;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lanrato.riversdk.core.RiverSDKApplicationProxy;

import java.util.List;

/**
 * The installed apps, sent to the SDK's web pages as "apps".
 */
public class InstalledApps {

    private static volatile InstalledApps instance;

    private InstalledApps() {
    }

    public static InstalledApps getInstance() {
        // Double-checked locking; volatile on instance makes the second check see a fully built
        // object.
        if (instance == null) {
            synchronized (InstalledApps.class) {
                if (instance == null) {
                    instance = new InstalledApps();
                }
            }
        }
        return instance;
    }

    /**
     * Package names joined with ",", or "" without an application context.
     */
    public String getAppList() {
        Context context = RiverSDKApplicationProxy.getContext();
        if (context == null) {
            return "";
        }
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        StringBuilder builder = new StringBuilder();
        for (PackageInfo info : packages) {
            // Puts a comma only between entries: packages a.b and c.d give "a.b,c.d", and an empty
            // list gives "".
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(info.packageName);
        }
        return builder.toString();
    }
}
