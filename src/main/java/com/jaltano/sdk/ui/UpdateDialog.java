/*
 * Update prompt sharing one instance. It shows the update text and turns the action button into an
 * "update now" button.
 */
package com.jaltano.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jaltano.sdk.entity.InitEntity;

/**
 * 更新弹框：显示更新说明，"立即更新"打开更新地址
 */
public class UpdateDialog extends MessageDialogFragment {
    private static final UpdateDialog instance = new UpdateDialog();
    private InitEntity.Update update;

    public static UpdateDialog getInstance() {
        return instance;
    }

    public void setUpdate(InitEntity.Update update) {
        this.update = update;
    }

    @Override
    protected String getMessage() {
        return update == null ? "" : update.msg;
    }

    @Override
    protected void init() {
        super.init();
        // Must follow super.init, which assigns actionButton and hides it.
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText("立即更新");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens update.link with whatever app handles ACTION_VIEW for that URI; the dialog
                // itself stays open.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.link)));
            }
        });
    }
}
