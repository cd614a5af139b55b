/*
 * Sends this package's logging to BnLog under one fixed tag: info and debug both go to easyLog,
 * and errors go to easyErrorLog.
 */
package prj.iyinghun.platform.sdk.common;

import com.jaltano.sdk.statistics.BnLog;

/**
 * YH通道的日志
 */
public class Log {
    private static final String TAG = "YH_Platform";

    public static void i(String msg) {
        BnLog.easyLog(TAG, msg);
    }

    public static void d(String msg) {
        BnLog.easyLog(TAG, msg);
    }

    public static void e(String msg) {
        BnLog.easyErrorLog(TAG, msg);
    }
}
