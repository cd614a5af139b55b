/*
 * Hosts the personal center inside the details dialog: a container holding FloatMyzoneFragment as
 * a child fragment, with at most one sub-page laid over it for phone binding, real-name check or
 * the service list. Opening a sub-page hides the container. onBackPressed removes the page, shows
 * the container again and refreshes the fragment. Submissions go through LoginModel with the
 * current login, and only server code 1 updates the shared account info and returns to the center.
 */
package com.jaltano.bn.bnfloat.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltano.bn.bnfloat.ui.FloatDetailsDialogFragment;
import com.jaltano.bn.bnfloat.ui.FloatMyzoneFragment;
import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.utils.BnDefaultDataUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 悬浮窗个人中心：FloatMyzoneFragment，以及从它打开的手机绑定、实名认证与客服页面，返回时刷新个人中心
 */
public class FloatUserDefaultLayout implements FragmentIntent, FloatMyzoneFragment.OnActionListener {
    private final Activity activity;
    private final FrameLayout contentView;
    private final FrameLayout zone;
    private final FloatMyzoneFragment myzone;
    /**
     * Current sub-page, or null while the personal center is showing.
     */
    private View page;
    private OnActionListener listener;

    public interface OnActionListener {
        void loginOut(String msg);

        void close();
    }

    public FloatUserDefaultLayout(Activity activity, FloatDetailsDialogFragment fragment) {
        this.activity = activity;
        contentView = new FrameLayout(activity);
        zone = new FrameLayout(activity);
        // The fragment transaction needs the container's id, so one is generated here.
        zone.setId(View.generateViewId());
        contentView.addView(zone, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        myzone = FloatMyzoneFragment.newInstance();
        myzone.setFragmentIntent(this);
        myzone.setOnActionListener(this);
        // commitAllowingStateLoss does not throw if the dialog's state is already saved; the
        // fragment is added asynchronously.
        fragment.getChildFragmentManager().beginTransaction().add(zone.getId(), myzone).commitAllowingStateLoss();
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void loginOut() {
        if (listener != null) listener.loginOut("注销成功");
    }

    @Override
    public void openPhoneCheckView() {
        showPage(inflate("bn_float_phone"));
        // The code request uses type bind, and its result is only shown as a toast, whatever the
        // code.
        click("bn_float_send", () -> new LoginModel().sendMessage(text("bn_float_phone_number"), "bind", (code, message) -> ToastUtils.show(message)));
        click("bn_float_submit", () -> {
            // Read when submit is clicked and kept final, so the stored number is the one that was
            // sent.
            final String phone = text("bn_float_phone_number");
            new LoginModel().bindPhone(LoginSDK.getInstance().getLoginData(), phone, text("bn_float_phone_code"), (info, code, message) -> {
                if (code != 1) {
                    ToastUtils.showMix("绑定失败", message);
                    return;
                }
                // Success updates both the in-memory account info and the saved account row for
                // this username before returning, so the refreshed center shows the new phone.
                account().tel_num = phone;
                UserInfoService.updataPhone(LoginSDK.getInstance().getLoginData().username, phone);
                ToastUtils.show(message);
                onBackPressed();
            });
        });
    }

    @Override
    public void openIDCardCheckView() {
        showPage(inflate("bn_float_realname"));
        click("bn_float_submit", () -> {
            final String name = text("bn_float_real_name");
            final String idNumber = text("bn_float_real_id");
            new LoginModel().realName(LoginSDK.getInstance().getLoginData(), name, idNumber, (info, code, message) -> {
                if (code != 1) {
                    ToastUtils.showMix("实名认证失败", message);
                    return;
                }
                // Real-name data is only kept in memory; no database row changes.
                account().real_name = name;
                account().real_id = idNumber;
                ToastUtils.show(message);
                onBackPressed();
            });
        });
    }

    @Override
    public void openServiceView() {
        FloatCusserDefaultLayout cusser = new FloatCusserDefaultLayout(activity);
        cusser.initView();
        // The service page's close button behaves like back.
        cusser.setOnActionListener(this::onBackPressed);
        showPage(cusser.getContentView());
    }

    /**
     * @return 是否从子页面返回了个人中心
     */
    public boolean onBackPressed() {
        // False means no sub-page was open, which leaves the caller to handle back itself.
        if (page == null) return false;
        contentView.removeView(page);
        page = null;
        zone.setVisibility(View.VISIBLE);
        myzone.refreshUi();
        return true;
    }

    private AccountInfoEntity account() {
        if (BnSdkData.getInstance().getAccountInfo() == null) {
            // Creates default account info when none is stored, so the field writes above always
            // have a target.
            BnSdkData.getInstance().setAccountInfo(BnDefaultDataUtils.judgeAccountInfo());
        }
        return BnSdkData.getInstance().getAccountInfo();
    }

    private View inflate(String layout) {
        return LayoutInflater.from(activity).inflate(UIManager.getLayout(activity, layout), contentView, false);
    }

    private void showPage(View view) {
        // A new page replaces the old one rather than stacking on it.
        if (page != null) contentView.removeView(page);
        page = view;
        zone.setVisibility(View.GONE);
        contentView.addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        View back = page.findViewById(UIManager.getID(activity, "bn_float_back"));
        // Layouts without bn_float_back simply get no back button.
        if (back != null) back.setOnClickListener(v -> onBackPressed());
    }

    private String text(String name) {
        // Looks only in the current page; the id must name a TextView.
        return ((TextView) page.findViewById(UIManager.getID(activity, name))).getText().toString().trim();
    }

    private void click(String name, final Runnable action) {
        page.findViewById(UIManager.getID(activity, name)).setOnClickListener(v -> action.run());
    }
}
