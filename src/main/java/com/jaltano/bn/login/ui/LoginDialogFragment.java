/*
 * Runs the login dialog as one inflated page at a time inside bn_login_container, choosing the
 * layout from the tag and wiring that page's buttons to LoginControlle. It opens on the
 * saved-account list when the database has accounts, else on the username page. A result with code
 * 1 closes the dialog and hands the entity to LoginSDK. Any dismissal before that reports a
 * cancel, so LoginSDK answers the game either way.
 */
package com.jaltano.bn.login.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.login.adpter.UserLoginListViewHolder;
import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.List;

/**
 * 兵鸟登录弹框：每个tag一个页面，操作交给LoginControlle
 */
public class LoginDialogFragment extends BaseDialogFragment implements ILoginView {
    private LoginControlle controlle;
    private ViewGroup container;
    private View page;
    /**
     * Sms type used for verification; reset whenever the verify page opens and replaced by the
     * type of a successful send.
     */
    private String smsType = "smslogin";
    /**
     * Set before closing on success so onDismiss does not also report a cancel.
     */
    private boolean loggedIn = false;

    public static LoginDialogFragment newInstance() {
        LoginDialogFragment fragment = new LoginDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), "bn_login_dialog");
    }

    @Override
    protected void init() {
        super.init();
        // Created before the first page, whose buttons call it.
        controlle = new LoginControlle(this);
        container = contentView.findViewById(UIManager.getID(getActivity(), "bn_login_container"));
        // With at least one saved account the list opens, otherwise the username form.
        showFragment(UserInfoService.getCount() > 0 ? "user_login" : "username_login", 0);
    }

    @Override
    public void close() {
        onClose();
    }

    @Override
    public void showFragment(String tag, int anim) {
        // Only one page exists; the old views and their listeners are dropped.
        container.removeAllViews();
        // The layout name is the prefix plus the tag, e.g. phone_login gives bn_login_phone_login.
        page = LayoutInflater.from(getActivity()).inflate(UIManager.getLayout(getActivity(), "bn_login_" + tag), container, false);
        container.addView(page);
        if ("user_login".equals(tag)) {
            bindUserLogin();
        } else if ("username_login".equals(tag)) {
            // Field values are read when clicked, not when the page is built.
            click("bn_login_submit", () -> controlle.loginFromUsername(text("bn_login_username"), text("bn_login_password")));
            click("bn_login_register", () -> controlle.registerFromUsername(text("bn_login_username"), text("bn_login_password")));
            click("bn_login_fast", () -> controlle.loginFromFast());
            // The current tag is passed as the page being left.
            click("bn_login_to_phone", () -> controlle.showFragment(tag, "phone_login", 0));
            click("bn_login_to_forgot", () -> controlle.showFragment(tag, "forgot_password", 0));
        } else if ("phone_login".equals(tag)) {
            click("bn_login_next", () -> controlle.enterSendMessage(text("bn_login_phone")));
            click("bn_login_back", () -> controlle.showFragment(tag, "username_login", 0));
        } else if ("phone_verify".equals(tag)) {
            smsType = "smslogin";
            click("bn_login_send", () -> controlle.sendMessage("smslogin", new SmsCallBack() {
                @Override
                public void onSendFinish(String type, int code, String message) {
                    // Only code 1 updates smsType and shows the message; a failed send changes
                    // nothing here.
                    if (code == 1) {
                        smsType = type;
                        ToastUtils.show(message);
                    }
                }
            }));
            click("bn_login_verify", () -> controlle.verifyFromPhone(smsType, text("bn_login_code")));
            click("bn_login_back", () -> controlle.showFragment(tag, "phone_login", 0));
        } else if ("register_finish".equals(tag)) {
            // The controller's fast account must be set before this page is shown, since its
            // fields are read at once.
            SqlDataEntity fast = controlle.getFastSqlEntity();
            ((TextView) find("bn_login_account_text")).setText("账号：" + fast.username + "\n密码：" + fast.password);
            // Entering hands code 0 and an empty message to the controller.
            click("bn_login_enter", () -> controlle.fastEnterResult(0, ""));
        } else if ("forgot_password".equals(tag)) {
            click("bn_login_send", () -> controlle.getVerifyFromForgot(text("bn_login_phone"), new ForgotVerifyCallBack() {
                @Override
                public void onVerifyFinish(int code) {
                    if (code == 1) ((TextView) find("bn_login_send")).setText("重新获取");
                }
            }));
            click("bn_login_reset", () -> controlle.replacePassword(text("bn_login_phone"), text("bn_login_code"), text("bn_login_password")));
            click("bn_login_back", () -> controlle.showFragment(tag, "username_login", 0));
        }
    }

    /**
     * 保存过的账号：点击用保存的token登录，关闭按钮删除该账号
     */
    private void bindUserLogin() {
        // Indices used by the listener refer to this list, which is reloaded each time the page is
        // rebuilt.
        final List<SqlDataEntity> users = UserInfoService.getUserList(-1);
        LinearLayout list = (LinearLayout) find("bn_login_user_list");
        UserLoginListViewHolder.UserLoginVhClickListener listener = new UserLoginListViewHolder.UserLoginVhClickListener() {
            @Override
            public void selete(int position) {
                controlle.saveLogin(users.get(position));
            }

            @Override
            public void close(int position) {
                SqlDataEntity user = users.get(position);
                // Accounts of type "1" are deleted by phone, others by username.
                if ("1".equals(user.type)) {
                    UserInfoService.delete(user.phone, 1);
                } else {
                    UserInfoService.delete(user.username, 0);
                }
                // The page is rebuilt from the database; deleting the last account falls back to
                // the username form.
                showFragment(UserInfoService.getCount() > 0 ? "user_login" : "username_login", 0);
            }
        };
        for (int i = 0; i < users.size(); i++) {
            UserLoginListViewHolder holder = new UserLoginListViewHolder(getActivity(), UIManager.getLayout(getActivity(), "bn_item_account"), list);
            holder.position = i;
            holder.setData(users.get(i));
            holder.setListener(listener);
            list.addView(holder.itemView);
        }
        click("bn_login_other", () -> controlle.showFragment("user_login", "username_login", 0));
    }

    @Override
    public void LoginResult(SqlDataEntity entity, int code, String message) {
        // Only code 1 is success.
        if (code == 1) {
            loggedIn = true;
            // The dialog closes before LoginSDK runs, and loggedIn is already true, so onDismiss
            // skips the cancel.
            close();
            LoginSDK.getInstance().loginSuccess(entity, message);
        } else {
            // A failure keeps the dialog open on the same page.
            ToastUtils.showMix("登录失败", message);
        }
    }

    @Override
    public void fastEnterResult(SqlDataEntity entity, int code, String message) {
        // Fast entry is handled exactly as a normal login result.
        LoginResult(entity, code, message);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any dismissal without a successful login, by any means, reports code 1 through
        // loginCancel.
        if (!loggedIn) LoginSDK.getInstance().loginCancel();
    }

    private View find(String name) {
        // Searches only the current page and returns null if the id is absent.
        return page.findViewById(UIManager.getID(getActivity(), name));
    }

    private String text(String name) {
        return ((TextView) find(name)).getText().toString().trim();
    }

    private void click(String name, final Runnable action) {
        find(name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
    }
}
