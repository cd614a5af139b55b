/*
 * Both methods do nothing by default beyond an error log in onError, so subclasses override only
 * what they need and call super.onError to keep that log line.
 */
package com.jaltano.sdk.network;

import com.jaltano.sdk.statistics.BnLog;

/**
 * 请求结果回调，T为返回值data的类型（由子类的泛型参数决定），在主线程回调。
 * onSuccess：服务器返回了结果（status为服务器给出的状态）；onError：请求或解析失败（status为-1）
 */
public abstract class HttpCallBack<T> {

    public void onSuccess(T response, int status, String msg) {
    }

    public void onError(T response, int status, String msg) {
        BnLog.easyErrorLog("BnHttpHelper", "request error: " + status + "   " + msg);
    }
}
