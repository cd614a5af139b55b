/*
 * Shared body of the text-and-OK dialogs. init fills the text view from getMessage, makes OK close
 * the dialog and hides the extra action button. Subclasses that need that button show it after
 * super.init. On dismissal the dialog first leaves BnDialogFragmentManager through the base class
 * and then notifies its InitDismissListener.
 */
package com.jaltano.sdk.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltano.sdk.utils.UIManager;

/**
 * 提示弹框（错误、更新、公告）：一段文字、确定按钮与可选的操作按钮，关闭时通知InitDismissListener
 */
public abstract class MessageDialogFragment extends BaseDialogFragment {
    private InitDismissListener dismissListener;
    protected Button actionButton;

    /**
     * 弹框显示的文字
     */
    protected abstract String getMessage();

    public void setDismissListener(InitDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    protected int getLayoutId() {
        // The layout and view ids are looked up by resource name through UIManager instead of
        // through a generated R class.
        return UIManager.getLayout(getActivity(), "bn_dialog_message");
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) contentView.findViewById(UIManager.getID(getActivity(), "bn_dialog_text"))).setText(getMessage());
        contentView.findViewById(UIManager.getID(getActivity(), "bn_dialog_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        // Hidden by default. A subclass that wants it must call super.init first, because that is
        // where this field is assigned.
        actionButton = contentView.findViewById(UIManager.getID(getActivity(), "bn_dialog_action"));
        actionButton.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal path, the OK button, onClose or BnDialogFragmentManager.clear,
        // after the base class has unregistered the dialog.
        if (dismissListener != null) dismissListener.dismiss();
    }
}
