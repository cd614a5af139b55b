/*
 * Contract between LoginControlle and the login dialog: closing it, switching pages by tag and
 * delivering results, plus callbacks for sms sends and forgot-password codes.
 */
package com.jaltano.bn.login.ui;

import com.jaltano.sdk.entity.SqlDataEntity;

/**
 * 登录弹框：LoginControlle通过它切换页面与返回登录结果
 */
public interface ILoginView {

    void close();

    /**
     * @param tag user_login、username_login、phone_login、phone_verify、register_finish、forgot_password
     */
    void showFragment(String tag, int anim);

    void LoginResult(SqlDataEntity entity, int code, String message);

    void fastEnterResult(SqlDataEntity entity, int code, String message);

    interface SmsCallBack {
        /**
         * type is the sms type the dialog verifies with after a successful send.
         */
        void onSendFinish(String type, int code, String message);
    }

    interface ForgotVerifyCallBack {
        void onVerifyFinish(int code);
    }
}
