/*
 * Signals that the exit flow has finished; carries no result.
 */
package com.jaltano.sdk.callback;

public interface ExitGameCallBack {
    void finish();
}
