/*
 * Builds a vertical container in code: a bar with a close button and a reload button, over a
 * holder that fills the rest of the space. setAdapter places a BnWebView's WebView into the
 * holder. Button presses are forwarded to the OnAcitonListener, and nothing else happens here on
 * close or reload.
 */
package com.jaltano.sdk.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 带关闭与刷新按钮的网页容器
 */
public class BnBarWebView {
    private final LinearLayout contentView;
    /**
     * Holds at most one WebView; setAdapter clears it before adding.
     */
    private final FrameLayout webHolder;
    private OnAcitonListener listener;

    public interface OnAcitonListener {
        void close();

        void reload();
    }

    public BnBarWebView(Activity activity) {
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        // The boolean picks which listener method the button calls: true calls close and false
        // calls reload.
        bar.addView(button(activity, "关闭", true));
        bar.addView(button(activity, "刷新", false));
        contentView.addView(bar);
        webHolder = new FrameLayout(activity);
        // Height 0 with weight 1 lets the holder take all the height left below the bar.
        contentView.addView(webHolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    private Button button(Activity activity, String text, final boolean close) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses before setOnAcitonListener are ignored.
                if (listener == null) return;
                if (close) {
                    listener.close();
                } else {
                    listener.reload();
                }
            }
        });
        return button;
    }

    public View getContentView() {
        return contentView;
    }

    public void setOnAcitonListener(OnAcitonListener listener) {
        this.listener = listener;
    }

    public void setAdapter(BnWebView webView) {
        // Clearing first means a second setAdapter replaces the page instead of stacking a second
        // WebView.
        webHolder.removeAllViews();
        webHolder.addView(webView.getWebView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
