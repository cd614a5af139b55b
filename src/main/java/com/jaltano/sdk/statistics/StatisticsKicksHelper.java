/*
 * Polls the server every 30 seconds to ask whether the given uid has been kicked offline.
 * startTime stores the uid and arms a single delayed check on the main-thread Handler. Each check
 * posts the uid and, while the shared kickState is still 1 or 3, either reports a kick or arms the
 * next check, so the polling loop keeps itself alive. stopTime and closeKick cancel the pending
 * check, and only startTime or replaceKick arm it again.
 */
package com.jaltano.sdk.statistics;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.utils.BnSdkStateManager;

import java.util.HashMap;

/**
 * 描述：下线检测，每隔一段时间询问服务器该uid是否被踢下线。
 * kickState：0 关闭，1 检测中，2 暂停，3 恢复
 */
public class StatisticsKicksHelper extends BaseModel {
    /**
     * 检测间隔（毫秒）
     */
    private static final int KICK_SPACE = 30 * 1000;

    /**
     * Bound to the main looper, so the check Runnable always runs on the main thread whatever
     * thread schedules it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnKickResult onKickResult;
    private String uid;

    public interface OnKickResult {
        void onKick();
    }

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            HashMap<String, Object> param = new HashMap<>();
            param.put("uid", uid);
            post("/user/kick_check", param, new HttpCallBack<JsonObject>() {
                @Override
                public void onSuccess(JsonObject response, int status, String msg) {
                    int state = BnSdkStateManager.getInstance().kickState;
                    // The request may finish after stopTime or closeKick changed the state;
                    // returning here keeps a paused or closed helper from being re-armed or from
                    // reporting a kick.
                    if (state != 1 && state != 3) return;
                    // A kick needs status 1 and a "kick" field equal to 1; any other answer, such
                    // as status 1 with kick 0, counts as still online.
                    if (status == 1 && response != null && response.has("kick") && response.get("kick").getAsInt() == 1) {
                        BnLog.easyLog("StatisticsKicksHelper", "the uid is kicked: " + uid);
                        // Closing before calling the listener sets kickState to 0, so nothing
                        // re-arms polling for a user who is already kicked.
                        closeKick();
                        if (onKickResult != null) onKickResult.onKick();
                    } else {
                        schedule();
                    }
                }

                @Override
                public void onError(JsonObject response, int status, String msg) {
                    super.onError(response, status, msg);
                    int state = BnSdkStateManager.getInstance().kickState;
                    // Failed requests keep polling at the same 30-second interval while the helper
                    // is active.
                    if (state == 1 || state == 3) schedule();
                }
            });
        }
    };

    public void setOnKickResult(OnKickResult onKickResult) {
        this.onKickResult = onKickResult;
    }

    public void startTime(String uid) {
        this.uid = uid;
        BnSdkStateManager.getInstance().kickState = 1;
        schedule();
    }

    public void stopTime() {
        BnSdkStateManager.getInstance().kickState = 2;
        handler.removeCallbacks(check);
    }

    public void replaceKick() {
        BnSdkStateManager.getInstance().kickState = 3;
        schedule();
    }

    public void closeKick() {
        BnSdkStateManager.getInstance().kickState = 0;
        handler.removeCallbacks(check);
    }

    private void schedule() {
        // Removing first keeps at most one pending check, so repeated startTime or replaceKick
        // calls never stack parallel polling loops.
        handler.removeCallbacks(check);
        handler.postDelayed(check, KICK_SPACE);
    }
}
