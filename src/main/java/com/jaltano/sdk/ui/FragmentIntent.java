/*
 * Navigation calls for opening the floating window's inner views.
 */
package com.jaltano.sdk.ui;

/**
 * 悬浮窗个人中心的页面跳转
 */
public interface FragmentIntent {
    void openPhoneCheckView();

    void openIDCardCheckView();

    void openServiceView();
}
