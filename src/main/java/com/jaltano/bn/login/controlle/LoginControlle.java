/*
 * Coordinates every login and registration flow of the login screen: quick-account creation, token
 * login from a saved account with a password fallback, SMS login that falls back to SMS
 * registration, username login and registration, and password reset followed by an automatic
 * login. Each entry point shows the shared loading dialog, builds a SqlDataEntity, hands it to
 * LoginModel and reacts by result code in a callback. Code 1 reports to ILoginView, code 2 opens
 * the single error dialog and other codes toast. Per-flow entity fields keep the results; the view
 * reads them through getters and clears them with the init methods. enterSendMessage must run
 * before sendMessage or verifyFromPhone, and saveLogin before secondLoginFromSave.
 */
package com.jaltano.bn.login.controlle;

import android.app.Activity;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.entity.UsernameEntity;
import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.bn.login.ui.ILoginView;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.ErrorDialogFragment;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;

import java.io.Serializable;

public class LoginControlle implements Serializable {
    /**
     * View that receives login results and page switches; FastRegisterCallBack and
     * PasswordLoginCallBack in this package reach it directly.
     */
    ILoginView iView;
    /**
     * Code of the last quick registration, held with lazyFastMessage until fastEnterResult
     * forwards both to the view.
     */
    int lazyFastCode;
    String lazyFastMessage;

    /**
     * Issues every network request; all flows here go through this one instance.
     */
    private LoginModel model;
    /**
     * Tag of the page shown before the current one, starting as an empty string; showFragment
     * overwrites it, so a call with null, as FastRegisterCallBack makes, leaves it null.
     */
    private String oldTag = "";
    //from quick login
    SqlDataEntity fastSqlEntity;
    //from username login
    private SqlDataEntity usernameSqlEntity;
    /**
     * Phone account being verified; enterSendMessage creates it, and sendMessage and
     * verifyFromPhone read it without a null check.
     */
    private SqlDataEntity phoneSqlEntity;
    /**
     * Saved account currently being logged in; saveLogin sets it, and a successful token or
     * password login replaces it with the server's copy.
     */
    SqlDataEntity userSqlEntity;
    /**
     * Account returned by a successful password reset, used for the automatic login that follows.
     */
    SqlDataEntity forgotSqlEntity;

    public LoginControlle(ILoginView loginView) {
        this.iView = loginView;
        model = new LoginModel();
    }

    private void resetModel(){
        model = new LoginModel();
    }


    public void close() {
        iView.close();
    }

    /**
     * Records the page the user came from before asking the view to switch, so getOldTag reflects
     * where the new page was opened from.
     */
    public void showFragment(String oldTag, String newTag, int animation) {
        this.oldTag = oldTag;
        iView.showFragment(newTag, animation);
    }

    public void setOldTag(String oldTag) {
        this.oldTag = oldTag;
    }

    /**
     * ErrorDialogFragment.getInstance is shared, so while it is already added the new message and
     * listener are dropped instead of showing a second dialog. The login context is cast to
     * Activity to reach its fragment manager, so it must be an Activity here.
     */
    public void showErrorDialogFragment(String message, InitDismissListener dismissListener) {
        ErrorDialogFragment dialogFragment = ErrorDialogFragment.getInstance();
        if (!dialogFragment.isAdded()) {
            dialogFragment.setMessage(message);
            dialogFragment.setDismissListener(dismissListener);
            Activity loginContext = (Activity) BnSdkStateManager.getInstance().loginContext;
            dialogFragment.show(loginContext.getFragmentManager(), "login_error_dialog");
        }
    }

