package com.jaltano.sdk.ui;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jaltano.sdk.utils.BnDialogFragmentManager;

/**
 * 弹框基类：加载getLayoutId的布局，先initDialog再init；显示期间由BnDialogFragmentManager管理
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected View contentView;

    protected abstract int getLayoutId();

    protected void init() {
    }

    protected void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        initDialog();
        init();
        return contentView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        BnDialogFragmentManager.getInstance().add(this);
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        BnDialogFragmentManager.getInstance().remove(this);
    }

    public void onClose() {
        dismissAllowingStateLoss();
    }
}
