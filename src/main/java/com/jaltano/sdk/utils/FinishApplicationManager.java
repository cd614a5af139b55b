/*
 * Handles shutting down the game. over reports the lifecycle stage to the registered listener so
 * it can clean up, and killGame finishes the Activity task stack and then kills the process. over
 * does not kill anything itself, so the caller decides when to call killGame.
 */
package com.jaltano.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/**
 * 结束游戏：通知监听者清理数据，再关闭进程
 */
public class FinishApplicationManager {
    private static final FinishApplicationManager instance = new FinishApplicationManager();
    private OnFinishApplicationListener listener;

    public interface OnFinishApplicationListener {
        void onExitGame(int lifeCycle);
    }

    public static FinishApplicationManager getInstance() {
        return instance;
    }

    public void init(Context context, OnFinishApplicationListener listener) {
        this.listener = listener;
    }

    public void over(int lifeCycle) {
        // With no listener registered this does nothing.
        if (listener != null) listener.onExitGame(lifeCycle);
    }

    public void killGame(Activity activity) {
        // The task's activities are finished before the process is killed.
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }
}
