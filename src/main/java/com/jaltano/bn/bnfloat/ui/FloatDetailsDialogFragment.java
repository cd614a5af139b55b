/*
 * Shows a dialog anchored to the bottom-left with a strip of tabs built from the init data's float
 * settings and a content area that holds either a toolbar web view loading the tab's URL or one of
 * two native layouts. init measures and lays out the views for the current orientation, then
 * setupTabs filters the settings and selects tab 0. selete, loadTabUrl and the ensure methods
 * share selectedTab, floatSettings, webView and webContainer. Page callbacks can close the dialog,
 * open hidden web views or report a password change through loginOutListener. onDismiss destroys
 * the current tab's web view and the hidden ones.
 */
package com.jaltano.bn.bnfloat.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaltano.bn.bnfloat.FloatWindowManager;
import com.jaltano.bn.bnfloat.widget.FloatCusserDefaultLayout;
import com.jaltano.bn.bnfloat.widget.FloatUserDefaultLayout;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.widget.BnBarWebView;
import com.jaltano.sdk.ui.widget.BnTabLayout;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the tab-selection listener and as the intercept listener of every BnWebView it creates,
 * so tab clicks and page callbacks all arrive in this class.
 */
public final class FloatDetailsDialogFragment extends BaseDialogFragment implements BnTabLayout.OnSeleteListener, BnWebView.OnBnInterceptListener {
    private LinearLayout layoutContainer;
    private BnTabLayout tabLayout;
    /**
     * Package-private so FloatDetailsLayoutListener can read its size and replace its layout
     * params.
     */
    FrameLayout webContainer;
    private BnBarWebView barWebView;
    private BnWebView webView;
    /**
     * Hidden web views opened by interceptGo; they are kept here only so onDismiss can destroy
     * them.
     */
    private final List<BnWebView> goWebViews = new ArrayList<>();
    /**
     * An index into floatSettings, not a setting id; loadTabUrl and the back-key check both read
     * it.
     */
    private int selectedTab = 0;
    private int contentHeight = 0;
    private List<InitEntity.FloatSetting> floatSettings;
    private FloatUserDefaultLayout userLayout;
    private FloatCusserDefaultLayout cusserLayout;
    /**
     * Pixel height of the dialog decor, measured in portrait by FloatDetailsLayoutListener. It is
     * -1 until then, which as a window size equals MATCH_PARENT. init resets it so each new view
     * starts unmeasured.
     */
    int verticalHeight = -1;
    /**
     * Package-private so FloatUserActionListener can forward a logout; it may stay null, and every
     * caller checks for that.
     */
    FloatWindowManager.OnLoginOutListener loginOutListener;

