/*
 * Reports a payment outcome as a numeric code and a message.
 */
package com.jaltano.sdk.callback;

public interface PayCallBack {
    void finish(int code, String msg);
}
