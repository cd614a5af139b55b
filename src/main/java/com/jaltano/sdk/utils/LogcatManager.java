/*
 * Wraps android.util.Log verbose and error output behind one static switch that starts on and
 * applies to every tag.
 */
package com.jaltano.sdk.utils;

import android.util.Log;

/**
 * 日志打印，init(false)后不再打印
 */
public class LogcatManager {
    private static boolean enable = true;

    public static void init(boolean isEnable) {
        enable = isEnable;
    }

    public static void v(String tag, String msg) {
        if (enable) Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enable) Log.e(tag, msg);
    }
}
