/*
 * Builds the service page in code: a vertical list with one inflated row per service entry from
 * the account info, then a close button that reports to the registered listener. initView must run
 * before getContentView, which returns null until then.
 */
package com.jaltano.bn.bnfloat.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaltano.bn.bnfloat.adapter.ServiceInfoHolder;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils.BnDefaultDataUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 悬浮窗客服页：账号信息中的客服列表
 */
public class FloatCusserDefaultLayout {
    private final Activity activity;
    private LinearLayout contentView;
    private OnActionListener listener;

    public interface OnActionListener {
        void close();
    }

    public FloatCusserDefaultLayout(Activity activity) {
        this.activity = activity;
    }

    public void initView() {
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        // service_info of the judged account info must be non-null, since its size is read.
        AccountInfoEntity info = BnDefaultDataUtils.judgeAccountInfo(BnSdkData.getInstance().getAccountInfo());
        for (int i = 0; i < info.service_info.size(); i++) {
            ServiceInfoHolder holder = new ServiceInfoHolder(activity, UIManager.getLayout(activity, "bn_item_service"), contentView);
            // Each row gets its index in service_info as position.
            holder.position = i;
            holder.setData(info.service_info.get(i));
            contentView.addView(holder.itemView);
        }
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after initView; with none
                // set, the button does nothing.
                if (listener != null) listener.close();
            }
        });
        contentView.addView(close);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public View getContentView() {
        return contentView;
    }
}
