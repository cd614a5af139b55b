/*
 * Measures how long a uid stays active, in whole seconds, and uploads each finished span as a DUR
 * event tagged with the SDK lifeid. startTime records a uid and start stamp, endTime turns the
 * elapsed time into an upload and disarms the stamp, and uploadTime chains the two to switch or
 * clear the tracked uid. Before sending, a span with a non-empty uid is saved to shared
 * preferences under STATISTICS_TIME and cleared on success, so retry can resend it later.
 */
package com.jaltano.sdk.statistics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.model.NewStatisticsModel;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：计时统计
 */

public class StatisticsTimeHelper {
    /**
     * 0 before the first start and -1 after an end; both make endTime return early.
     */
    private long startTime; //uid 的开启时间
    private int stageTime;  //uid 的单次计时（秒）
    private long lifeid;
    private String uid;

    public StatisticsTimeHelper(long lifeid) {
        this.lifeid = lifeid;
    }

    public void startTime(String tmpUid) {
        this.uid = tmpUid;
        // Overwrites any running span without uploading it; uploadTime type 0 ends the old one
        // first.
        this.startTime = TimeUtil.unixTime();
    }

    public void endTime(String tmpUid) {
        if (startTime <= 0) return;
        long endTime = TimeUtil.unixTime();

        try {
            // Spans for a different uid are dropped, not uploaded; a null tmpUid throws here and
            // is caught below.
            if (tmpUid.equals(uid)) {
                // Example: started at 1000, ended at 1125, so 125 seconds are sent; a span ending
                // in the same second gives 0 and is skipped.
                stageTime = (int)(endTime - startTime);

                if (stageTime > 0) {
                    //上传时长
                    upload(stageTime);
                }
            }
        } catch (Exception e) {
            BnLog.easyErrorLog("StatisticsTimeHelper", "upload time error: " + e.toString());
            e.printStackTrace();
        } finally {
            // Runs even after an exception, so each start is ended at most once.
            startTime = -1;
        }
    }

    /**
     * @param type 0:插入统计；1：结束统计
     * @param tmpUid
     */
    public void uploadTime(int type, String tmpUid) {
        if (type == 0) {
            //结束当前old uid 计时
            endTime(this.uid);
            //开启new uid 计时
            startTime(tmpUid);
        } else if (type == 1) {
            //清空当前uid 计时
            endTime(tmpUid);
            // Leaves an empty-uid span running; ending it later uploads without saving a retry
            // record.
            startTime("");
        }
    }

    /**
     * 正确上传进行相应操作
     * 失败隔离当前的内容，进行保存
     * @param timer
     */
    public void upload(int timer) {
        NewStatisticsModel newStatisticsModel = new NewStatisticsModel();

        Map<String, Object> param = new HashMap<>();
        param.put("event", "DUR");
        param.put("os", DeviceInfoManager.getInstance().getOS());
        param.put("appid", SdkManager.getInstance().getSdkInfo().appId);
        param.put("device_info", NewStatisticsModel.getDeviceInfo());
        param.put("uid", uid);
        param.put("lifeid", lifeid);
        param.put("dur", timer); //时长
        param.put("role_id", BnSdkData.getInstance().getUserInfo().get("rid"));
        param.put("server_id", BnSdkData.getInstance().getUserInfo().get("sid"));
        param.put("st", TimeUtil.unixTime());
        // Only one record is kept, so each non-empty upload overwrites the last unsent one;
        // serializeNulls keeps the role_id and server_id keys when user info lacks them.
        final boolean uidEmpty = StringUtils.isEmpty(uid);
        if (!uidEmpty) {
            String json = new GsonBuilder().serializeNulls().create().toJson(param);
            SharePreUtils.putString("STATISTICS_TIME", json);
        }

        newStatisticsModel.uploadTime(param, new NewStatisticsModel.TimeCallBack() {
            @Override
            public void finish(int code, HashMap<String, Object> param) {
                // A record was saved only for a non-empty uid, so only then is it cleared; on
                // failure it stays for retry.
                if (code == 200 && !uidEmpty) {
                    SharePreUtils.putString("STATISTICS_TIME", "");
                    BnLog.easyLog("StatisticsTimeHelper", "upload Online time length success");
                } else {
                    BnLog.easyLog("StatisticsTimeHelper", "upload Online time length fail");
                }
            }
        });
    }

    public void retry() {
        try {
            String timer = SharePreUtils.getString("STATISTICS_TIME");
            if (!StringUtils.isEmpty(timer)) {
                // The saved JSON is read back as a map of strings, so numeric fields such as dur
                // and lifeid are resent as text; a parse error lands in the catch below.
                Map timerMap = new Gson().fromJson(timer, new TypeToken<HashMap<String, String>>() {} .getType());
                NewStatisticsModel newStatisticsModel = new NewStatisticsModel();
                newStatisticsModel.uploadTime(timerMap, new NewStatisticsModel.TimeCallBack() {
                    @Override
                    public void finish(int error, HashMap param) {
                        if (error == 200) {
                            BnLog.easyLog("StatisticsTimeHelper", "retry upload Online time length success");
                            // Deleted only on a 200 reply; otherwise the record stays for the next
                            // retry.
                            SharePreUtils.deleteKey("STATISTICS_TIME");
                        } else {
                            BnLog.easyLog("StatisticsTimeHelper", "retry upload Online time length fail");
                        }
                    }
                });
            }
        } catch (Exception e) {
            BnLog.easyErrorLog("StatisticsTimeHelper", "retry upload Online time length error: " + e.toString());
            e.printStackTrace();
        }
    }
}
