/*
 * Ticks the floating ball's idle countdown once a second on its handler; when the count reaches
 * zero it stops the timer and starts the edge move, whose listener then snaps the ball.
 */
package com.jaltano.bn.bnfloat.widget;

import com.jaltano.bn.bnfloat.FloatAnimManager;
import com.jaltano.sdk.statistics.BnLog;

final class AutoHideRunnable implements Runnable {

    final FloatWindowSmallView floatView;

    AutoHideRunnable(FloatWindowSmallView floatView) {
        this.floatView = floatView;
    }

    @Override
    public final void run() {
        if (floatView.hideScheduled) {
            floatView.hideCountdown--;
            // From 3 the ticks at one, two and three seconds leave 2, 1 and 0, so the edge move
            // starts three seconds after scheduleHide.
            if (floatView.hideCountdown > 0) {
                floatView.handler.postDelayed(this, 1000);
            } else {
                // move the float to the screen edge when the countdown ends
                BnLog.easyLog("FloatWindowSmallView", "the float move to boundary use amin");
                floatView.cancelHideTimer();
                FloatAnimManager.moveToBorder(floatView, floatView.windowManager, floatView.layoutParams,
                        floatView.rawTouchX, floatView.viewWidth, new SnapMoveBorderListener(this));
            }
        }
    }
}
