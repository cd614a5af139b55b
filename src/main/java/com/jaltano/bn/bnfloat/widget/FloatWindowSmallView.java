/*
 * Shows a 48dp draggable floating ball as a window added through the activity's window manager,
 * keeps it on screen while dragged, and docks it to a side when it is pushed past an edge. Touches
 * flow from onTouchEvent through handleTouchMove, which writes layoutParams.x and y, to the snap
 * methods, which shrink the window to a third of its width and swap in an edge image. A one-second
 * handler tick in AutoHideRunnable, started by scheduleHide and stopped by cancelHideTimer, moves
 * an idle undocked ball to an edge after three ticks. The animating flag, set through the snap and
 * edge-move callbacks, makes touches go unconsumed until the animation finishes.
 */
package com.jaltano.bn.bnfloat.widget;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltano.bn.bnfloat.FloatAnimManager;
import com.jaltano.bn.bnfloat.FloatEventListener;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.UIManager;

/**
 * 悬浮窗的小窗口的view
 */
public final class FloatWindowSmallView extends LinearLayout {
    /**
     * 悬浮小球的宽度
     */
    int viewWidth;
    /**
     * 悬浮小球的高度
     */
    private int viewHeight;
    /**
     * 系统状态栏的高度
     */
    private float statusBarHeight;
    /**
     * 用于更新小悬浮窗的位置
     */
    WindowManager windowManager;
    /**
     * 小的 View 的实例。
     */
    private ImageView iconView;
    /**
     * 小悬浮窗View的参数
     */
    WindowManager.LayoutParams layoutParams;
    /**
     * 手势滑动监听接口
     */
    private FloatEventListener listener;
    /*
     * touchState 手指触碰状态
     * TOUCH_DOWN = 0;
     * TOUCH_LONG_PRESSED_DOWN = 1;
     * TOUCH_MOVE = 2
     */
    private int touchState = TOUCH_DOWN;
    private static final int TOUCH_DOWN = 0;
    private static final int TOUCH_LONG_PRESSED_DOWN = 1;
    private static final int TOUCH_MOVE = 2;
    /**
     * 用于记录开始时候的X,Y坐标
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private int[] screenLocation = new int[2];
    /**
     * float 是否被吸附 默认否
     */
    private boolean docked = false;
    /**
     * 动画效果正在进行中
     */
    boolean animating = false;
    /**
     * 是否已经removeFromWindow了
     */
    private boolean removed = true;
    /**
     * 文本计时器 3秒隐藏
     */
    int hideCountdown = 3;
    /**
     * 是否SchedulTimer过 默认否
     */
    boolean hideScheduled = false;
    /**
     * 引用的Activity（当前Activity）
     */
    private Activity activity;
    Handler handler;
    private Context context;
    private View contentView; // content view of the current activity
    /**
     * 文本计时器 执行
     */
    private Runnable hideTask = new AutoHideRunnable(this);
    /**
     * 记录当前手指位置在内容区域中的实时坐标
     */
    float rawTouchX;
    private float rawTouchY;

    /**
     * Only an Activity context is set up; any other context leaves windowManager, handler,
     * layoutParams and the icon unset, so callers must pass an Activity before using the other
     * methods.
     */
    public FloatWindowSmallView(Context context) {
        super(context);


        this.context = context;
        if (!(context instanceof Activity)) {
            return;
        }
        this.activity = (Activity) context;
        windowManager = activity.getWindowManager();
        handler = new Handler();
        initViews();
        initLayoutParams();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        setClipChildren(false);
        // Width and height are equal; the worked numbers below take a 144 px ball, which gives a
        // 48 px docked width.
        viewWidth = DisplayUtils.dp2px(context, 48);
        viewHeight = DisplayUtils.dp2px(context, 48);
        setLayoutParams(new ViewGroup.LayoutParams(viewWidth, viewHeight));

        iconView = new ImageView(activity);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iconView.setLayoutParams(params);

        // The isShowBnInfo flag picks between the two image sets here, in the undock on
        // ACTION_DOWN and in both snap methods, so all of these places must stay in step.
        if (SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
            iconView.setImageResource(UIManager.getDrawable(getContext(), BnR.drawable.floatLogo));
        } else {
            iconView.setImageResource(UIManager.getDrawable(getContext(), BnR.drawable.floatPlain));
        }
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(iconView);
        // The content view's screen position is the origin that toWindowX and toWindowY measure
        // touches from.
        contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * 初始化View的参数
     */
    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        // FLAG_LAYOUT_NO_LIMITS lets the window sit partly off screen, FLAG_NOT_TOUCH_MODAL passes
        // touches outside it to the windows behind, and FLAG_NOT_FOCUSABLE leaves key input with
        // the activity.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        // With LEFT|TOP gravity, x and y are pixel offsets of the window's top-left corner from
        // the screen's top-left, which every clamp and snap below assumes.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The ball starts at x 0 halfway down the display; on a 2340 px tall screen y is 1170.
        layoutParams.y = dm.heightPixels / 2;
        // The status bar height shortens the vertical range the drag clamp in ACTION_MOVE allows.
        statusBarHeight = DeviceInfoManager.getInstance().getStatusBarHeight();
    }

