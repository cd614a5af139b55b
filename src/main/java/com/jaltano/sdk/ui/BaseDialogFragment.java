/*
 * Base for the SDK's dialogs. Subclasses supply a layout id, and onCreateView inflates it, sets up
 * the dialog window and then calls the subclass hook init. onStart then sizes the window to the
 * width the layout root asked for. show and onDismiss keep the dialog registered with
 * BnDialogFragmentManager while it is on screen, so the manager's clear can close it.
 */
package com.jaltano.sdk.ui;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.jaltano.sdk.utils.BnDialogFragmentManager;

/**
 * 弹框基类：加载getLayoutId的布局，先initDialog再init；显示期间由BnDialogFragmentManager管理
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected View contentView;
    /**
     * Captured at inflation and read in onStart to size the dialog window.
     */
    private ViewGroup.LayoutParams layoutParams;

    protected abstract int getLayoutId();

    protected void init() {
    }

    protected void initDialog() {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));//主题背景的内边距会裁掉内容
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating against a throwaway FrameLayout with attachToRoot false makes the inflater
        // build LayoutParams from the root's layout_width and layout_height; a null parent would
        // drop them.
        contentView = inflater.inflate(getLayoutId(), new FrameLayout(getActivity()), false);//保留根布局的宽高
        layoutParams = contentView.getLayoutParams();
        // The window feature has to be requested before the dialog's content is set, which happens
        // after onCreateView returns, so initDialog runs here and ahead of the subclass init.
        initDialog();
        init();
        return contentView;
    }

    /**
     * 弹框按布局给定的宽度显示，不超过屏幕
     */
    @Override
    public void onStart() {
        super.onStart();
        // Only a fixed pixel width is applied. MATCH_PARENT and WRAP_CONTENT are negative and skip
        // this. For example, a width of 1200 on a 1080-pixel screen gives 1080, while the height
        // is passed through unchanged.
        if (layoutParams.width > 0) {
            getDialog().getWindow().setLayout(Math.min(layoutParams.width, getResources().getDisplayMetrics().widthPixels), layoutParams.height);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Registered before super.show, so the dialog can be found by clear even before it is
        // shown.
        BnDialogFragmentManager.getInstance().add(this);
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        BnDialogFragmentManager.getInstance().remove(this);
    }

    public void onClose() {
        // Allows closing after the host Activity has saved its state, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss();
    }
}
