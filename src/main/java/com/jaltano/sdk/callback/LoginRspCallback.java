/*
 * Reports the result of passing back login verification data: code and message.
 */
package com.jaltano.sdk.callback;

public interface LoginRspCallback {
    void finish(int code, String msg);
}
