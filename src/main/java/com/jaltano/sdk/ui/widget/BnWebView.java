/*
 * Wraps a JavaScript-enabled WebView and catches navigation to links using the custom bnsdk
 * scheme. Those links are handed to OnBnInterceptListener by host, and ordinary links load as
 * usual.
 */
package com.jaltano.sdk.ui.widget;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SDK的网页：H5页面通过 bnsdk://close?type=、bnsdk://go?url=&redirect_url=、bnsdk://chgpwd?openid= 通知SDK
 */
public class BnWebView {
    private final WebView webView;
    private OnBnInterceptListener listener;

    public interface OnBnInterceptListener {
        void interceptClos(int type);

        void interceptGo(String url, String redirectUrl);

        void interceptChgpwd(String openid);
    }

    public BnWebView(Activity activity, String tag) {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link itself.
                return intercept(url);
            }
        });
    }

    /**
     * @return 是否为SDK的链接
     */
    boolean intercept(String url) {
        Uri uri = Uri.parse(url);
        // Non-bnsdk links, or any link while no listener is set, return false so the WebView loads
        // them normally.
        if (!"bnsdk".equals(uri.getScheme()) || listener == null) return false;
        if ("close".equals(uri.getHost())) {
            String type = uri.getQueryParameter("type");
            listener.interceptClos(type == null ? 0 : Integer.parseInt(type));
        } else if ("go".equals(uri.getHost())) {
            listener.interceptGo(uri.getQueryParameter("url"), uri.getQueryParameter("redirect_url"));
        } else if ("chgpwd".equals(uri.getHost())) {
            listener.interceptChgpwd(uri.getQueryParameter("openid"));
        }
        // A bnsdk link with an unknown host still returns true, so it is swallowed without any
        // callback.
        return true;
    }

    public void setOnBnInterceptListener(OnBnInterceptListener listener) {
        this.listener = listener;
    }

    public void setScrollShow(boolean show) {
        webView.setVerticalScrollBarEnabled(show);
        webView.setHorizontalScrollBarEnabled(show);
    }

    public WebView getWebView() {
        return webView;
    }
}
