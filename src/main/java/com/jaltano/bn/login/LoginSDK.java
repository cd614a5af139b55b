/*
 * Holds the current login, the pending login callback and the Activity that began login. login
 * stores both and opens the dialog, which ends in loginSuccess or loginCancel. finish clears the
 * callback before calling it, so each login request is answered at most once. The rest of the
 * channel treats a non-null getLoginData as logged in.
 */
package com.jaltano.bn.login;

import android.app.Activity;

import com.jaltano.bn.bnfloat.FloatWindowManager;
import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.bn.login.ui.LoginDialogFragment;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.utils.BnDefaultDataUtils;

/**
 * 兵鸟登录：打开登录弹框，登录成功后保存账号、回调渠道、获取账号信息并显示悬浮球
 */
public class LoginSDK {
    private static final LoginSDK instance = new LoginSDK();
    private SqlDataEntity loginData;
    private LoginCallBack callBack;
    private Activity activity;

    public static LoginSDK getInstance() {
        return instance;
    }

    public void login(Activity activity, LoginCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        LoginDialogFragment.newInstance().show(activity.getFragmentManager(), "bn_login_dialog");
    }

    /**
     * 登录成功（code 1）：token为第一个值，用户id（authorize_code）为第二个值，code 0
     */
    public void loginSuccess(SqlDataEntity entity, String message) {
        // A known username gets its row and token updated; a new one is inserted.
        if (UserInfoService.isHaveUser(entity.username)) {
            UserInfoService.updateFromUsername(entity);
            UserInfoService.updateToken(entity.username, entity.token);
        } else {
            UserInfoService.insertAll(entity);
        }
        // Set before the callback, so a loginRsp made from inside it sees the login.
        loginData = entity;
        ChannelLoginEntity channelLoginEntity = BnSdkData.getInstance().getChannelLoginEntity();
        channelLoginEntity.setBnUid(entity.authorize_code);
        channelLoginEntity.username = entity.username;
        finish(entity.token, entity.authorize_code, 0, message);
        // Account info arrives after the game's callback. The code is not checked: whatever info
        // arrives, null included, goes through judgeAccountInfo.
        new LoginModel().accountInfo(entity, new LoginModel.AccountInfoCallBack() {
            @Override
            public void finish(AccountInfoEntity info, int code, String msg) {
                BnSdkData.getInstance().setAccountInfo(BnDefaultDataUtils.judgeAccountInfo(info));
            }
        });
        // Uses the Activity from login.
        FloatWindowManager.getInstance().show(activity);
    }

    /**
     * 登录弹框未登录就关闭
     */
    public void loginCancel() {
        // Empty token and uid with code 1.
        finish("", "", 1, "取消登录");
    }

    private void finish(String token, String uid, int code, String message) {
        LoginCallBack current = callBack;
        callBack = null;
        if (current != null) current.finish(token, uid, code, message);
    }

    public void logout() {
        // Only clears the in-memory login; saved accounts stay.
        loginData = null;
    }

    public SqlDataEntity getLoginData() {
        return loginData;
    }
}
