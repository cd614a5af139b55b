/*
 * Builds the account page of the floating window: the signed-in username, a version label, a logo
 * chosen by the SDK's isShowBnInfo flag, and phone-binding and real-name statuses read from
 * BnSdkData's account info. init does the view lookup and the first fill, and refreshUi later
 * re-reads the account info and repaints only the two status texts. Taps are not handled here but
 * forwarded to the FragmentIntent and OnActionListener given through the setters. A phone counts
 * as bound when tel_num is non-empty, and the real name as verified only when both real_id and
 * real_name are non-empty.
 */
package com.jaltano.bn.bnfloat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 浮窗fragment
 */

public final class FloatMyzoneFragment extends BaseFragment {

    // 接口
    public interface OnActionListener {
        // 点击登出
        void loginOut();
    }


    private TextView usernameText; // 用户名文本
    private RelativeLayout phoneLayout; // 手机绑定布局
    private RelativeLayout idCardLayout; // 实名验证布局
    private RelativeLayout serviceLayout; // 客服中心布局
    private TextView extraText;
    private TextView versionText; // 版本信息视图
    private TextView logoutButton; // 登出按钮
    private ImageView logoImage; // BN Logo

    /**
     * phoneStatusText and realNameStatusText are the only views refreshUi touches; they are
     * assigned in init, so calling refreshUi before init throws NullPointerException.
     */
    private TextView phoneStatusText; // 手机绑定状态文本

    private TextView realNameStatusText; // 实名验证状态文本

    /**
     * Set through setFragmentIntent; the click lambdas in init read this field at tap time, not
     * when registered, so setting it after init still works, but a tap while it is null throws.
     */
    FragmentIntent fragmentIntent;
    /**
     * Set through setOnActionListener and read by the logout click at tap time, with the same null
     * rule as fragmentIntent.
     */
    OnActionListener actionListener;

    /**
     * The argument Bundle is empty; all state comes from the SDK singletons at init time and from
     * the two setters.
     */
    public static FloatMyzoneFragment newInstance() {
        Bundle args = new Bundle();
        FloatMyzoneFragment fragment = new FloatMyzoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        // The layout id is resolved from the hosting activity, so getActivity() must be non-null
        // when BaseFragment asks for it.
        return UIManager.getLayout(getActivity(), BnR.layout.floatMyzone);
    }

