/*
 * Implements the channel operations on top of three shared singletons: LoginSDK's login state, the
 * account database service and the floating ball manager. init prepares the database before
 * reporting success, and login opens the login dialog. loginRsp, logout and showFloat all depend
 * on LoginSDK.getLoginData(), which is non-null only between a successful login and logout. The
 * ball is hidden on stop, brought back on resume, and removed on logout or exit. The role hooks
 * only log their maps.
 */
package com.jaltano.bn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltano.bn.bnfloat.FloatWindowManager;
import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.channel.ChannelSdk;
import com.jaltano.sdk.bnpay.BnPaySDK;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnSdkStateManager;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.UserInfo;

/**
 * 兵鸟通道：账号库、登录弹框、兵鸟支付与悬浮窗
 */
public class BnPlatformSdk extends ChannelSdk {

    public BnPlatformSdk() {
    }

    @Override
    public void init(Context context, int orientation, InitCallBack callBack) {
        // The static service gets the application context rather than the caller's context, which
        // may be an Activity.
        UserInfoService.setContext(context.getApplicationContext());
        // Called before the result callback, so the account migration has been started before the
        // game is told initialisation succeeded.
        UserInfoService.updateDBdata();
        callBack.result(64, "初始化成功");
    }

    @Override
    public void login(Context context, LoginCallBack callBack) {
        // The cast needs an Activity; LoginSDK keeps it to show the floating ball after success.
        LoginSDK.getInstance().login((Activity) context, callBack);
    }

    @Override
    public void loginRsp(String data, LoginRspCallback callback) {
        // Checks only the local login state: 8 without a login, 7 otherwise.
        if (LoginSDK.getInstance().getLoginData() == null) {
            callback.finish(8, "当前未登录，无法验证");
            return;
        }
        callback.finish(7, "账号验证成功");
    }

    @Override
    public void logout(LoginCallBack callBack) {
        if (LoginSDK.getInstance().getLoginData() == null) {
            callBack.finish(null, null, 22, "当前未登录，无法注销");
            return;
        }
        // Login state is cleared and the ball removed before code 21 is reported, so showFloat
        // does nothing until the next login.
        LoginSDK.getInstance().logout();
        FloatWindowManager.getInstance().close();
        UserInfo.getInstance().Logout();
        callBack.finish(null, null, 21, "注销成功");
    }

    @Override
    public void onPay(Context context, HashMap<String, String> orderData, final PayCallBack callBack) {
        BnPaySDK.getInstance().pay(orderData, new BnPaySDK.OnPayResultListener() {
            @Override
            public void finish(int status, String msg) {
                // Status and message are passed through unchanged from BnPaySDK.
                callBack.finish(status, msg);
            }
        });
    }

    @Override
    public void createRoleInfo(HashMap<String, Object> roleData) {
        BnLog.easyLog("BnPlatformSdk", "createRoleInfo: " + roleData);
    }

    @Override
    public void initRoleInfo(HashMap<String, Object> roleData) {
        BnLog.easyLog("BnPlatformSdk", "initRoleInfo: " + roleData);
    }

    @Override
    public void uploadRoleInfo(HashMap<String, Object> roleData) {
        BnLog.easyLog("BnPlatformSdk", "uploadRoleInfo: " + roleData);
    }

    @Override
    public void exitGame(Context context, ExitGameCallBack callBack) {
        // close detaches and drops the view, so a later showFloat builds a new one.
        FloatWindowManager.getInstance().close();
        callBack.finish();
    }

    @Override
    public void showFloat() {
        if (LoginSDK.getInstance().getLoginData() != null) {
            // Uses the context stored in BnSdkStateManager, which must be an Activity.
            FloatWindowManager.getInstance().show((Activity) BnSdkStateManager.getInstance().loginContext);
        }
    }

    @Override
    public void closeFloat() {
        FloatWindowManager.getInstance().close();
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        FloatWindowManager.getInstance().resume();
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
        // hide keeps the view, and onResume brings it back through resume.
        FloatWindowManager.getInstance().hide();
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
