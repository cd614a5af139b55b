/*
 * Adapts the Bn platform SDK to the ICallback-based interface: a single instance owns one
 * BnPlatformSdk, forwards each call to it and turns callback results into ICallback.onFinished
 * with a code and a JSON object built by json. Lifecycle and role calls pass straight through;
 * only init, login, logout, buy and onLoginRsp report back, and exit answers at once without
 * touching the SDK. The ids come from SdkManager's SdkInfo, not from the wrapped SDK.
 */
package com.jaltano.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.jaltano.bn.BnPlatformSdk;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.SdkManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.YH_Common;

/**
 * 兵鸟平台的YH接口：把每个调用转给它持有的BnPlatformSdk，结果转成 ICallback.onFinished(code, {sid, uid, msg})
 */
public class BN_Platform {
    private static final BN_Platform instance = new BN_Platform();
    /**
     * Created along with the singleton and never replaced, so every call, lifecycle included,
     * reaches the same BnPlatformSdk.
     */
    private final BnPlatformSdk sdk = new BnPlatformSdk();

    public static BN_Platform getInstance() {
        return instance;
    }

    public void init(Activity context, int orientation, boolean debug, String version, final ICallback callback) {
        sdk.init(context, orientation, new InitCallBack() {
            @Override
            public void result(int code, String msg) {
                // The init status is recorded as true only when the code is 64; any other code
                // records false before the callback runs.
                YH_Common.getInstance().setInitStatus(code == 64);
                callback.onFinished(code, json(msg, null, null));
            }
        });
    }

    public void login(Activity context, final ICallback callback) {
        sdk.login(context, new LoginCallBack() {
            @Override
            public void finish(String token, String extra, int code, String msg) {
                // The login token is sent as sid and extra as uid, and each key is left out when
                // its value is null.
                callback.onFinished(code, json(msg, token, extra));
            }
        });
    }

    public void logout(Activity context, final ICallback callback) {
        sdk.logout(new LoginCallBack() {
            @Override
            public void finish(String token, String extra, int code, String msg) {
                callback.onFinished(code, json(msg, null, null));
            }
        });
    }

    public void buy(Activity context, HashMap<String, Object> map, final ICallback callback) {
        // Values go through String.valueOf because onPay takes strings; a null value becomes the
        // text null, and numbers keep their Java form, so 6 stays 6 and 6.0 stays 6.0.
        HashMap<String, String> order = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            order.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        sdk.onPay(context, order, new PayCallBack() {
            @Override
            public void finish(int code, String msg) {
                callback.onFinished(code, json(msg, null, null));
            }
        });
    }

    public void showGameSpirit(Activity context) {
        sdk.showFloat();
    }

    /**
     * 兵鸟没有自己的退出弹框，返回28由游戏层确认退出
     */
    public void exit(Activity context, ICallback callback) {
        // Code 28 is sent synchronously with an empty msg, before this method returns, and
        // BnPlatformSdk.exitGame is not called.
        callback.onFinished(28, json("", null, null));
    }

    public void onLoginRsp(String loginData, final ICallback callback) {
        sdk.loginRsp(loginData, new LoginRspCallback() {
            @Override
            public void finish(int code, String msg) {
                callback.onFinished(code, json(msg, null, null));
            }
        });
    }

    public void onCreate(Activity context) {
        sdk.onCreate(context);
    }

    public void onStart(Activity context) {
        sdk.onStart(context);
    }

    public void onResume(Activity context) {
        sdk.onResume(context);
    }

    public void onRestart(Activity context) {
        sdk.onRestart(context);
    }

    public void onPause(Activity context) {
        sdk.onPause(context);
    }

    public void onStop(Activity context) {
        sdk.onStop(context);
    }

    public void onDestroy(Activity context) {
        sdk.onDestroy(context);
    }

    public void onNewIntent(Activity context, Intent intent) {
        sdk.onNewIntent(context, intent);
    }

    public void onWindowFocusChanged(Activity context, boolean hasFocus) {
        sdk.onWindowFocusChanged(context, hasFocus);
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(context, requestCode, resultCode, data);
    }

    public void onUploadCreateRole(Activity context, HashMap<String, Object> extData) {
        sdk.createRoleInfo(extData);
    }

    public void onLoginRoleInfo(Activity context, HashMap<String, Object> extData) {
        sdk.initRoleInfo(extData);
    }

    public void onUpdateRoleInfo(Activity context, HashMap<String, Object> extData) {
        sdk.uploadRoleInfo(extData);
    }

    public void onBuyItem(Activity context, HashMap<String, Object> buyParams, HashMap<String, Object> extData) {
        // Only logs the purchase parameters; payment itself goes through buy.
        BnLog.easyLog("BN_Platform", "onBuyItem: " + buyParams);
    }

    public String getGameID() {
        return SdkManager.getInstance().getSdkInfo().gameId;
    }

    public String getChannelID() {
        return SdkManager.getInstance().getSdkInfo().channelId;
    }

    public String getAppID() {
        return SdkManager.getInstance().getSdkInfo().appId;
    }

    /**
     * Builds {msg, sid, uid}: msg is always present, with null becoming an empty string, while sid
     * and uid appear only when non-null; if a JSONException is thrown, it is printed and whatever
     * was already put is still returned.
     */
    private static JSONObject json(String msg, String sid, String uid) {
        JSONObject data = new JSONObject();
        try {
            data.put("msg", msg == null ? "" : msg);
            if (sid != null) data.put("sid", sid);
            if (uid != null) data.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
