/*
 * Every action reports its outcome through an ICallback code and a JSONObject, not through a
 * return value; the lifecycle methods match the Activity callbacks so that the game can forward
 * each one. Instantializer returns one object that serves as both this interface and Update.
 */
package prj.iyinghun.platform.sdk.iapi;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * YH通道的接口：登录、支付、退出与生命周期；GameInfo为游戏信息，Update为角色与事件上报
 */
public interface IAppStatus {

    /**
     * The caller supplies orientation, debug and version at setup, and the callback receives the
     * outcome.
     */
    void init(Activity context, int orientation, boolean debug, String version, ICallback callback);

    void login(Activity context, ICallback callback);

    void logout(Activity context, ICallback callback);

    void buy(Activity context, HashMap<String, Object> map, ICallback callback);

    void showGameSpirit(Activity context);

    void exit(Activity context, ICallback callback);

    /**
     * Takes the login data as a raw string and reports the result through the callback.
     */
    void onLoginRsp(String loginData, ICallback callback);

    void onCreate(Activity context);

    void onStart(Activity context);

    void onResume(Activity context);

    void onRestart(Activity context);

    void onPause(Activity context);

    void onStop(Activity context);

    void onDestroy(Activity context);

    void onNewIntent(Activity context, Intent intent);

    void onWindowFocusChanged(Activity context, boolean hasFocus);

    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    interface GameInfo {
        String getGameID();

        String getChannelID();

        String getAppID();
    }

    interface Update {
        void onUploadCreateRole(Activity context, HashMap<String, Object> extData);

        void onLoginRoleInfo(Activity context, HashMap<String, Object> extData);

        void onUpdateRoleInfo(Activity context, HashMap<String, Object> extData);

        /**
         * buyParams holds the purchase itself and extData holds any extra fields, in two separate
         * maps.
         */
        void onBuyItem(Activity context, HashMap<String, Object> buyParams, HashMap<String, Object> extData);

        void onReportTaskEvent(Activity context, String type, HashMap<String, Object> extData);
    }
}
