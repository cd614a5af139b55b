/*
 * Wraps the account endpoints on BaseModel.post and turns each HTTP result into a callback of
 * entity, server status and message. Login, registration and password reset go through account,
 * which fills gaps in the returned SqlDataEntity from the request. Bind phone, real-name and
 * account info go through accountRequest, which returns AccountInfoEntity. Every error path runs
 * the base onError first, then hands the callback a null entity with the status and message.
 */
package com.jaltano.bn.login.model;

import com.jaltano.bn.login.entity.UsernameEntity;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.HttpCallBack;

import java.util.HashMap;

/**
 * 兵鸟账号请求：服务器status 1 成功，2 需要弹框提示，5 token失效/手机号未注册，其他为失败
 */
public class LoginModel extends BaseModel {

    /**
     * Receives the login entity, null on error, with the server status.
     */
    public interface LoginCallBack {
        void finish(SqlDataEntity entity, int code, String message);
    }

    public interface UserPassCallBack {
        void finish(UsernameEntity entity, int code, String message);
    }

    public interface SendMessageCallBack {
        void finish(int code, String message);
    }

    public interface ReplacePwCallBack {
        void finish(SqlDataEntity entity, int code, String message);
    }

    public interface AccountInfoCallBack {
        void finish(AccountInfoEntity entity, int code, String message);
    }

    /**
     * Token login sends the saved username and token and no password.
     */
    public void tokenLogin(SqlDataEntity entity, LoginCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", entity.username);
        params.put("token", entity.token);
        account("/user/token_login", params, entity, callBack);
    }

    public void passwordLogin(SqlDataEntity entity, LoginCallBack callBack) {
        // Sends username and md5password; the returned entity keeps the request's passwords when
        // the server omits them.
        account("/user/login", userParams(entity), entity, callBack);
    }

    public void register(SqlDataEntity entity, LoginCallBack callBack) {
        account("/user/register", userParams(entity), entity, callBack);
    }

    public void smsLogin(SqlDataEntity entity, String code, LoginCallBack callBack) {
        // Only phone and code are sent; the entity passed in is used afterwards to fill fields the
        // server leaves out.
        account("/user/sms_login", phoneParams(entity.phone, code), entity, callBack);
    }

    public void smsRegister(SqlDataEntity entity, String code, LoginCallBack callBack) {
        account("/user/sms_register", phoneParams(entity.phone, code), entity, callBack);
    }

    public void replacePassword(SqlDataEntity entity, String code, final ReplacePwCallBack callBack) {
        HashMap<String, Object> params = phoneParams(entity.phone, code);
        // The new password goes out as md5password under the password key.
        params.put("password", entity.md5password);
        // Adapts the login callback type to ReplacePwCallBack, passing all three values unchanged.
        account("/user/reset_password", params, entity, new LoginCallBack() {
            @Override
            public void finish(SqlDataEntity result, int resultCode, String message) {
                callBack.finish(result, resultCode, message);
            }
        });
    }

    public void getFastUserPass(final UserPassCallBack callBack) {
        // Sent with no parameters.
        post("/user/fast", new HashMap<String, Object>(), new HttpCallBack<UsernameEntity>() {
            @Override
            public void onSuccess(UsernameEntity response, int status, String msg) {
                // The status is passed on unchecked; callers decide what counts as success.
                callBack.finish(response, status, msg);
            }

            @Override
            public void onError(UsernameEntity response, int status, String msg) {
                super.onError(response, status, msg);
                callBack.finish(null, status, msg);
            }
        });
    }

    /**
     * @param type smslogin 登录，smsreg 注册，reset 找回密码，bind 绑定手机
     */
    public void sendMessage(String phone, String type, final SendMessageCallBack callBack) {
        // type takes one of the values listed above; the phone is sent as given, without checks.
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        post("/user/sms_send", params, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object response, int status, String msg) {
                callBack.finish(status, msg);
            }

            @Override
            public void onError(Object response, int status, String msg) {
                super.onError(response, status, msg);
                // Success and error both report just status and message.
                callBack.finish(status, msg);
            }
        });
    }

    /**
     * 账号信息：绑定的手机、实名信息、客服列表
     */
    public void accountInfo(SqlDataEntity entity, AccountInfoCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        // Only the token identifies the account.
        params.put("token", entity.token);
        accountRequest("/user/account_info", params, callBack);
    }

    public void bindPhone(SqlDataEntity entity, String phone, String code, AccountInfoCallBack callBack) {
        HashMap<String, Object> params = phoneParams(phone, code);
        // The login token is added to phone and code.
        params.put("token", entity.token);
        accountRequest("/user/bind_phone", params, callBack);
    }

    public void realName(SqlDataEntity entity, String name, String idNumber, AccountInfoCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", entity.token);
        params.put("name", name);
        params.put("id_number", idNumber);
        accountRequest("/user/real_name", params, callBack);
    }

    private void accountRequest(String path, HashMap<String, Object> params, final AccountInfoCallBack callBack) {
        post(path, params, new HttpCallBack<AccountInfoEntity>() {
            @Override
            public void onSuccess(AccountInfoEntity response, int status, String msg) {
                callBack.finish(response, status, msg);
            }

            @Override
            public void onError(AccountInfoEntity response, int status, String msg) {
                super.onError(response, status, msg);
                callBack.finish(null, status, msg);
            }
        });
    }

    private static HashMap<String, Object> userParams(SqlDataEntity entity) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", entity.username);
        // The password parameter carries md5password, never the plain password.
        params.put("password", entity.md5password);
        return params;
    }

    private static HashMap<String, Object> phoneParams(String phone, String code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        return params;
    }

    /**
     * 返回的账号带上请求中的密码与账号类型
     */
    private void account(String path, HashMap<String, Object> params, final SqlDataEntity request, final LoginCallBack callBack) {
        // Example: the server returns only username and token. password, md5password and type are
        // then copied from the request, so the entity passed on carries them.
        post(path, params, new HttpCallBack<SqlDataEntity>() {
            @Override
            public void onSuccess(SqlDataEntity response, int status, String msg) {
                // A successful call may still carry a null body, which is passed on as null.
                if (response != null) {
                    // Each field is filled only when null, so server values win.
                    if (response.password == null) response.password = request.password;
                    if (response.md5password == null) response.md5password = request.md5password;
                    if (response.type == null) response.type = request.type;
                }
                callBack.finish(response, status, msg);
            }

            @Override
            public void onError(SqlDataEntity response, int status, String msg) {
                super.onError(response, status, msg);
                // Error responses are discarded even when parsed; only status and message reach
                // the caller.
                callBack.finish(null, status, msg);
            }
        });
    }
}
