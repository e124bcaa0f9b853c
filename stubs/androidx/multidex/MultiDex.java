// Stand-in for androidx MultiDex. Since Android 5.0 the runtime loads every dex file of an app
// itself, and the real library does nothing there either.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    /**
     * Empty on every API level, unlike the real install, which loads secondary dex files below
     * Android 5.0.
     */
    public static void install(Context context) {
    }
}
