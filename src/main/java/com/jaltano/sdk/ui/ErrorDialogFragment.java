/*
 * Error dialog sharing one instance. It shows whatever text was last passed to setMessage.
 */
package com.jaltano.sdk.ui;

/**
 * 错误提示弹框
 */
public class ErrorDialogFragment extends MessageDialogFragment {
    private static final ErrorDialogFragment instance = new ErrorDialogFragment();
    private String message;

    public static ErrorDialogFragment getInstance() {
        return instance;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    protected String getMessage() {
        return message;
    }
}
