/*
 * Gives the current Unix time in seconds as a boot timestamp, fixed when the class loads, plus the
 * elapsed realtime.
 */
package com.jaltano.sdk.utils;

import android.os.SystemClock;

public class TimeUtil {
    /**
     * 开机时的unix时间（毫秒），之后的时间按开机时长计算，用户修改系统时间不影响时长统计
     */
    private static final long BOOT_TIME = System.currentTimeMillis() - SystemClock.elapsedRealtime();

    /**
     * 当前unix时间（秒）
     */
    public static long unixTime() {
        // Example: loaded at wall time 1,000,000 ms with 400,000 ms since boot, BOOT_TIME is
        // 600,000; at elapsed 700,000 this returns 1,300,000 / 1000 = 1300, with the remainder
        // dropped.
        return (BOOT_TIME + SystemClock.elapsedRealtime()) / 1000;
    }
}
