/*
 * Sends the logged-in user's ids, the app and channel identifiers, and a JSON device description
 * to the channel service, signed through BaseModel's getSign. The outcome is reported through an
 * optional UploadInfoCallBack. getDeviceInfo builds the nested "info" string.
 */
package com.jaltano.channel.model;

import android.os.Build;

import com.jaltano.channel.entity.ChannelUploadInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.SdkManager;

import java.util.HashMap;
import java.util.Map;

import prj.iyinghun.platform.sdk.manager.ChannelManager;

public class ChannelModel extends BaseModel {

    public void uploadInfo(final UploadInfoCallBack callBack){
        Map<String, Object> allParams = new HashMap<String, Object>();
        allParams.put("game_id", ChannelManager.getInstance().getGameID());
        allParams.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        // Needs a non-null login entity from BnSdkData, or this line throws NullPointerException
        // before any request is sent.
        allParams.put("user_id", BnSdkData.getInstance().getChannelLoginEntity().getBnUid());
        allParams.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        allParams.put("info", getDeviceInfo());
        // Computed last, while the map holds every other field but not "sign" itself. A field
        // added after this line would be sent but not covered by the signature.
        allParams.put("sign", getSign(allParams));

        BnHttpHelper helper = new BnHttpHelper.Builder().setRequestTime(3, true).build();
        helper.doPost("https://api.channel-service.example/ysdk/info", (HashMap<String, Object>) allParams, new HttpCallBack<ChannelUploadInfoEntity>() {

            @Override
            public void onSuccess(ChannelUploadInfoEntity response, int status, String msg) {
                // The callback is optional; a null callback simply discards the result.
                if(null != callBack){
                    callBack.finish(response, status, msg);
                }
            }

            @Override
            public void onError(ChannelUploadInfoEntity response, int errorStatus, String msg) {
                // The base error handling runs first, and then the caller gets a null entity with
                // the error status.
                super.onError(response, errorStatus, msg);
                if(null != callBack){
                    callBack.finish(null, errorStatus, msg);
                }
            }

        });
    }

    public interface UploadInfoCallBack {
        void finish(ChannelUploadInfoEntity entity, int status, String message);
    }

    /**
     * 获取设备信息
     */
    public String getDeviceInfo() {
        // The keys are short fixed codes and the values come from DeviceInfoManager, Build and
        // SdkManager. The map is returned as a JSON string, so it travels as one string parameter
        // inside the request.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("dn",  DeviceInfoManager.getInstance().getDeviceName()); // 设备名称 例如：HUAWEI UMI
        hashMap.put("osv", Build.VERSION.RELEASE); // 系统版本 例如：10
        hashMap.put("sdkv", "3.0.3.1"); // SDK版本
        hashMap.put("imei", DeviceInfoManager.getInstance().getIMEI()); // IMEI
        hashMap.put("ad_id", SdkManager.getInstance().getSdkInfo().advertisingId); // 广告标识
        hashMap.put("and_id", DeviceInfoManager.getInstance().getAndroidID()); // 安卓id
        hashMap.put("os", 1);
        hashMap.put("did", DeviceInfoManager.getInstance().getDeviceUUID());
        return JsonUtils.map2JsonString(hashMap);
    }
}
