/*
 * Stores SDK strings in the private BN_SDK preference file; init must run first, or every other
 * method throws NullPointerException on the null field.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的共享数据
 */
public class SharePreUtils {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("BN_SDK", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        // An absent key returns an empty string, the same as a stored empty value.
        return preferences.getString(key, "");
    }

    public static void deleteKey(String key) {
        preferences.edit().remove(key).apply();
    }
}
