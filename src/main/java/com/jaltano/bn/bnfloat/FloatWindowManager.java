/*
 * Keeps at most one floating ball and the Activity it belongs to. show reuses the ball for the
 * same Activity and otherwise replaces it. A tap, meaning a press and release with no move
 * callback between them, opens the details dialog on that Activity. The dialog's logout action
 * calls IBnSdk logout with the stored login callback.
 */
package com.jaltano.bn.bnfloat;

import android.app.Activity;

import com.jaltano.bn.bnfloat.ui.FloatDetailsDialogFragment;
import com.jaltano.bn.bnfloat.widget.FloatWindowSmallView;
import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ToastUtils;

/**
 * 悬浮球管理：显示、隐藏、移除；点击（按下后没有移动就抬起）打开悬浮窗详情
 */
public class FloatWindowManager {
    private static final FloatWindowManager instance = new FloatWindowManager();
    private FloatWindowSmallView floatView;
    private Activity activity;

    public interface OnLoginOutListener {
        void onLoginOut(String msg);
    }

    public static FloatWindowManager getInstance() {
        return instance;
    }

    public void show(Activity activity) {
        // For the same Activity, the existing view is only made visible, not re-attached.
        if (floatView != null && this.activity == activity) {
            floatView.makeVisible();
            return;
        }
        // A ball tied to another Activity is removed before the new one is built.
        close();
        this.activity = activity;
        floatView = new FloatWindowSmallView(activity);
        floatView.setFloatEventListener(new FloatEventListener() {
            // Reset on every press; a single move callback is enough to suppress the tap.
            private boolean moved;

            @Override
            public void floatDown(float x, float y) {
                moved = false;
            }

            @Override
            public void floatMove(float x, float y) {
                moved = true;
            }

            @Override
            public void floatUp(float x, float y) {
                if (!moved) openDetails();
            }
        });
        floatView.attachToWindow();
    }

    /**
     * 回到前台时重新显示被隐藏的悬浮球
     */
    public void resume() {
        if (floatView != null && floatView.isRemoved()) floatView.makeVisible();
    }

    public void hide() {
        if (floatView != null) floatView.makeInvisible();
    }

    public void close() {
        if (floatView != null) {
            floatView.detachFromWindow();
            floatView = null;
        }
    }

    private void openDetails() {
        FloatDetailsDialogFragment fragment = FloatDetailsDialogFragment.newInstance();
        fragment.setLoginOutListener(new OnLoginOutListener() {
            @Override
            public void onLoginOut(String msg) {
                IBnSdk.getInstance().logout(BnSdkStateManager.getInstance().loginCallBack);
                ToastUtils.show(msg);
            }
        });
        // Uses the Activity from the last show.
        fragment.show(activity.getFragmentManager(), "bn_float_details");
    }
}
