/*
 * Forwards actions from the user default layout to the fragment: close dismisses the dialog, and
 * loginOut first dismisses it, then passes the message to the fragment's logout listener if one is
 * set.
 */
package com.jaltano.bn.bnfloat.ui;

import com.jaltano.bn.bnfloat.widget.FloatUserDefaultLayout;

final class FloatUserActionListener implements FloatUserDefaultLayout.OnActionListener {
    private FloatDetailsDialogFragment fragment;

    FloatUserActionListener(FloatDetailsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loginOut(String msg) {
        close();
        if (fragment.loginOutListener != null) {
            fragment.loginOutListener.onLoginOut(msg);
        }
    }

    @Override
    public void close() {
        fragment.onClose();
    }
}
