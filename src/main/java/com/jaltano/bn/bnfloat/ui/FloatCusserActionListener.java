/*
 * Forwards the close action of the service page to onClose of the details dialog it was created
 * with.
 */
package com.jaltano.bn.bnfloat.ui;

import com.jaltano.bn.bnfloat.widget.FloatCusserDefaultLayout;

final class FloatCusserActionListener implements FloatCusserDefaultLayout.OnActionListener {
    private FloatDetailsDialogFragment fragment;

    FloatCusserActionListener(FloatDetailsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void close() {
        fragment.onClose();
    }
}
