/*
 * Reports a login outcome: token and extra, plus result code and message.
 */
package com.jaltano.sdk.callback;

public interface LoginCallBack {
    void finish(String token, String extra, int code, String msg);
}
