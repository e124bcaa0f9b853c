/*
 * Looks up resources of the host app by name through getIdentifier, one wrapper per resource type.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;

/**
 * Resource ids of the host app looked up by name; 0 when no resource has that name.
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    private static int getId(Context context, String name, String type) {
        // Searches only the context's own package. An unknown name, or a name of another type,
        // gives 0; for example, getLayoutId(context, "x") finds only a layout named x.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    /**
     * The colour's resource id (not its ARGB value): callers hand it on as a resource.
     */
    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getIntegerId(Context context, String name) {
        // Returns the id of the integer resource, not its value.
        return getId(context, name, "integer");
    }

    /**
     * The string's text, or "" when the app has no string of that name.
     */
    public static String getString(Context context, String name) {
        int id = getId(context, name, "string");
        // Checks the id first, because getString would throw for id 0.
        return id == 0 ? "" : context.getString(id);
    }
}
