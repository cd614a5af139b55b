/*
 * Single shared holder for SDK-wide state: the contexts and game callbacks for each API and the
 * lifecycle and kick-check stages. All fields are public and mutable, so any class can read or
 * write them.
 */
package com.jaltano.sdk.utils;

import android.content.Context;

import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.PayCallBack;

/**
 * SDK状态：各接口的上下文与游戏回调，lifeCycle 0未初始化 1已初始化 2渠道已登录 3已验证，
 * kickState 0关闭 1检测中 2暂停 3恢复
 */
public class BnSdkStateManager {
    private static final BnSdkStateManager instance = new BnSdkStateManager();

    public Context initContext;
    public Context loginContext;
    public Context payContext;
    public Context exitContex;
    public InitCallBack mInitCallBack;
    public LoginCallBack loginCallBack;
    public PayCallBack payCallBack;
    public int lifeCycle = 0;
    public boolean loginlock = false;
    public boolean isBackground = false;
    public String sdkLifeCycle;
    /**
     * Written by StatisticsKicksHelper's start, stop, resume and close calls and read in its
     * request callbacks to decide whether polling goes on.
     */
    public int kickState = 0;

    public static BnSdkStateManager getInstance() {
        return instance;
    }
}