    @Override
    protected final void init() {
        // BaseFragment's init runs before any lookup on mContentView.
        super.init();
        usernameText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zoneUsername));
        phoneLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zonePhone));
        idCardLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zoneIdCard));
        serviceLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zoneService));
        mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zoneExtra));
        phoneStatusText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zonePhoneStatus));
        realNameStatusText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zoneRealNameStatus));
        versionText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zoneVersion));
        logoutButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zoneLogout));
        logoImage = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.logo));

        // The version label is a fixed string written on each init.
        versionText.setText("版本：3.0.3.1");

        // Starts empty, so a missing login or an empty username shows an empty label.
        String username = "";
        if (LoginSDK.getInstance().getLoginData() != null && !StringUtils.isEmpty(LoginSDK.getInstance().getLoginData().username)) {
            username = LoginSDK.getInstance().getLoginData().username;
        }
        usernameText.setText(username);

        // isShowBnInfo picks between the two logo drawables; refreshUi does not revisit this
        // choice, so the logo only changes on a new init.
        if (SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
            logoImage.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.floatLogo));
        } else {
            logoImage.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.floatPlain));
        }

        // A failure while reading account info or resolving colours is logged through BnLog
        // instead of ending init, and the click listeners below are still attached in that case.
        try {
            // getAccountInfo is called again for each check rather than held in a local, so each
            // check reads the singleton's current value.
            if (BnSdkData.getInstance().getAccountInfo() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
                phoneStatusText.setText("已绑定");
                // In every status block BnR.color.statusDone colours the done state and
                // BnR.color.statusPending the pending one. Keep the pairs in step across init,
                // updateStatus and refreshUi.
                phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.statusDone)));
            } else {
                phoneStatusText.setText("未绑定");
                phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.statusPending)));
            }
            // Both fields are needed: real_id set but real_name empty gives 未验证 in the pending
            // colour, and only both non-empty gives 已验证.
            if (BnSdkData.getInstance().getAccountInfo() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id) && !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name)) {
                realNameStatusText.setText("已验证");
                realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.statusDone)));
            } else {
                realNameStatusText.setText("未验证");
                realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.statusPending)));
            }
        }catch (Exception e) {
            BnLog.easyErrorLog("FloatMyzoneFragment", "setting ui state error: " + e.getMessage());
        }

        // Each row only logs and delegates to fragmentIntent; the actual navigation is done by
        // whatever object was supplied through setFragmentIntent.
        phoneLayout.setOnClickListener(
                v -> {
                    BnLog.easyLog("FloatMyzoneFragment", "click phoneLayout");
                    fragmentIntent.openPhoneCheckView();
                }
        );

        idCardLayout.setOnClickListener(
                v -> {
                    BnLog.easyLog("FloatMyzoneFragment", "click idCardLayout");
                    fragmentIntent.openIDCardCheckView();
                }
        );

        serviceLayout.setOnClickListener(
                v -> {
                    BnLog.easyLog("FloatMyzoneFragment", "click serviceLayout");
                    fragmentIntent.openServiceView();
                }
        );

        // Logout is handled entirely by the listener given through setOnActionListener; the
        // fragment keeps its views and state.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.loginOut();
            }
        });
    }

    private void updateStatus() {
        usernameText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zoneUsername));
        phoneLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zonePhone));
        idCardLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zoneIdCard));
        serviceLayout = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zoneService));
        mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zoneExtra));
        phoneStatusText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zonePhoneStatus));
        realNameStatusText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zoneRealNameStatus));
        versionText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zoneVersion));
        logoutButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.zoneLogout));
        logoImage = mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.logo));

        versionText.setText("版本：3.0.3.1");

        String username = "";
        if (LoginSDK.getInstance().getLoginData() != null && !StringUtils.isEmpty(LoginSDK.getInstance().getLoginData().username)) {
            username = LoginSDK.getInstance().getLoginData().username;
        }
        usernameText.setText(username);

        if (SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
            logoImage.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.floatLogo));
        } else {
            logoImage.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.floatPlain));
        }

        try {
            if (BnSdkData.getInstance().getAccountInfo() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
                phoneStatusText.setText("已绑定");
                phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.statusDone)));
            } else {
                phoneStatusText.setText("未绑定");
                phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.statusPending)));
            }
            if (BnSdkData.getInstance().getAccountInfo() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id) && !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name)) {
                realNameStatusText.setText("已验证");
                realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.statusDone)));
            } else {
                realNameStatusText.setText("未验证");
                realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.statusPending)));
            }
        }catch (Exception e) {
            BnLog.easyErrorLog("FloatMyzoneFragment", "setting ui state error: " + e.getMessage());
        }
    }

    // 绑定点击事件监听器
    private void bindClickListeners() {
        phoneLayout.setOnClickListener(
                v -> {
                    BnLog.easyLog("FloatMyzoneFragment", "click phoneLayout");
                    fragmentIntent.openPhoneCheckView();
                }
        );

        idCardLayout.setOnClickListener(
                v -> {
                    BnLog.easyLog("FloatMyzoneFragment", "click idCardLayout");
                    fragmentIntent.openIDCardCheckView();
                }
        );

        serviceLayout.setOnClickListener(
                v -> {
                    BnLog.easyLog("FloatMyzoneFragment", "click serviceLayout");
                    fragmentIntent.openServiceView();
                }
        );

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionListener.loginOut();
            }
        });
    }

    // 暴露方法：刷新UI状态
    public final void refreshUi() {
        // Applies the same rules and colours as init to the two status texts only; username, logo
        // and version stay as init left them. There is no try/catch here, so an exception from the
        // account info or colour lookup reaches the caller, and getActivity() must be non-null
        // when this runs.
        BnLog.easyLog("FloatMyzoneFragment", "update ui ");
        // 假定这些文本视图已经在init方法中初始化
        if (BnSdkData.getInstance().getAccountInfo() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
            phoneStatusText.setText("已绑定");
            phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.statusDone)));
        } else {
            phoneStatusText.setText("未绑定");
            phoneStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.statusPending)));
        }
        if (BnSdkData.getInstance().getAccountInfo() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id) && !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name)) {
            realNameStatusText.setText("已验证");
            realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.statusDone)));
        } else {
            realNameStatusText.setText("未验证");
            realNameStatusText.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.statusPending)));
        }
    }


    /**
     * Stores the navigation target used by the three row clicks; because the lambdas read the
     * field on each tap, replacing it changes where later taps go.
     */
    public final void setFragmentIntent(FragmentIntent fragmentIntent) {
        this.fragmentIntent = fragmentIntent;
    }

    /**
     * Stores the logout callback; replacing it later changes what the already-registered button
     * click calls, since the field is read on each tap.
     */
    public final void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

}
