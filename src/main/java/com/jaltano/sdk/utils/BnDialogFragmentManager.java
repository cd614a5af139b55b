/*
 * Tracks the SDK dialogs that are currently on screen. BaseDialogFragment adds itself in show and
 * removes itself in onDismiss, and clear closes everything still tracked.
 */
package com.jaltano.sdk.utils;

import android.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录正在显示的SDK弹框，clear时全部关闭
 */
public class BnDialogFragmentManager {
    private static final BnDialogFragmentManager instance = new BnDialogFragmentManager();
    private final List<DialogFragment> dialogs = new ArrayList<>();

    public static BnDialogFragmentManager getInstance() {
        return instance;
    }

    public void init() {
        dialogs.clear();
    }

    public void add(DialogFragment dialog) {
        // Showing the same instance twice keeps a single entry.
        if (!dialogs.contains(dialog)) dialogs.add(dialog);
    }

    public void remove(DialogFragment dialog) {
        dialogs.remove(dialog);
    }

    public void clear() {
        // Walks a copy, because dismissing can call onDismiss, which removes entries from the
        // list.
        for (DialogFragment dialog : new ArrayList<>(dialogs)) {
            try {
                dialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                // One failing dismissal is logged and does not stop the rest from closing.
                e.printStackTrace();
            }
        }
        dialogs.clear();
    }
}
