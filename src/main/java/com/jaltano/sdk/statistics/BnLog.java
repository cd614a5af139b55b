/*
 * Thin logging helpers over LogcatManager: verbose messages go to the BN_DEBUG tag and errors to
 * BN_ERROR, each prefixed with a bracketed caller tag or, in log, five labelled fields.
 */
package com.jaltano.sdk.statistics;

import com.jaltano.sdk.utils.LogcatManager;

public class BnLog {

    public static void log(String fun, String cls, String func, String step, String result) {
        LogcatManager.v("BN_DEBUG",
                "功能：" + fun + "；    类名：" + cls + "；    方法：" + func + "；    步骤：" + step + "；    结果：" + result);
    }

    public static void easyLog(String tag, String msg) {
        LogcatManager.v("BN_DEBUG", "[" + tag + "] " + msg);
    }

    public static void easyErrorLog(String tag, String msg) {
        LogcatManager.e("BN_ERROR", "[" + tag + "] " + msg);
    }
}
