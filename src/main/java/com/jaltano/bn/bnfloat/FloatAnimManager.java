/*
 * Animates the floating ball. moveToBorder moves the window itself by stepping LayoutParams.x
 * towards the nearer screen edge and pushing each value to the WindowManager. translateAndBack
 * moves only the view's translation out, asks the listener at the midpoint whether to go on, then
 * slides back to zero. Both methods are static and keep no state outside their animators and
 * listeners.
 */
package com.jaltano.bn.bnfloat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

/**
 * 悬浮球动画：移到屏幕边缘；吸边（滑出一段，middle中吸附，再滑回）
 */
public class FloatAnimManager {

    public interface OnFloatMoveBorder {
        void onMoveStart();

        /**
         * @param direction 0 左边，1 右边
         */
        void onMoveEnd(int direction);
    }

    /**
     * end is reported once for every run that starts, whether it is cancelled, stopped at the
     * middle or completed; error is reported only when building or starting the first animator
     * throws.
     */
    public interface OnFloatAnimListener {
        void start(Animator animator);

        void cancel(Animator animator);

        /**
         * 动画的中间点，返回false时不再继续后半段
         */
        boolean middle(Animator animator);

        void end(Animator animator);

        void error(String msg);
    }

    /**
     * 移到离手指较近的一边
     */
    public static void moveToBorder(final View view, final WindowManager windowManager, final WindowManager.LayoutParams params,
                                    float rawX, int viewWidth, final OnFloatMoveBorder listener) {
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // Example: width 1080 and rawX 600 gives 600 >= 540, so direction 1 and the right edge.
        final int direction = rawX < screenWidth / 2f ? 0 : 1;
        // The right-hand target keeps the whole ball on screen, e.g. 1080 - 120 = 960.
        ValueAnimator animator = ValueAnimator.ofInt(params.x, direction == 0 ? 0 : screenWidth - viewWidth);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.x = (Integer) animation.getAnimatedValue();
                try {
                    // updateViewLayout throws once the view is off the window. Cancelling stops
                    // further frames, and the animator still calls onAnimationEnd, so onMoveEnd
                    // runs.
                    windowManager.updateViewLayout(view, params);
                } catch (Exception e) {
                    animation.cancel();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onMoveStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onMoveEnd(direction);
            }
        });
        animator.start();
    }

    /**
     * 从(fromX, fromY)平移到(toX, toY)用时outTime，middle后用backTime平移回原处
     */
    public static void translateAndBack(final View view, int fromX, int toX, int fromY, int toY, int outTime, final int backTime,
                                        final OnFloatAnimListener listener) {
        try {
            final ObjectAnimator out = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, fromX, toX),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, fromY, toY));
            out.setDuration(outTime);
            out.addListener(new AnimatorListenerAdapter() {
                // Set by onAnimationCancel, which Android always follows with onAnimationEnd.
                private boolean canceled;

                @Override
                public void onAnimationStart(Animator animation) {
                    listener.start(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                    listener.cancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // After a cancel, middle is skipped. In both early cases the translation snaps
                    // to zero and end is still reported.
                    if (canceled || !listener.middle(animation)) {
                        view.setTranslationX(0);
                        view.setTranslationY(0);
                        listener.end(animation);
                        return;
                    }
                    // Starts from the current translation, not toX and toY, so the back half
                    // begins wherever middle left the view.
                    ObjectAnimator back = ObjectAnimator.ofPropertyValuesHolder(view,
                            PropertyValuesHolder.ofFloat(View.TRANSLATION_X, view.getTranslationX(), 0),
                            PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, view.getTranslationY(), 0));
                    back.setDuration(backTime);
                    back.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // end receives the back animator here, but the out animator on the
                            // early path.
                            listener.end(animation);
                        }
                    });
                    back.start();
                }
            });
            out.start();
        } catch (Exception e) {
            listener.error(e.getMessage());
        }
    }
}
