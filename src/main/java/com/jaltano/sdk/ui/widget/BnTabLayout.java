/*
 * Tab strip for the floating window detail view, with one text tab per FloatSetting. setDat stores
 * the list, and show rebuilds the tabs from it and highlights the first. A tap recolors the tabs
 * and reports the tapped index to the listener, and the index matches the setting's position in
 * the list.
 */
package com.jaltano.sdk.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.entity.InitEntity;

import java.util.List;

/**
 * 悬浮窗详情的标签栏：每个float_setting一个标签
 */
public class BnTabLayout extends LinearLayout {
    private OnSeleteListener listener;
    private List<InitEntity.FloatSetting> settings;

    public interface OnSeleteListener {
        void selete(int tab);
    }

    public BnTabLayout(Activity activity) {
        super(activity);
    }

    public void setOnSeleteListener(OnSeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before show, which reads this list without a null check.
     */
    public void setDat(List<InitEntity.FloatSetting> settings) {
        this.settings = settings;
    }

    public void show() {
        removeAllViews();
        for (int i = 0; i < settings.size(); i++) {
            final int tab = i;
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setText(label(settings.get(i)));
            // Weight 1 along the current orientation gives every tab an equal share. For example,
            // three tabs in a horizontal strip each take a third of the width.
            tabView.setLayoutParams(getOrientation() == VERTICAL
                    ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1)
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tab);
                    // The index is the captured loop value tab, which matches the setting's
                    // position in the list.
                    if (listener != null) listener.selete(tab);
                }
            });
            addView(tabView);
        }
        // The initial highlight does not call the listener. With an empty list there are no
        // children, so nothing is colored.
        select(0);
    }

    private void select(int tab) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == tab ? Color.rgb(255, 120, 0) : Color.DKGRAY);
        }
    }

    /**
     * A non-empty name wins. Otherwise id "1" gives "账号", id "5" gives "客服", and any other id
     * gives "活动". For example, name "" with id "5" gives "客服".
     */
    private static String label(InitEntity.FloatSetting setting) {
        if (setting.name != null && setting.name.length() > 0) return setting.name;
        if ("1".equals(setting.id)) return "账号";
        if ("5".equals(setting.id)) return "客服";
        return "活动";
    }
}
