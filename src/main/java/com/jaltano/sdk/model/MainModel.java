/*
 * Requests the init configuration with only the common fields. The callback gets the parsed
 * InitEntity only when status is 1; any other status, a failed request or unparsable data all
 * reach it as null, along with the server or error message.
 */
package com.jaltano.sdk.model;

import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.network.HttpCallBack;

import java.util.HashMap;

/**
 * 初始化配置请求
 */
public class MainModel extends BaseModel {

    public interface InitCallBack {
        /**
         * @param data 服务器的配置，请求失败时为null
         */
        void finish(InitEntity data, String msg);
    }

    public void requestInit(final InitCallBack callBack) {
        post("/sdk/init", new HashMap<String, Object>(), new HttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity response, int status, String msg) {
                callBack.finish(status == 1 ? response : null, msg);
            }

            @Override
            public void onError(InitEntity response, int status, String msg) {
                super.onError(response, status, msg);
                callBack.finish(null, msg);
            }
        });
    }
}
