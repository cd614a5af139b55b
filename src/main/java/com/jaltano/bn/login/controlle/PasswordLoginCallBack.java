/*
 * Handles the reply to a password login made with the saved account, as issued by
 * LoginControlle.secondLoginFromSave and retryUserLogin. Success replaces the controller's
 * userSqlEntity with the server's entity and reports it to the view. Failures send the user back
 * to the username or phone login page chosen by that entity's type: after the error dialog closes
 * for code 2, or right after a toast otherwise.
 */
package com.jaltano.bn.login.controlle;

import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.ToastUtils;

final class PasswordLoginCallBack implements LoginModel.LoginCallBack {
    final LoginControlle owner;

    PasswordLoginCallBack(LoginControlle controlle) {
        this.owner = controlle;
    }

    @Override
    public final void finish(SqlDataEntity sqlDataEntity, final int resultCode, final String message) {
        BnLoadingDialog.getInstance().dismiss();
        if (resultCode == 1) {
            // Overwriting userSqlEntity means later fallbacks and getUserSqlEntity see the
            // refreshed record rather than the submitted one.
            owner.userSqlEntity = sqlDataEntity;
            BnLog.easyLog("Memory-LoginData", "userSqlEntity: " + owner.userSqlEntity.getJson());
            owner.iView.LoginResult(sqlDataEntity, resultCode, message);
        } else if (resultCode == 2) {
            // after the error dialog closes, go back to the matching login page
            InitDismissListener dismissListener = new InitDismissListener() {
                @Override
                public final void dismiss() {
                    owner.showLoginPageByType(owner.userSqlEntity);
                }
            };
            owner.showErrorDialogFragment(message, dismissListener);
        } else {
            BnLog.easyErrorLog("LoginControlle", "username login error : " + message);
            ToastUtils.showMix("登录失败", message);
            owner.showLoginPageByType(owner.userSqlEntity);
        }
    }
}
