package com.jaltano.bn.bnfloat.widget;

import com.jaltano.bn.bnfloat.FloatAnimManager;
import com.jaltano.sdk.statistics.BnLog;

final class AutoHideRunnable implements Runnable {

    final FloatWindowSmallView outer;

    AutoHideRunnable(FloatWindowSmallView owner) {
        this.outer = owner;
    }

    @Override
    public final void run() {
        // This guard stops a tick from running after cancelHideTimer cleared the flag.
        if (outer.hideScheduled) {
            outer.hideCountdown--;
            // With a count of 3, the ticks run 3→2→1→0, and the float moves on the third second.
            if (outer.hideCountdown > 0) {
                outer.handler.postDelayed(this, 1000);
            } else {
                // move the float to the screen edge when the countdown ends
                BnLog.easyLog("FloatWindowSmallView", "the float move to boundary use amin");
                // Cleared before animating, so a new press or show starts a fresh countdown.
                outer.cancelHideTimer();
                FloatAnimManager.a(outer, outer.windowManager, outer.layoutParams,
                        outer.rawTouchX, outer.viewWidth, new SnapMoveBorderListener(this));
            }
        }
    }
}
