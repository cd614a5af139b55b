/*
 * Turns SDK events into parameter maps and posts every one of them to "/statistics/upload" through
 * send. Start, role and order events are fire-and-forget. Time and period uploads hand the server
 * status back to the caller, which decides what to do next. Each method works on a copy of the
 * caller's map, so adding the "event" key never changes the map that was passed in.
 */
package com.jaltano.sdk.statistics.model;

import com.jaltano.channel.model.ChannelModel;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.StatisticsSDK;
import com.jaltano.sdk.utils.DeviceInfoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计上传：启动、角色、订单、时长、心跳，服务器成功返回200
 */
public class NewStatisticsModel extends BaseModel {

    public interface TimeCallBack {
        void finish(int code, HashMap<String, Object> param);
    }

    public interface PeriodCallBack {
        void finish(int code);
    }

    /**
     * 进入游戏
     */
    public void upload() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("event", "START");
        param.put("os", DeviceInfoManager.getInstance().getOS());
        param.put("device_info", getDeviceInfo());
        param.put("lifeid", StatisticsSDK.getInstance().getLifeid());
        send(param, null);
    }

    /**
     * @param event GAME：角色登录，ROLEUPDATE：角色升级
     */
    public void uploadRoleInfo(HashMap<String, Object> roleInfo, String event) {
        // Copying first leaves roleInfo untouched; any "event" entry already in roleInfo is
        // overwritten by the event argument.
        HashMap<String, Object> param = new HashMap<>(roleInfo);
        param.put("event", event);
        send(param, null);
    }

    public void uploadOrder(HashMap<String, String> order) {
        HashMap<String, Object> param = new HashMap<String, Object>(order);
        param.put("event", "ORDER");
        send(param, null);
    }

    public void uploadTime(Map<String, Object> param, final TimeCallBack callBack) {
        // Unlike the other uploads, no "event" key is added here, so the caller's map must already
        // carry one. The copy is also what the callback receives.
        final HashMap<String, Object> params = new HashMap<>(param);
        send(params, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object response, int status, String msg) {
                // Success and error both end in finish with the raw status, so callBack must not
                // be null and has to tell the outcomes apart by the code alone.
                callBack.finish(status, params);
            }

            @Override
            public void onError(Object response, int status, String msg) {
                callBack.finish(status, params);
            }
        });
    }

    public void uploadPeriod(Map<String, Object> param, final PeriodCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>(param);
        params.put("event", "PERIOD");
        send(params, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object response, int status, String msg) {
                callBack.finish(status);
            }

            @Override
            public void onError(Object response, int status, String msg) {
                callBack.finish(status);
            }
        });
    }

    public static String getDeviceInfo() {
        return new ChannelModel().getDeviceInfo();
    }

    private void send(HashMap<String, Object> param, HttpCallBack<Object> callBack) {
        // A null callback is swapped for an empty anonymous HttpCallBack, so post always gets a
        // non-null callback that behaves like HttpCallBack's defaults.
        post("/statistics/upload", param, callBack == null ? new HttpCallBack<Object>() {
        } : callBack);
    }
}
