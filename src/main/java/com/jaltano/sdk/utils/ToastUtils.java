/*
 * Shows short toasts through a static context set by init, and posts each one to the main looper
 * so that show can be called from any thread.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast单例，在主线程显示
 */
public class ToastUtils {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static void show(final String msg) {
        // Shows nothing before init, and nothing for a null or empty message.
        if (mContext == null || StringUtils.isEmpty(msg)) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 标题与原因一起显示，例如 "登录失败：账号或密码错误"
     */
    public static void showMix(String title, String reason) {
        // When the reason is empty the separator is dropped and only the title is shown.
        show(StringUtils.isEmpty(reason) ? title : title + "：" + reason);
    }
}
