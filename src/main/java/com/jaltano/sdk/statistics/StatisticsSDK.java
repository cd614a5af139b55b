/*
 * Single entry point for the statistics features, held as an eagerly built singleton. init stamps
 * a lifeid from the current Unix time and builds the kick, duration and heartbeat helpers, giving
 * the same lifeid to the latter two. Until init runs, each helper-backed call does nothing because
 * it checks for null. Kick calls are also gated on BnSdkStateManager's kickState, while entry,
 * role and order uploads build a NewStatisticsModel per call and do not need init.
 */
package com.jaltano.sdk.statistics;

import com.jaltano.sdk.statistics.model.NewStatisticsModel;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;

/**
 * 描述：SDK对外暴露的方法
 */

public class StatisticsSDK {
    private static StatisticsSDK statisticsSDK = new StatisticsSDK();
    private StatisticsTimeHelper statisticsTimeHelper;
    private StatisticsPeriodHelper statisticsPeriodHelper;
    private StatisticsKicksHelper statisticsKicksHelper;
    private long lifeid;

    private StatisticsSDK() {
    }

    public static StatisticsSDK getInstance() {
        return statisticsSDK;
    }

    /**
     *  SDK初始化
     */
    public void init() {
        BnLog.easyLog("init", "init statistics SDK");
        // Calling init again replaces all three helpers and the lifeid, so later calls reach only
        // the new helpers.
        this.lifeid = TimeUtil.unixTime();

        statisticsKicksHelper = new StatisticsKicksHelper();
        statisticsTimeHelper = new StatisticsTimeHelper(this.lifeid);
        statisticsPeriodHelper = new StatisticsPeriodHelper(this.lifeid);
    }

    //开始踢人确认时间
    public void startKick(String uid, StatisticsKicksHelper.OnKickResult onKickResult) {
        // Only starts when kickState is 0; closeKick needs it non-zero, stopKick needs 1 or 3 and
        // replaceKick needs 2, so these calls follow that shared state.
        if (statisticsKicksHelper == null || BnSdkStateManager.getInstance().kickState != 0) return;
        // The listener is set before startTime so it is in place before the helper begins.
        statisticsKicksHelper.setOnKickResult(onKickResult);

        statisticsKicksHelper.startTime(uid);
    }

    //踢人被取消
    public void closeKick() {
        if (statisticsKicksHelper == null || BnSdkStateManager.getInstance().kickState == 0) return;
        statisticsKicksHelper.closeKick();
    }

    //踢人确认中暂停
    public void stopKick() {
        if (statisticsKicksHelper == null ||
                (BnSdkStateManager.getInstance().kickState != 1 && BnSdkStateManager.getInstance().kickState != 3)
        ) return;
        statisticsKicksHelper.stopTime();
    }

    //暂停确认恢复
    public void replaceKick() {
        if (statisticsKicksHelper == null || BnSdkStateManager.getInstance().kickState != 2) return;
        statisticsKicksHelper.replaceKick();
    }



    //计时统计
    public void startTime(String uid) {
        BnLog.easyLog("StatisticsSDK", "startTime, the uid: " + uid);
        if (statisticsTimeHelper != null) statisticsTimeHelper.startTime(uid);
    }

    public void endTime(String uid) {
        BnLog.easyLog("StatisticsSDK", "endTime, the uid: " + uid);
        if (statisticsTimeHelper != null) statisticsTimeHelper.endTime(uid);
    }

    public void uploadTime(int type, String uid) {
        BnLog.easyLog("StatisticsSDK", "uploadTime");
        // type 0 ends the current uid's span and starts one for the given uid; type 1 ends the
        // given uid's span and leaves an empty-uid span running.
        if (statisticsTimeHelper != null) statisticsTimeHelper.uploadTime(type, uid);
    }

    public void retryTime() {
        BnLog.easyLog("StatisticsSDK", "retryTime");
        // Resends the single failed duration record, if one is stored in shared preferences.
        if (statisticsTimeHelper != null) statisticsTimeHelper.retry();
    }

    //心跳统计
    public void reStartPeriod() {
        BnLog.easyLog("StatisticsSDK", "reStartPeriod");
        // The period helper ignores reStart unless stopped and stop unless running, so repeated
        // calls are harmless.
        if (statisticsPeriodHelper != null) statisticsPeriodHelper.reStart();
    }

    public void stopPeriod() {
        BnLog.easyLog("StatisticsSDK", "stopPeriod");
        if (statisticsPeriodHelper != null) statisticsPeriodHelper.stop();
    }

    public void closePeriod() {
        BnLog.easyLog("StatisticsSDK", "closePeriod");
        if (statisticsPeriodHelper != null) statisticsPeriodHelper.close();
    }

    /**
     * 进入游戏
     */
    public void entryGame() {
        BnLog.easyLog("StatisticsSDK", "entryGame");
        // Entry is reported before the heartbeat starts; startPeriod resets the heartbeat count to
        // zero each time it runs.
        uploadEntryGame();
        startPeriod();
    }

    /**
     * 进入游戏
     */
    public void uploadEntryGame() {
        NewStatisticsModel newStatisticsModel = new NewStatisticsModel();
        newStatisticsModel.upload();
    }

    /**
     * 角色登陆
     * @param roleInfo
     */
    public void initRoleInfo(HashMap<String, Object> roleInfo, String uid) {
        NewStatisticsModel newStatisticsModel = new NewStatisticsModel();
        newStatisticsModel.uploadRoleInfo(roleInfo, uid);
    }

    /***
     * 订单统计
     */
    public void uploadOrder(HashMap<String, String> param) {
        NewStatisticsModel newStatisticsModel = new NewStatisticsModel();
        newStatisticsModel.uploadOrder(param);
    }

    /**
     * 开启心跳上传
     */
    public void startPeriod() {
        if (statisticsPeriodHelper == null) return;

        // The listener only logs each transition; the period helper never calls onPeriodIdle.
        statisticsPeriodHelper.start(new StatisticsPeriodHelper.PeriodListener() {
            @Override
            public void onPeriodIdle()
            {}

            @Override
            public void onStart() {
                BnLog.easyLog("StatisticsSDK", "upload period start");
            }

            @Override
            public void onReStart() {
                BnLog.easyLog("StatisticsSDK", "upload period reStart");
            }

            @Override
            public void onStop() {
                BnLog.easyLog("StatisticsSDK", "upload period stop");
            }

            @Override
            public void onEnd() {
                BnLog.easyLog("StatisticsSDK", "upload period end");
            }
        });
    }

    /**
     * 获取生命ID
     * @return
     */
    public long getLifeid() {
        // Zero until init runs.
        return lifeid;
    }
}