    /**
     * The arguments are an empty Bundle; all content comes from BnSdkData when init runs.
     */
    public static FloatDetailsDialogFragment newInstance() {
        Bundle args = new Bundle();
        FloatDetailsDialogFragment fragment = new FloatDetailsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.layout.floatDetails);
    }

    @Override
    protected final void init() {
        super.init();
        verticalHeight = -1;
        try {
            layoutContainer = contentView.findViewById(UIManager.getID(getActivity(), BnR.id.floatDetailsContainer));
            tabLayout = new BnTabLayout(getActivity());
            webContainer = new FrameLayout(getActivity());
            Rect outRect = new Rect();
            // Uses the visible display frame of the host window: in landscape the frame width
            // minus the status bar height, in portrait the frame height; the value is logged.
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                contentHeight = (int) (outRect.width() - DeviceInfoManager.getInstance().getStatusBarHeight());
            } else {// 竖屏状态下时
                contentHeight = outRect.height();
            }
            BnLog.easyLog("FloatDetailsDialogFragment", "the floatdetails hight is: " + contentHeight);
            // Builds the children for the current orientation; it must run before setupTabs, which
            // adds the bar web view into webContainer.
            layoutViews();
        } catch (Exception e) {
            // A layout failure is only logged; setupTabs still runs afterwards.
            BnLog.easyErrorLog("FloatDetailsDialogFragment", "setting view error:" + e.getMessage());
            e.printStackTrace();
        }
        setupTabs();
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The enter and exit animation is chosen from the orientation at creation only;
        // onConfigurationChanged does not change it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getDialog().getWindow().setWindowAnimations(
                    UIManager.getStyle(getActivity(), BnR.style.floatDetailsLandscapeAnim));  // 添加动画
        } else {
            getDialog().getWindow().setWindowAnimations(
                    UIManager.getStyle(getActivity(), BnR.style.floatDetailsPortraitAnim));
        }
    }

    @Override
    protected final void initDialog() {
        super.initDialog();
        try {
            // Touching outside dismisses the dialog, which passes through onDismiss and destroys
            // the web views.
            getDialog().setCanceledOnTouchOutside(true);
            // Anchors the window to the bottom-left corner, from where onStart and
            // onConfigurationChanged set its size.
            getDialog().getWindow().setGravity(Gravity.LEFT + Gravity.BOTTOM);// dialog在左下角
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the ACTION_DOWN of back is examined, so one press is handled once
                    // rather than also on key up.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//监听按键
                        // Back goes to the user layout only while tab index 0 is selected and that
                        // layout is visible, and its return value decides whether the key is
                        // consumed. Returning false in every other case lets the dialog process
                        // the key as usual.
                        if (userLayout != null && selectedTab == 0 && userLayout.getContentView().getVisibility() == View.VISIBLE) {
                            return userLayout.onBackPressed();
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            BnLog.easyErrorLog("FloatDetailsDialogFragment", "setting dialog error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            layoutContainer = contentView.findViewById(UIManager.getID(getActivity(), BnR.id.floatDetailsContainer));
            tabLayout = new BnTabLayout(getActivity());
            webContainer = new FrameLayout(getActivity());
            Rect outRect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                contentHeight = (int) (outRect.width() - DeviceInfoManager.getInstance().getStatusBarHeight());
            } else {// 竖屏状态下时
                contentHeight = outRect.height();
            }
            BnLog.easyLog("FloatDetailsDialogFragment", "the floatdetails hight is: " + contentHeight);
            layoutViews();
        } catch (Exception e) {
            BnLog.easyErrorLog("FloatDetailsDialogFragment", "setting view error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void setupTabs() {
        // If the init data is missing, floatSettings keeps its previous value. With no list or an
        // empty one the dialog closes instead of showing tabs.
        if (BnSdkData.getInstance().getInitData() != null) {
            floatSettings = BnSdkData.getInstance().getInitData().float_setting;
        }
        if (floatSettings == null || floatSettings.size() <= 0) {
            onClose();
        } else {
            for (int i = 0; i < floatSettings.size(); i++) {
                if (floatSettings.get(i) != null) {
                    // Drops entries that have no URL unless their id is "1" or "5", which selete
                    // shows as native layouts; null entries stay. This removes from the same list
                    // object the init data holds. Example: for ids 1 (no URL), 2 (no URL) and 3
                    // (URL), at i = 1 the id-2 entry is removed and i drops to 0. The loop then
                    // moves to 1 and checks id 3, which leaves ids 1 and 3.
                    if (StringUtils.isEmpty(floatSettings.get(i).url)
                            && !"1".equals(floatSettings.get(i).id)
                            && !"5".equals(floatSettings.get(i).id)) {
                        floatSettings.remove(i);
                        i--;
                    }
                }
            }
            tabLayout.setOnSeleteListener(this);
            tabLayout.setDat(floatSettings);
            tabLayout.show();
            // The bar web view must exist before selete(0), because rebuildWebView hands it a new
            // BnWebView. It is added to webContainer first, so native layouts added later sit
            // above it in the FrameLayout.
            barWebView = new BnBarWebView(getActivity());
            barWebView.getContentView().setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            webContainer.addView(barWebView.getContentView());
            barWebView.setOnAcitonListener(new BnBarWebView.OnAcitonListener() {
                @Override
                public void close() {
                    onClose();
                }

                @Override
                public void reload() {
                    // Reload reuses the current webView and the current tab's URL and appends
                    // fresh login parameters.
                    loadTabUrl();
                }
            });
            // Starts on the first entry left after filtering.
            selete(0);
        }
    }

    /**
     * Adds tabLayout, a 1dp divider and webContainer to layoutContainer for the current
     * orientation. The same tabLayout and webContainer are added each time, and a view that
     * already has a parent cannot be added again, so layoutContainer must be emptied first.
     */
    private void layoutViews() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏布局
            Log.v("mmp", "状态栏高度:" + DeviceInfoManager.getInstance().getStatusBarHeight());
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            //为了获取屏幕宽、高
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);

            layoutContainer.setOrientation(LinearLayout.HORIZONTAL);
            // 添加tab布局 48dp
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(getActivity(), 48), ViewGroup.LayoutParams.MATCH_PARENT);
            tabLayout.setLayoutParams(tabParams);
            tabLayout.setOrientation(LinearLayout.VERTICAL);
            layoutContainer.addView(tabLayout);

            // 添加竖线布局 1dp
            View lineView = new View(getActivity());
            LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(getActivity(), 1), ViewGroup.LayoutParams.MATCH_PARENT);
            lineView.setLayoutParams(lineViewParams);
            int color = getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.floatDetailsDivider));
            lineView.setBackgroundColor(color);
            layoutContainer.addView(lineView);

            // 添加内容布局
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(outMetrics.widthPixels / 2, ViewGroup.LayoutParams.MATCH_PARENT);
            webContainer.setLayoutParams(contentParams);
            layoutContainer.addView(webContainer);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏布局
            // 添加内容布局
            layoutContainer.setOrientation(LinearLayout.VERTICAL);//垂直排列
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            //为了获取屏幕宽、高
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // Portrait gives the content a height of 0 and a weight of 1, so it takes whatever
            // height is left after the 1dp divider and the 48dp tab row placed below it.
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(outMetrics.widthPixels, 0, 1);
            webContainer.setLayoutParams(contentParams);
            layoutContainer.addView(webContainer);
            // 添加横线布局 1dp
            View lineView = new View(getActivity());
            LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(getActivity(), 1));
            lineView.setLayoutParams(lineViewParams);
            int color = getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.floatDetailsDivider));
            lineView.setBackgroundColor(color);
            layoutContainer.addView(lineView);
            // 添加tab布局 48dp
            tabLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(getActivity(), 48)));
            tabLayout.setOrientation(LinearLayout.HORIZONTAL);
            layoutContainer.addView(tabLayout);
            // The decor height is measured and pinned only in portrait, through
            // FloatDetailsLayoutListener.
            addLayoutListener();
        }
    }

    private void addLayoutListener() {
        webContainer.getViewTreeObserver()
                .addOnGlobalLayoutListener(new FloatDetailsLayoutListener(this));
    }

    /**
     * 更新横竖屏
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape wraps the width to the tabs plus the content pane and fills the height.
            // Portrait uses the measured verticalHeight, or MATCH_PARENT while it is still -1.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, verticalHeight);
        }
        // The old arrangement is removed before layoutViews re-adds the same tab and content
        // views. webContainer keeps its own children, so the selected tab's content survives the
        // rotation.
        layoutContainer.removeAllViews();
        layoutViews();
    }

    /**
     * 设置横竖屏
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The window is sized again on every start, using verticalHeight in portrait once it
            // has been measured.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, verticalHeight);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * 重新构建webview
     */
    private void rebuildWebView() {
        BnLog.easyLog("FloatDetailsDialogFragment", "rebuildWebview");
        // Each tab switch gets a fresh BnWebView, so the new tab does not start from the previous
        // tab's page. This fragment receives its intercept callbacks.
        webView = new BnWebView(getActivity(), "float_details");
        webView.setOnBnInterceptListener(this);
        barWebView.setAdapter(webView);
    }

    @Override
    public final void selete(int tab) {
        BnLog.easyLog("FloatDetailsDialogFragment", "selete tab: " + tab);
        selectedTab = tab;
        if (userLayout != null) {
            userLayout.getContentView().setVisibility(View.GONE);
        }
        if (cusserLayout != null) {
            cusserLayout.getContentView().setVisibility(View.GONE);
        }
        rebuildWebView();
        barWebView.getContentView().setVisibility(View.GONE);
        if (floatSettings.get(tab) != null && StringUtils.isEmpty(floatSettings.get(tab).url)) {
            if ("1".equals(floatSettings.get(tab).id)) {
                ensureUserLayout();
                userLayout.getContentView().setVisibility(View.VISIBLE);
            } else if ("5".equals(floatSettings.get(tab).id)) {
                ensureCusserLayout();
                cusserLayout.getContentView().setVisibility(View.VISIBLE);
            } else {
                barWebView.getContentView().setVisibility(View.VISIBLE);
            }
        } else {
            barWebView.getContentView().setVisibility(View.VISIBLE);
            loadTabUrl();
        }
    }

    private void loadTabUrl() {
        SqlDataEntity sqlDataEntity = LoginSDK.getInstance().getLoginData();
        // When login data exists, it is appended as the access_token, user_id (from
        // authorize_code) and user_name query parameters, and the Uri builder encodes them. For
        // example, page?a=1 becomes page?a=1&access_token=T&user_id=C&user_name=N for token T,
        // code C and name N. Without login data the raw URL loads.
        String webUrl = floatSettings.get(selectedTab).url;
        if (sqlDataEntity != null) {
            webUrl = Uri.parse(webUrl).buildUpon().appendQueryParameter("access_token", sqlDataEntity.token)
                    .appendQueryParameter("user_id", sqlDataEntity.authorize_code)
                    .appendQueryParameter("user_name", sqlDataEntity.username).build().toString();
        }
        webView.getWebView().loadUrl(webUrl);
    }

    private void ensureUserLayout() {
        // Created once and added to webContainer on its first selection; later selections only
        // toggle its visibility in selete.
        if (userLayout == null) {
            userLayout = new FloatUserDefaultLayout(getActivity(), this);
            userLayout.setOnActionListener(new FloatUserActionListener(this));
            userLayout.getContentView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            webContainer.addView(userLayout.getContentView());
        }
    }

    private void ensureCusserLayout() {
        // Follows the same lazy pattern, with initView called once right after construction.
        if (cusserLayout == null) {
            cusserLayout = new FloatCusserDefaultLayout(getActivity());
            cusserLayout.initView();
            cusserLayout.setOnActionListener(new FloatCusserActionListener(this));
            cusserLayout.getContentView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            webContainer.addView(cusserLayout.getContentView());
        }
    }

    public final void setLoginOutListener(FloatWindowManager.OnLoginOutListener listener) {
        loginOutListener = listener;
    }

    @Override
    public final void interceptClos(int type) {
        // Any close request from a page dismisses the whole dialog; the type is not distinguished.
        onClose();
    }

    @Override
    public final void interceptGo(String url, String redirectUrl) {
        // Each request gets a new BnWebView that is never added to the layout. It is tracked in
        // goWebViews so onDismiss can destroy it, even when url is empty and nothing loads.
        BnWebView bnWebView = new BnWebView(getActivity(), "hide");
        goWebViews.add(bnWebView);
        bnWebView.setOnBnInterceptListener(this);
        bnWebView.setScrollShow(false);
        if (!StringUtils.isEmpty(redirectUrl) && !StringUtils.isEmpty(url)) {
            try {
                Map<String, String> headers = new HashMap<>();
                // Both values arrive URL-encoded and are decoded as UTF-8, so a%2Fb becomes a/b.
                // The decoded redirect is sent as the Referer header.
                headers.put("Referer", URLDecoder.decode(redirectUrl, "UTF-8"));
                bnWebView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"), headers);
            } catch (Exception e) {
                // A decoding or loading error is only logged; the hidden view stays in goWebViews.
                BnLog.easyErrorLog("FloatDetailsDialogFragment", "go url error: " + e.getMessage());
            }
        } else if (!StringUtils.isEmpty(url)) {
            try {
                bnWebView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"));
            } catch (Exception e) {
                BnLog.easyErrorLog("FloatDetailsDialogFragment", "go url error: " + e.getMessage());
            }
        }
    }

    @Override
    public final void interceptChgpwd(String openid) {
        BnLog.easyLog("FloatDetailsDialogFragment", "forgetpassword finish form H5 ");
        // Reports the change only through loginOutListener with a fixed message; the dialog itself
        // is not closed here.
        if (loginOutListener != null) {
            loginOutListener.onLoginOut("修改密码成功");
        }
    }

    /**
     * 处理dialog消失
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // 手动销毁webview
        if (webView != null && webView.getWebView() != null) {
            webView.getWebView().destroy();
        }
        for (BnWebView goWebView : goWebViews) goWebView.getWebView().destroy();
        goWebViews.clear();
    }
}
