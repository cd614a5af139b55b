/*
 * Supplies device details for the SDK's requests. init must run first, because the Android ID,
 * UUID and status-bar lookups all use the stored context.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceInfoManager {
    private static final DeviceInfoManager instance = new DeviceInfoManager();
    private Context context;

    public static void init(Context context) {
        // The application context is kept, so no Activity is held.
        instance.context = context.getApplicationContext();
    }

    public static DeviceInfoManager getInstance() {
        return instance;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * 没有读取电话状态的权限时为空
     */
    public String getIMEI() {
        // Always returns an empty string.
        return "";
    }

    public String getAndroidID() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android ID becomes an empty string, so callers never get null.
        return id == null ? "" : id;
    }

    /**
     * 首次生成后保存的设备唯一标识
     */
    public String getDeviceUUID() {
        SharedPreferences sp = context.getSharedPreferences("BN_DEVICE", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", "");
        // The first call creates and stores a random UUID and later calls return that stored
        // value; clearing the app's data makes a new one.
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // apply writes to disk in the background, but later reads in this process already see
            // the new value.
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public String getOS() {
        return "android";
    }

    public int getStatusBarHeight() {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, and that gives a height of 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
