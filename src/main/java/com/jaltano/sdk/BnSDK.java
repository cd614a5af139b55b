/*
 * Declares the contract shared by the channel SDKs and the game-facing SDK: init, login, the
 * loginRsp hand-off, logout, payment, three role-info reports, exit and the floating button.
 * Results come back only through the callback objects passed in, never as return values. LifeCycle
 * mirrors the Activity callbacks so an implementation can be driven from the host Activity, and
 * Extend adds read-only ids and the orientation.
 */
package com.jaltano.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;

import java.util.HashMap;

/**
 * 渠道与游戏共用的接口：渠道SDK实现BnSDK与LifeCycle，IBnSdk另外实现Extend
 */
public interface BnSDK {

    void init(Context context, int orientation, InitCallBack callBack);

    void login(Context context, LoginCallBack callBack);

    /**
     * data carries what the game server returned after verifying the login, in the shape
     * LoginVerificationEntity describes.
     */
    void loginRsp(String data, LoginRspCallback callback);

    void logout(LoginCallBack callBack);

    void onPay(Context context, HashMap<String, String> orderData, PayCallBack callBack);

    void createRoleInfo(HashMap<String, Object> roleData);

    void initRoleInfo(HashMap<String, Object> roleData);

    void uploadRoleInfo(HashMap<String, Object> roleData);

    void exitGame(Context context, ExitGameCallBack callBack);

    void showFloat();

    void closeFloat();

    /**
     * Activity生命周期
     */
    interface LifeCycle {
        void onCreate(Activity activity);

        void onStart(Activity activity);

        void onRestart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);

        void onNewIntent(Activity activity, Intent intent);

        void onWindowFocusChanged(Activity activity, boolean hasFocus);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    /**
     * 只提供给游戏的接口
     */
    interface Extend {
        String getGameID();

        String getChannelID();

        String getAppID();

        int getOrientation();
    }
}
