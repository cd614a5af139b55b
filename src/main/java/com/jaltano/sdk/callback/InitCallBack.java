/*
 * Reports the init outcome as a numeric code and a message.
 */
package com.jaltano.sdk.callback;

public interface InitCallBack {
    void result(int code, String msg);
}
