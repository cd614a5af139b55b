/*
 * Builds every server request of the SDK: post adds the shared game, app and channel ids, the
 * current Bn uid unless the caller supplied one, a Unix timestamp and a signature, then hands the
 * map to BnHttpHelper for the given path under the API host. The signature is computed last, so it
 * covers all other fields.
 */
package com.jaltano.sdk.model;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import prj.iyinghun.platform.sdk.manager.MyCommon;

/**
 * 请求模型的基类：公共参数与签名
 */
public class BaseModel {

    /**
     * 空值以空字符串发送，也以空字符串签名
     */
    public String getSign(Map<String, Object> data) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (entry.getValue() == null) entry.setValue("");
        }
        return MyCommon.getSign(data);
    }

    /**
     * 加上游戏、应用、渠道、账号、时间与签名后POST到服务器的path
     */
    protected <T> void post(String path, HashMap<String, Object> params, HttpCallBack<T> callBack) {
        params.put("game_id", SdkManager.getInstance().getSdkInfo().gameId);
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("channel_id", SdkManager.getInstance().getSdkInfo().channelId);
        // Only the key is checked, so a caller-supplied uid wins even when its value is null.
        if (!params.containsKey("uid")) params.put("uid", BnSdkData.getInstance().getChannelLoginEntity().getBnUid());
        params.put("time", TimeUtil.unixTime());
        params.put("sign", getSign(params));
        new BnHttpHelper.Builder().build().doPost(BnHttpHelper.API_HOST + path, params, callBack);
    }
}