    /**
     * Entry point for logging in with an account saved on the device. A null entity stops with a
     * toast before any dialog is shown, and an entity without a token skips the token request and
     * goes straight to the password fallback.
     */
    public void saveLogin(final SqlDataEntity sqlDataEntity) {
        if (sqlDataEntity == null) {
            ToastUtils.show("登录错误，获取账号信息失败");
            return;
        }
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        // Stored before either branch because secondLoginFromSave and PasswordLoginCallBack read
        // userSqlEntity rather than a parameter.
        userSqlEntity = sqlDataEntity;
        if (StringUtils.isEmpty(sqlDataEntity.token)) {
            //本地存储账号已超时
            secondLoginFromSave("本地存储账号已超时，请重新登录");
            return;
        }
        loginWithSqlEntity(sqlDataEntity);
    }

    /**
     * On code 5 this leaves the loading dialog open, because secondLoginFromSave shows it again
     * and continues with a password login; every other code dismisses it first.
     */
    private void loginWithSqlEntity(final SqlDataEntity sqlDataEntity) {
        model.tokenLogin(sqlDataEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity resultEntity, int resultCode, String message) {
                if (resultCode == 1) {
                    BnLoadingDialog.getInstance().dismiss();
                    userSqlEntity = resultEntity;
                    BnLog.easyLog("Memory-LoginData", "userSqlEntity: " + userSqlEntity.getJson());
                    iView.LoginResult(resultEntity, resultCode, message);
                } else if (resultCode == 2) {
                    BnLoadingDialog.getInstance().dismiss();
                    showErrorDialogFragment(message, null);
                } else if (resultCode == 5) {
                    secondLoginFromSave("登录TOKEN已失效");
                } else {
                    BnLoadingDialog.getInstance().dismiss();
                    ToastUtils.showMix("登录失败", message);
                }
            }
        });
    }

    /**
     * Falls back from token to password login using userSqlEntity, so saveLogin must have set it
     * first. Without a stored hash the user gets a toast and the login page matching the account
     * type instead.
     */
    public void secondLoginFromSave(final String message) {
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        //without a stored password hash the user has to log in again on the login page
        if (StringUtils.isEmpty(userSqlEntity.md5password)) {
            BnLoadingDialog.getInstance().dismiss();
            ToastUtils.showMix("登录失败", message);
            showLoginPageByType(userSqlEntity);
            return;
        }
        model.passwordLogin(userSqlEntity, new PasswordLoginCallBack(this));
    }

    private void retryUserLogin() {
        model.passwordLogin(userSqlEntity, new PasswordLoginCallBack(this));
    }

    /**
     * Type "0" opens the username page and "1" the phone page, both recorded as coming from
     * "user_login"; any other type switches to no page.
     */
    final void showLoginPageByType(final SqlDataEntity sqlDataEntity) {
        BnLog.easyLog("LoginControlle", "enter phone/username login page form token login fail");
        if (sqlDataEntity.type.equals("0")) {
            showFragment("user_login", "username_login", 0);
        } else if (sqlDataEntity.type.equals("1")) {
            showFragment("user_login", "phone_login", 0);
        }
    }

    /**
     * Creates a generated account: the model supplies a username and password, the password is
     * hashed, and the entity, typed "0" like username accounts, is registered through
     * FastRegisterCallBack. A code-1 reply with a missing entity, username or password is handled
     * as a failure.
     */
    public void loginFromFast() {
        BnLog.easyLog("LoginControlle", "fast login start");
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        final SqlDataEntity fastEntity = new SqlDataEntity();
        fastEntity.type = "0";
        model.getFastUserPass(new LoginModel.UserPassCallBack() {
            @Override
            public final void finish(UsernameEntity entity, int resultCode, String message) {
                if (resultCode == 1) {
                    if (entity == null || StringUtils.isEmpty(entity.username) || StringUtils.isEmpty(entity.password)) {
                        BnLoadingDialog.getInstance().dismiss();
                        showFastLoginError("生成账号密码失败");
                    } else {
                        fastEntity.username = entity.username;
                        fastEntity.password = entity.password;
                        // The stored hash is md5(password + md5(password)); for a password "abc"
                        // the hashed string is "abc" followed by the md5 of "abc". Username login,
                        // registration and password reset derive it the same way, so all must stay
                        // in step.
                        fastEntity.md5password = HashUtils.md5(fastEntity.password + HashUtils.md5(fastEntity.password));
                        registerFastLogin(fastEntity);
                    }
                } else {
                    BnLoadingDialog.getInstance().dismiss();
                    showFastLoginError(message);
                }
            }
        });
    }

    private static void showFastLoginError(String reason) {
        BnLog.easyErrorLog("LoginControlle", "fast login fail:" + reason);
        ToastUtils.showMix("登录失败", reason);
    }

    private void registerFastLogin(final SqlDataEntity fastEntity) {
        BnLog.easyLog("LoginControlle", "fast login success, fastRegisterLogin");
        model.register(fastEntity, new FastRegisterCallBack(this));
    }

    /**
     * Forwards fastSqlEntity with the code and message that FastRegisterCallBack saved, so the
     * view gets those values, not the arguments passed here.
     */
    public void fastEnterResult(int resultCode, String resultMessage) {
        iView.fastEnterResult(fastSqlEntity, lazyFastCode, lazyFastMessage);
    }

    /**
     * Starts the phone flow by creating the phone entity, typed "1", that the verify page's later
     * sendMessage and verifyFromPhone calls rely on.
     */
    public void enterSendMessage(String phone) {
        phoneSqlEntity = new SqlDataEntity();
        phoneSqlEntity.phone = phone;
        phoneSqlEntity.type = "1";
        showFragment("phone_login", "phone_verify", 0);
    }

    /**
     * Requests an SMS code for phoneSqlEntity's phone. When the reply is 5 the request repeats
     * with type "smsreg" and the same callback, so a "smslogin" request ends as
     * onSendFinish("smsreg", ...).
     */
    public void sendMessage(final String type, final ILoginView.SmsCallBack callBack) {
        BnLog.easyLog("LoginControlle", "sendMessage, the type of:" + type);
        model.sendMessage(phoneSqlEntity.phone, type, new LoginModel.SendMessageCallBack() {
            @Override
            public void finish(int code, String message) {
                BnLog.easyLog("LoginControlle", "sendMessage request finish, the result of:" + code + "   " + message);
                // code 5 falls back to the registration flow
                if (code == 5) {
                    sendMessage("smsreg", callBack);
                } else if (code == 1) {
                    callBack.onSendFinish(type, code, message);
                } else {
                    ToastUtils.showMix("获取验证码失败", message);
                    callBack.onSendFinish(type, code, message);
                }
            }
        });
    }

    /**
     * Only "smslogin" and "smsreg" are accepted; any other type dismisses the dialog with a toast.
     * On login code 5 the method calls itself with "smsreg" and the same code, and the loading
     * dialog stays up across that switch.
     */
    public void verifyFromPhone(final String type, final String verifyCode) {
        BnLog.easyLog("LoginControlle", "verifyFromPhone, the type of:" + type);
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");

        if ("smslogin".equals(type)) {
            //sms_login
            model.smsLogin(phoneSqlEntity, verifyCode, new LoginModel.LoginCallBack() {
                @Override
                public void finish(SqlDataEntity entity, int resultCode, String resultMessage) {
                    BnLog.easyLog("LoginControlle", "verifyFromPhone request finish, the result of:" + resultCode + "   " + resultMessage);
                    if (resultCode == 1) {
                        BnLoadingDialog.getInstance().dismiss();
                        BnLog.easyLog("Memory-LoginData", "phoneSqlEntity: " + phoneSqlEntity.getJson());
                        iView.LoginResult(entity, resultCode, resultMessage);
                    } else if (resultCode == 2) {
                        BnLoadingDialog.getInstance().dismiss();
                        showErrorDialogFragment(resultMessage, null);
                    } else if (resultCode == 5) {
                        verifyFromPhone("smsreg", verifyCode);
                    } else {
                        BnLoadingDialog.getInstance().dismiss();
                        ToastUtils.showMix("登录失败", resultMessage);
                    }
                }
            });
        } else if ("smsreg".equals(type)) {

            model.smsRegister(phoneSqlEntity, verifyCode, new LoginModel.LoginCallBack() {
                @Override
                public void finish(final SqlDataEntity entity, int resultCode, String resultMessage) {
                    BnLog.easyLog("LoginControlle", "verifyFromPhone request finish, the result of:" + resultCode + "   " + resultMessage);
                    // Dismissed before branching because registration has no further fallback.
                    BnLoadingDialog.getInstance().dismiss();
                    if (resultCode == 1) {
                        BnLog.easyLog("Memory-LoginData", "phoneSqlEntity: " + phoneSqlEntity.getJson());
                        iView.LoginResult(entity, resultCode, resultMessage);
                    } else if (resultCode == 2) {
                        showErrorDialogFragment(resultMessage, null);
                    } else {
                        ToastUtils.showMix("注册失败", resultMessage);
                    }
                }
            });
        } else {
            BnLoadingDialog.getInstance().dismiss();
            ToastUtils.show("登录失败，系统验证失败");
        }
    }

    /**
     * Builds a username entity with the same hash rule and logs in with it. On success the view
     * receives the server's entity, while usernameSqlEntity keeps the submitted credentials.
     */
    public void loginFromUsername(String username, String password) {
        BnLog.easyLog("LoginControlle", "login form username,the username:" + username);
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");

        usernameSqlEntity = new SqlDataEntity();
        usernameSqlEntity.username = username;
        usernameSqlEntity.password = password;
        usernameSqlEntity.md5password = HashUtils.md5(password + HashUtils.md5(password));
        usernameSqlEntity.type = "0";
        model.passwordLogin(usernameSqlEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity resultEntity, int resultCode, String resultMessage) {
                BnLog.easyLog("LoginControlle", "login form username request finish,the result is:" + resultCode + "      " + resultMessage);
                BnLoadingDialog.getInstance().dismiss();
                if (resultCode == 1) {
                    BnLog.easyLog("Memory-LoginData", "usernameSqlEntity: " + usernameSqlEntity.getJson());
                    iView.LoginResult(resultEntity, resultCode, resultMessage);
                } else if (resultCode == 2) {
                    showErrorDialogFragment(resultMessage, null);
                } else {
                    ToastUtils.showMix("登录失败", resultMessage);
                }
            }
        });
    }

    /**
     * Registers a username account. On success the result is saved locally and reported through
     * fastEnterResult, the same view callback the quick account uses, not LoginResult.
     */
    public void registerFromUsername(String username, String password) {
        BnLog.easyLog("LoginControlle", "request form username,the username:" + username);
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在注册");

        usernameSqlEntity = new SqlDataEntity();
        usernameSqlEntity.username = username;
        usernameSqlEntity.password = password;
        usernameSqlEntity.md5password = HashUtils.md5(password + HashUtils.md5(password));
        usernameSqlEntity.type = "0";
        model.register(usernameSqlEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity entity, int resultCode, String resultMessage) {
                BnLog.easyLog("LoginControlle", "request form username request finish,the result is:" + resultCode + "      " + resultMessage);
                BnLoadingDialog.getInstance().dismiss();
                if (resultCode == 1) {
                    BnLog.easyLog("Memory-LoginData", "usernameSqlEntity: " + usernameSqlEntity.getJson());
                    UserInfoService.insertAll(entity);

                    iView.fastEnterResult(entity, resultCode, resultMessage);
                } else if (resultCode == 2) {
                    showErrorDialogFragment(resultMessage, null);
                } else {
                    ToastUtils.showMix("注册失败", resultMessage);
                }
            }
        });
    }

    /**
     * Requests a reset code for the given phone, independent of phoneSqlEntity. The view callback
     * always runs with the result code, after a toast: the server message on success, or a failure
     * text with the message appended when there is one.
     */
    public void getVerifyFromForgot(final String phone, final ILoginView.ForgotVerifyCallBack callBack) {
        BnLog.easyLog("LoginControlle", "get verify from forgotpassword, the phone is" + phone);

        model.sendMessage(phone, "reset", new LoginModel.SendMessageCallBack() {
            @Override
            public void finish(int resultCode, String resultMessage) {
                BnLog.easyLog("LoginControlle", "get verify from forgotpassword request finish,the result is:" + resultCode + "      " + resultMessage);
                if (resultCode == 1) {
                    ToastUtils.show(resultMessage);
                } else {
                    ToastUtils.show("获取验证码失败" + ((StringUtils.isEmpty(resultMessage)) ? "，请稍后重试" : "，" + resultMessage));
                }
                callBack.onVerifyFinish(resultCode);
            }
        });
    }

    /**
     * Sets a new password using the SMS code, with an entity typed "0" that carries the new hash.
     * On success the returned account is updated locally if its username is already saved and
     * inserted otherwise, then logged in automatically.
     */
    public void replacePassword(final String phone, final String verifyCode, final String password) {
        BnLog.easyLog("LoginControlle", "replace password, the phone is" + phone);
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在设置新密码");
        SqlDataEntity sqlDataEntity = new SqlDataEntity();
        sqlDataEntity.phone = phone;
        sqlDataEntity.password = password;
        sqlDataEntity.md5password = HashUtils.md5(password + HashUtils.md5(password));
        sqlDataEntity.type = "0";
        model.replacePassword(sqlDataEntity, verifyCode, new LoginModel.ReplacePwCallBack() {
            @Override
            public void finish(final SqlDataEntity resultEntity, int resultCode, String resultMessage) {
                BnLog.easyLog("LoginControlle", "replace password request finish,the result is:" + resultCode + "      " + resultMessage);
                BnLoadingDialog.getInstance().dismiss();
                if (resultCode == 1) {
                    if (UserInfoService.isHaveUser(resultEntity.username)) {
                        UserInfoService.updateFromUsername(resultEntity);
                    } else {
                        UserInfoService.insertAll(resultEntity);
                    }
                    ToastUtils.show("修改密码成功");
                    forgotSqlEntity = resultEntity;
                    loginAfterPasswordReset(forgotSqlEntity);
                } else {
                    ToastUtils.showMix("修改密码失败", resultMessage);
                }
            }
        });
    }

    /**
     * Logs in with the entity the reset returned, not the one submitted; the loading dialog is
     * shown again because replacePassword's callback has already dismissed it.
     */
    private void loginAfterPasswordReset(SqlDataEntity resultEntity) {
        BnLog.easyLog("LoginControlle", "login form replace password");
        BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在登陆");
        model.passwordLogin(resultEntity, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity sqlDataEntity, int resultCode, String resultMessage) {
                BnLog.easyLog("LoginControlle", "login form username request finish,the result is:" + resultCode + "      " + resultMessage);
                BnLoadingDialog.getInstance().dismiss();
                if (resultCode == 1) {
                    iView.LoginResult(sqlDataEntity, resultCode, resultMessage);
                } else if (resultCode == 2) {
                    showErrorDialogFragment(resultMessage, null);
                } else {
                    ToastUtils.showMix("自动登录失败", resultMessage);
                }
            }
        });
    }

    public SqlDataEntity getFastSqlEntity() {
        return fastSqlEntity;
    }

    public SqlDataEntity getPhoneSqlEntity() {
        return phoneSqlEntity;
    }

    public SqlDataEntity getUserSqlEntity() {
        return userSqlEntity;
    }

    public SqlDataEntity getForgotSqlEntity() {
        return forgotSqlEntity;
    }

    /**
     * The init methods clear the per-flow entities so a previous attempt is forgotten; the
     * matching getters then return null.
     */
    public void initUserSqlEntity() {
        userSqlEntity = null;
    }

    public void initForgotSqlEntity() {
        forgotSqlEntity = null;
    }

    public void initPhoneSqlEntity() {
        phoneSqlEntity = null;
    }

    public String getOldTag() {
        return oldTag;
    }


}
