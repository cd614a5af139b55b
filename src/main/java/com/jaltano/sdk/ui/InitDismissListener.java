/*
 * Callback run after a message dialog is dismissed.
 */
package com.jaltano.sdk.ui;

/**
 * 弹框关闭监听
 */
public interface InitDismissListener {
    void dismiss();
}
