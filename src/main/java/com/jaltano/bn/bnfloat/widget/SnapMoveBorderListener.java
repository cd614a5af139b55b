/*
 * Links the auto-hide edge move to docking: it marks the ball as animating while it moves, then
 * clears the flag and snaps left for direction 0 or right for 1.
 */
package com.jaltano.bn.bnfloat.widget;

import com.jaltano.bn.bnfloat.FloatAnimManager;

final class SnapMoveBorderListener implements FloatAnimManager.OnFloatMoveBorder {

    private AutoHideRunnable hideRunnable;

    SnapMoveBorderListener(AutoHideRunnable runnable) {
        this.hideRunnable = runnable;
    }

    @Override
    public void onMoveStart() {
        hideRunnable.floatView.animating = true;
    }

    @Override
    public void onMoveEnd(int direction) {
        hideRunnable.floatView.animating = false;
        // Any other direction leaves the ball undocked at full width.
        if (0 == direction) {
            // 自动贴到左边
            hideRunnable.floatView.snapToLeft();
        } else if (1 == direction) {
            // 自动贴到右边
            hideRunnable.floatView.snapToRight();
        }
    }
}
