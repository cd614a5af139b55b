/*
 * Runs once in portrait after layout to pin the dialog's size. When the content container first
 * has a positive height, it stores the decor height in the fragment's verticalHeight and
 * unregisters itself. It then sets the window to full width and that height and fixes the
 * container to its measured pixel size.
 */
package com.jaltano.bn.bnfloat.ui;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.jaltano.sdk.statistics.BnLog;

final class FloatDetailsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private FloatDetailsDialogFragment fragment;

    FloatDetailsLayoutListener(FloatDetailsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes where the container still has zero height are ignored, so the listener
        // stays registered until a real measurement exists.
        if (fragment.webContainer != null && fragment.webContainer.getHeight() > 0) {
            BnLog.easyLog("FloatDetailsDialogFragment", "the change content high is: "
                    + fragment.webContainer.getHeight() + "  the window high is: "
                    + fragment.getDialog().getWindow().getDecorView().getHeight()
                    + "   verticalHigh is:" + fragment.verticalHeight);
            fragment.verticalHeight = fragment.getDialog().getWindow().getDecorView().getHeight();
            fragment.webContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            fragment.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, fragment.verticalHeight);
            // Fixed pixel params replace the weight-based ones, so the content keeps this size
            // instead of reflowing.
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(fragment.webContainer.getWidth(), fragment.webContainer.getHeight());
            fragment.webContainer.setLayoutParams(contentParams);
        }
    }
}
