/*
 * Logs each call under the "BuglyUtils" tag and does nothing else.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash reporting service, which is not part of this project: it only logs (tag
 * "BuglyUtils") what the SDK hands it.
 */
public class BuglyUtils {
    private static final String TAG = "BuglyUtils";

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void queryId() {
        Log.i(TAG, "queryId");
    }

    public static void crash(Exception e) {
        // Logged at error level with the exception's toString; the stack trace is not printed.
        Log.e(TAG, "crash " + e);
    }
}
