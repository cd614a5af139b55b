/*
 * Keeps the app's ApplicationInfo, loaded with its meta-data, in a static field that init fills
 * and getApplicationInfo hands out.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jaltano.sdk.statistics.BnLog;

/**
 * 读取Manifest中的meta-data
 */
public class ManifestUtils {
    private static ApplicationInfo applicationInfo;

    public static void init(Context context) {
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            BnLog.easyErrorLog("ManifestUtils", "read meta-data error: " + e.getMessage());
            applicationInfo = null;
        }
    }

    /**
     * Returns null until init has run, and also after a failed package lookup.
     */
    public static ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }
}
