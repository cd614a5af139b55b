/*
 * Routes the reply to a quick-account registration that LoginControlle.registerFastLogin starts.
 * The loading dialog is always dismissed first. On code 1 the account is saved locally and stored
 * on the owning controller, then the "register_finish" page is shown. Code 2 opens the shared
 * error dialog, and any other code is logged and toasted.
 */
package com.jaltano.bn.login.controlle;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.ToastUtils;

final class FastRegisterCallBack implements LoginModel.LoginCallBack {
    private LoginControlle owner;

    FastRegisterCallBack(LoginControlle controlle) {
        this.owner = controlle;
    }

    @Override
    public final void finish(SqlDataEntity sqlDataEntity, int code, String message) {
        BnLoadingDialog.getInstance().dismiss();
        if (code == 1) {
            //insert userInfo into database
            UserInfoService.insertAll(sqlDataEntity);
            owner.fastSqlEntity = sqlDataEntity;
            BnLog.easyLog("Memory-LoginData", "fastSqlEntity: " + owner.fastSqlEntity.getJson());
            // The code and message are kept so that a later LoginControlle.fastEnterResult can
            // replay them to the view after the finish page.
            owner.lazyFastCode = code;
            owner.lazyFastMessage = message;
            owner.showFragment(null, "register_finish", 0);
        } else if (code == 2) {
            owner.showErrorDialogFragment(message, null);
        } else {
            BnLog.easyErrorLog("LoginControlle", "fast login fail form fastRegisterLogin:" + message);
            ToastUtils.showMix("登录失败", message);
        }
    }
}
