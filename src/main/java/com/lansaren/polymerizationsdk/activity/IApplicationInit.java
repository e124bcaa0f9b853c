/*
 * Contract for code that sets itself up from the Android Application object.
 */
package com.lansaren.polymerizationsdk.activity;

import android.app.Application;

public interface IApplicationInit {
    void init(Application application);
}