    /**
     * AttachToWindow
     */
    public final void attachToWindow() {
        // The countdown starts only on the change from removed to shown; removed is cleared even
        // when addView throws.
        if (removed) {
            scheduleHide();
        }
        try {
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        removed = false;
    }

    /**
     * 设置visibility为true
     */
    public final void makeVisible() {

        // Like attachToWindow, but only toggles visibility, so the window stays added.
        if (removed) {
            scheduleHide();
        }

        setVisibility(VISIBLE);
        removed = false;
    }

    /**
     * 设置visibility为false
     */
    public final void makeInvisible() {
        // Cancelling only while shown keeps the timer paired with the removed flag; the view stays
        // in the window manager while GONE.
        if (!removed) {
            cancelHideTimer();
        }

        setVisibility(GONE);
        removed = true;
    }

    /**
     * DetachFromWindow
     */
    public final void detachFromWindow() {
        if (!removed) {
            cancelHideTimer();
        }
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed removeView is logged and the view is still marked removed.
        removed = true;
    }

    /**
     * 将触摸点的屏幕X坐标转换为相对内容区域的X坐标。
     *
     * @param event motionEvent
     */
    private float toWindowX(MotionEvent event) {
        int[] location = new int[2];
        // Subtracts the content view's left edge from the raw screen X; with the content at screen
        // x 0, a touch at raw 300 gives 300.
        contentView.getLocationOnScreen(location);
        return event.getRawX() - location[0];
    }

    private float toWindowY(MotionEvent event) {
        int[] location = new int[2];
        contentView.getLocationOnScreen(location);
        // Subtracts the content view's top and adds the action bar height; raw Y 900 with the
        // content top at 96 and no action bar gives 804.
        int actionBarHeight = (activity.getActionBar() == null ? 0
                : activity.getActionBar().getHeight());
        return event.getRawY() - location[1] + actionBarHeight;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // While a snap or edge move runs, the event is not consumed and neither the position nor
        // touchState changes.
        if (animating) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every press starts in TOUCH_LONG_PRESSED_DOWN, so a tap with no move still
                // reaches handleTouchUp on ACTION_UP and calls floatUp.
                touchState = TOUCH_LONG_PRESSED_DOWN;
                // cancel the timer used to hide the float
                cancelHideTimer();
                // 手指按下时记录开始时的X,Y坐标
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                // These content-relative values are the baseline the slop check in ACTION_MOVE
                // compares against, and with touchOffsetX/Y they let handleTouchMove keep the same
                // point of the ball under the finger.
                rawTouchX = toWindowX(event);
                rawTouchY = toWindowY(event);

                try {
                    if (docked) {
                        // restore the full size of the docked float
                        if (layoutParams.width < viewWidth) {
                            layoutParams.width = viewWidth;
                            // Widening a third-width window can push it past the right edge, so x
                            // is clamped into 0 to screenWidth - viewWidth; docked right at 1032
                            // on a 1080 px screen, it becomes 936.
                            if (layoutParams.x < 0) {
                                layoutParams.x = 0;
                            } else if (layoutParams.x > windowManager.getDefaultDisplay().getWidth() - viewWidth) {
                                layoutParams.x = windowManager.getDefaultDisplay().getWidth() - viewWidth;
                            }
                            windowManager.updateViewLayout(this, layoutParams);
                        }

                        if (SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
                            iconView.setImageResource(UIManager.getDrawable(getContext(), BnR.drawable.floatLogo));
                        } else {
                            iconView.setImageResource(UIManager.getDrawable(getContext(), BnR.drawable.floatPlain));
                        }

                        // The grip offset was measured in the narrow window. On the left edge it
                        // becomes the touch X, so the next move sets x to the finger's travel; on
                        // the right the window's left edge moved two thirds of viewWidth left (96
                        // for 144), so a grip at 10 becomes 106.
                        if (layoutParams.x <= 0) {
                            touchOffsetX = rawTouchX;
                        } else if (layoutParams.x >= windowManager.getDefaultDisplay().getWidth() - viewWidth) {
                            touchOffsetX += (viewWidth / 1.5);
                        }
                        // With docked cleared, this gesture's UP restarts the hide countdown
                        // unless the drag docks the ball again.
                        docked = false;
                    }
                    if (null != listener) {
                        listener.floatDown(rawTouchX, rawTouchY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    if (touchState == TOUCH_LONG_PRESSED_DOWN) {
                        // A 20 px slop stops a tap from moving the ball: moves within it leave the
                        // press as it is, and the first MOVE past it switches to TOUCH_MOVE.
                        if (Math.abs(toWindowX(event) - rawTouchX) > 20.0F
                                || Math.abs(toWindowY(event) - rawTouchY) > 20.0F) {
                            rawTouchX = toWindowX(event);
                            rawTouchY = toWindowY(event);
                            handleTouchMove();
                        } else {
                            break;
                        }
                    } else if (touchState == TOUCH_MOVE) {
                        rawTouchX = toWindowX(event);
                        rawTouchY = toWindowY(event);
                        handleTouchMove();
                    } else {
                        // TOUCH_DOWN here means a snap already ended this gesture, so its later
                        // moves are ignored until the next press.
                        return true;
                    }

                    // After the move, y is clamped between 0 and the display height minus the ball
                    // and status bar; 2340 - 144 - 72 gives 2124.
                    if (layoutParams.y < 0) {
                        layoutParams.y = 0;
                        windowManager.updateViewLayout(this, layoutParams);
                    } else if (layoutParams.y > (windowManager.getDefaultDisplay().getHeight() - viewHeight
                            - statusBarHeight)) {
                        layoutParams.y = (int) (windowManager.getDefaultDisplay().getHeight() - viewHeight
                                - statusBarHeight);

                        windowManager.updateViewLayout(this, layoutParams);
                    }

                    // Crossing either screen edge docks the ball and ends the gesture; docked is
                    // set before handleTouchUp in both branches so it skips the hide countdown,
                    // and the snap's middle callback sets it again once the window is narrowed.
                    if (layoutParams.x < 0) {
                        docked = true;
                        snapToLeft();
                        handleTouchUp();
                        return true;
                    } else if (layoutParams.x > windowManager.getDefaultDisplay().getWidth() - viewWidth) {
                        snapToRight();
                        docked = true;
                        handleTouchUp();
                        return true;
                    }
                    // Reached only when no snap happened, so later moves in this gesture skip the
                    // slop check.
                    touchState = TOUCH_MOVE;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Skipped when a snap already ended the gesture, so floatUp is not sent twice.
                if (touchState != TOUCH_DOWN) {
                    handleTouchUp();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends and the hide countdown starts again, but it is no tap, so
                // the listener gets no floatUp.
                if (touchState != TOUCH_DOWN) {
                    touchState = TOUCH_DOWN;
                    if (!docked) scheduleHide();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Touch up 后的动作
     */
    private void handleTouchUp() {
        // Resets the state, then restarts the countdown only for an undocked ball lying fully on
        // screen; both snap paths reach here with docked already true.
        touchState = TOUCH_DOWN;
        if (!docked) {
            if (layoutParams.x >= 0 && layoutParams.x <= (windowManager.getDefaultDisplay().getWidth() - viewWidth)) {
                scheduleHide();
            }
        }
        if (null != listener) {
            listener.floatUp(rawTouchX, rawTouchY);
        }
    }

    /**
     * Touch move 后的动作
     */
    private void handleTouchMove() {
        try {
            if (null != listener) {
                listener.floatMove(rawTouchX, rawTouchY);
            }
            // floatMove is sent before the window moves; the new corner is the touch minus the
            // grip offset, so a touch at 500 with a grip of 40 puts x at 460.
            layoutParams.x = (int) (rawTouchX - touchOffsetX);
            layoutParams.y = (int) (rawTouchY - touchOffsetY);
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 吸到左边
     */
    final void snapToLeft() {
        // At the animation's midpoint the window goes to x 0 at a third of its width with the
        // left-edge image and is marked docked; error applies the same end state, so the ball
        // docks even when the animation fails, while start sets animating and end and cancel clear
        // it.
        FloatAnimManager.translateAndBack(this,
                0, -viewWidth, 0, 0, 400, 200, new FloatAnimManager.OnFloatAnimListener() {
                    @Override
                    public void start(Animator animator) {
                        animating = true;
                    }

                    @Override
                    public void cancel(Animator animator) {
                        animating = false;
                    }

                    @Override
                    public boolean middle(Animator animator) {
                        try {

                            layoutParams.x = 0;
                            // Integer division: a 144 px ball docks 48 px wide, and a 100 px ball
                            // would dock 33 px wide.
                            layoutParams.width = viewWidth / 3;
                            windowManager.updateViewLayout(FloatWindowSmallView.this, layoutParams);

                            if (SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
                                iconView.setImageResource(UIManager.getDrawable(getContext(), BnR.drawable.floatLogoLeft));
                            } else {
                                iconView.setImageResource(UIManager.getDrawable(getContext(), BnR.drawable.floatPlainLeft));
                            }

                            docked = true;
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }

                    @Override
                    public void end(Animator animator) {
                        animating = false;

                    }

                    @Override
                    public void error(String msg) {
                        animating = false;
                        try {

                            layoutParams.x = 0;
                            layoutParams.width = viewWidth / 3;
                            windowManager.updateViewLayout(FloatWindowSmallView.this, layoutParams);

                            if (SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
                                iconView.setImageResource(UIManager.getDrawable(getContext(), BnR.drawable.floatLogoLeft));
                            } else {
                                iconView.setImageResource(UIManager.getDrawable(getContext(), BnR.drawable.floatPlainLeft));
                            }

                            docked = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 吸到右边
     */
    final void snapToRight() {
        // Mirrors snapToLeft for the right edge, with the same callbacks and the same end state on
        // error.
        FloatAnimManager.translateAndBack(this,
                0, viewWidth, 0, 0, 400, 200, new FloatAnimManager.OnFloatAnimListener() {

                    @Override
                    public void start(Animator animator) {
                        animating = true;
                    }

                    @Override
                    public void cancel(Animator animator) {
                        animating = false;
                    }

                    @Override
                    public boolean middle(Animator animator) {
                        try {

                            // x is the screen width minus the narrow width, so the third-width
                            // window sits flush against the right edge: 1080 - 48 = 1032.
                            layoutParams.x = windowManager.getDefaultDisplay().getWidth() - viewWidth / 3;
                            layoutParams.width = viewWidth / 3;
                            windowManager.updateViewLayout(FloatWindowSmallView.this, layoutParams);

                            if (SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
                                iconView.setImageResource(UIManager.getDrawable(getContext(), BnR.drawable.floatLogoRight));
                            } else {
                                iconView.setImageResource(UIManager.getDrawable(getContext(), BnR.drawable.floatPlainRight));
                            }

                            docked = true;
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }

                    @Override
                    public void end(Animator animator) {
                        animating = false;
                    }

                    @Override
                    public void error(String msg) {
                        animating = false;
                        try {
                            layoutParams.x = windowManager.getDefaultDisplay().getWidth() - viewWidth / 3;
                            layoutParams.width = viewWidth / 3;
                            windowManager.updateViewLayout(FloatWindowSmallView.this, layoutParams);

                            if (SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
                                iconView.setImageResource(UIManager.getDrawable(getContext(), BnR.drawable.floatLogoRight));
                            } else {
                                iconView.setImageResource(UIManager.getDrawable(getContext(), BnR.drawable.floatPlainRight));
                            }

                            docked = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 得到小悬浮窗的中心位置
     *
     * @return int[]
     */
    public final int[] getCenterOnScreen() {
        // The returned array is the screenLocation field, overwritten by each call, so callers
        // must copy it before calling again; a top-left corner at (0, 1170) with a 144 px ball
        // gives (72, 1242).
        iconView.getLocationOnScreen(screenLocation);
        screenLocation[0] = screenLocation[0] + (viewWidth / 2);
        screenLocation[1] = screenLocation[1] + (viewHeight / 2);
        return screenLocation;
    }

    public final int getHalfWidth() {
        return this.viewWidth / 2;
    }

    public final int getHalfHeight() {
        return this.viewHeight / 2;
    }

    /**
     * Cancel the timer to hide the float
     */
    final void cancelHideTimer() {
        // Resetting to 3 and clearing hideScheduled lets a later scheduleHide run a full
        // three-tick countdown; AutoHideRunnable calls this before its edge move, which ends its
        // loop.
        hideCountdown = 3;
        hideScheduled = false;
        handler.removeCallbacks(hideTask);
    }

    /**
     * SchedulTimer移除窗口
     */
    private void scheduleHide() {
        // The guard stops a second post while a countdown runs, which would otherwise tick it
        // twice per second.
        if (!hideScheduled) {
            hideScheduled = true;
            handler.postDelayed(hideTask, 1000);
        }
    }

    public final boolean isRemoved() {
        return this.removed;
    }

    private boolean isDocked() {
        return this.docked;
    }

    private boolean isAnimating() {
        return this.animating;
    }


    /**
     * The listener may stay null, since every call into it is null-checked.
     */
    public final void setFloatEventListener(FloatEventListener listener) {
        this.listener = listener;
    }
}
