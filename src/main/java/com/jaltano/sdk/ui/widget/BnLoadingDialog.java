/*
 * Keeps at most one blocking progress dialog for the whole SDK. show always dismisses any earlier
 * dialog first, and failures while showing or dismissing are logged rather than thrown.
 */
package com.jaltano.sdk.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求等待中的加载框
 */
public class BnLoadingDialog {
    private static final BnLoadingDialog instance = new BnLoadingDialog();
    private ProgressDialog dialog;

    public static BnLoadingDialog getInstance() {
        return instance;
    }

    public void show(Context context, String msg) {
        // Closes any dialog already showing, so repeated show calls never leave an orphan that
        // cannot be dismissed.
        dismiss();
        try {
            dialog = new ProgressDialog(context);
            dialog.setMessage(msg);
            // Back cannot close it; only hide or dismiss can.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed show leaves no reference, so a later dismiss will not touch a dialog that
            // never appeared.
            dialog = null;
        }
    }

    public void hide() {
        dismiss();
    }

    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when dismiss threw, so the next call starts fresh.
            dialog = null;
        }
    }
}
