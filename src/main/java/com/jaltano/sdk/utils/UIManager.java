/*
 * Looks up resource ids of several types by name in the app's own package, all through one
 * getIdentifier helper.
 */
package com.jaltano.sdk.utils;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class UIManager {

    public static int getID(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getColor(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getStyle(Context context, String name) {
        return get(context, name, "style");
    }

    private static int get(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has this name and type, so a misspelled name
        // gives 0 here, not an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
