/*
 * Counts active seconds for one lifeid on a self-reposting Handler runnable and reports the
 * running total to the server at fixed thresholds. start resets the count and arms the loop, stop
 * and reStart pause and resume it without resetting, and close ends it. The state field gates
 * these calls, so stop only acts while running and reStart only after a stop. The upload reply at
 * or past 1800 seconds closes the timer.
 */
package com.jaltano.sdk.statistics;

import android.os.Handler;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.model.NewStatisticsModel;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：心跳时间
 */

public class StatisticsPeriodHelper {
    private Runnable runnable;
    private boolean underway;   //计时中
    private int timeSpace = 1000;   //每秒加一
    private int totalTime = 0;  //总共计时（秒）
    private Handler handler;
    private long lifeid;
    private PeriodListener onPeriodListener;
    /**
     * Transitions: start sets 1 from any state, stop moves 1 or 3 to 2, reStart moves 2 to 3,
     * close sets 4 from any state.
     */
    private int state = 0;  //计时器状态 0 idle，1 start，2 stop，3 reStart, 4 end

    public interface PeriodListener {
        void onPeriodIdle();
        void onStart();
        void onReStart();
        void onStop();
        void onEnd();
    }

    public StatisticsPeriodHelper(long lifeid) {
        this.lifeid = lifeid;

        runnable = new Runnable() {
            @Override
            public void run() {
                // Once underway is false the runnable stops reposting itself, so the loop ends
                // after the current tick.
                if (underway) {
                    totalTime += 1;
                    // Thresholds are 3, 5, 15 and 30 minutes; the count pauses during stop and
                    // carries on after reStart, so paused time is excluded.
                    if (totalTime == 180 || totalTime == 300 || totalTime == 900 || totalTime == 1800) {
                        upload();
                    }

                    if (onPeriodListener != null) {
                    }

                    handler.postDelayed(this, timeSpace);
                }
            }
        };
    }

    public void start(PeriodListener onPeriodListener) {
        this.onPeriodListener = onPeriodListener;
        if (this.onPeriodListener != null) this.onPeriodListener.onStart();

        totalTime = 0;
        underway = true;
        if (handler != null) handler.removeCallbacks(runnable);
        // The no-argument Handler binds to the calling thread's Looper, so start must run on a
        // thread that has one; clearing the old handler first keeps two loops from ticking
        // together.
        handler = new Handler();
        state = 1;
        handler.postDelayed(runnable, timeSpace);
    }

    private void upload() {
        BnLog.easyLog("StatisticsPeriodHelper", "upload period time is: " + TimeUtil.unixTime());

        NewStatisticsModel newStatisticsModel = new NewStatisticsModel();

        Map<String, Object> param = new HashMap<>();
        param.put("uid", BnSdkData.getInstance().getChannelLoginEntity().getBnUid());
        param.put("role_id", BnSdkData.getInstance().getUserInfo().get("rid"));
        param.put("server_id", BnSdkData.getInstance().getUserInfo().get("sid"));
        param.put("lifeid", String.valueOf(lifeid));
        // Integer division: at 300 seconds this sends 5, and every threshold is a whole number of
        // minutes.
        param.put("period", totalTime / 60); //时长 秒-》分钟

        newStatisticsModel.uploadPeriod(param, new NewStatisticsModel.PeriodCallBack() {
            public void finish(int code) {
                if (code == 200) {
                    BnLog.easyLog("StatisticsPeriodHelper", "upload period success, the total time is: " + totalTime);
                } else {
                    BnLog.easyLog("StatisticsPeriodHelper", "upload period fail, the total time is: " + totalTime);
                    BnLog.easyLog("StatisticsPeriodHelper", "upload period fail, the code is: " + code);
                }

                // totalTime is read when the reply arrives, so any reply after the 1800 second
                // tick ends the timer, whether the upload succeeded or not.
                if (totalTime >= 1800) {
                    close();
                }
            }
        });
    }

    public void reStart() {
        if (state == 2) {
            state = 3;
            underway = true;
            // State 2 is only reached through stop, which already removed pending posts, so only
            // one loop runs after this.
            handler.postDelayed(runnable, timeSpace);
            if (onPeriodListener != null) onPeriodListener.onReStart();
        }
    }

    public void stop() {
        if (state == 1 || state == 3) {
            state = 2;
            underway = false;
            handler.removeCallbacks(runnable);
            if (onPeriodListener != null) onPeriodListener.onStop();
        }
    }

    public void close() {
        this.state = 4;
        underway = false;
        // Any exception from removing callbacks or from the listener is logged instead of
        // propagating.
        try {
            handler.removeCallbacks(runnable);
            if (onPeriodListener != null) onPeriodListener.onEnd();
        } catch (Exception e) {
            BnLog.easyErrorLog("StatisticsPeriodHelper", "close period error: " + e.toString());
            e.printStackTrace();
        }
    }
}
