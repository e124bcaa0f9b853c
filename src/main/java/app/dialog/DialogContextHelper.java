package app.dialog;

import android.content.Context;

/**
 * Called by BaseFullDialog with its context before the window is set up.
 */
public class DialogContextHelper {

    /**
     * The dialogs take everything they need from the context they are built with and read nothing
     * back from here, so there is nothing to prepare.
     */
    public static void init(Context context) {
    }
}
