/*
 * Binds one customer-service contact entry to a list row and turns a tap on its button into an
 * action. initView looks up the five child views once, then setData casts each model to
 * AccountInfoEntity.ServiceInfo and hands it to bindServiceInfo. The entry's type string picks the
 * icon and button label in updateActionByType and, on click, the action in handleClick, so the two
 * switches must list the same cases. The type "1" and type "3" actions check that the holder's
 * context is an Activity before starting anything.
 */
package com.jaltano.bn.bnfloat.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.adapter.BnListViewHolder;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.utils.BnIntentUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.List;

/**
 * A holder is reused across rows, so every bind resets visibility, text, icon and click listener
 * rather than only setting them when data is present.
 */
public final class ServiceInfoHolder extends BnListViewHolder {

    /**
     * These views are filled in initView and used by bindServiceInfo without null checks, so
     * initView must have run before setData.
     */
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView valueView;
    private Button actionButton;

    public ServiceInfoHolder(Context context, int layoutId, ViewGroup parent) {
        super(context, layoutId, parent);
    }

    /**
     * 初始化View，可获取控件
     */
    @Override
    public final void initView() {
        // Each id goes through UIManager.getID with the holder's context before the findViewById
        // lookup.
        iconView = itemView.findViewById(UIManager.getID(context, BnR.id.logo));
        titleView = itemView.findViewById(UIManager.getID(context, BnR.id.serviceTitle));
        descView = itemView.findViewById(UIManager.getID(context, BnR.id.serviceDesc));
        valueView = itemView.findViewById(UIManager.getID(context, BnR.id.serviceValue));
        actionButton = itemView.findViewById(UIManager.getID(context, BnR.id.serviceAction));
    }


    /**
     * 为布局中控件设置值
     */
    @Override
    public final void setData(Object model) {
        // Any other model type throws ClassCastException here; a null model passes the cast and
        // fails at the first field read in bindServiceInfo.
        bindServiceInfo((AccountInfoEntity.ServiceInfo) model);
    }

    // 绑定客服信息数据
    private void bindServiceInfo(AccountInfoEntity.ServiceInfo serviceInfo) {
        // 设置标题
        titleView.setText(serviceInfo.name);

        // 设置可选显示的描述和值
        if (!StringUtils.isEmpty(serviceInfo.desc)) {
            // A view is shown only when its text is non-empty by StringUtils.isEmpty; GONE takes
            // the empty one out of the layout so the row collapses instead of leaving a blank gap.
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(serviceInfo.value)) {
            valueView.setVisibility(View.VISIBLE);
        } else {
            valueView.setVisibility(View.GONE);
        }

        // Text is set even on hidden views, which clears text left over from a row bound earlier.
        descView.setText(serviceInfo.desc);
        valueView.setText(serviceInfo.value);

        // 根据类型设置按钮和图标
        updateActionByType(serviceInfo.type);

        // 设置点击事件
        actionButton.setOnClickListener(v -> {
            // 点击事件
            handleClick(serviceInfo);
        });
    }

    // 更新操作按钮
    private void updateActionByType(String type) {
        // A switch on a String throws NullPointerException when type is null, so every entry needs
        // a type; any value other than "1", "2" or "3" hides the button and shows the generic
        // icon.
        switch (type) {
            case "1": // QQ
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("Q Q 交谈");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.drawable.serviceQq));
                break;
            case "2": // 电话
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("拨打电话");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.drawable.servicePhone));
                break;
            case "3": // 微信号
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("拷贝账号");
                iconView.setImageResource(UIManager.getDrawable(context, BnR.drawable.serviceWechat));
                break;
            default: // 无操作
                actionButton.setVisibility(View.GONE);
                iconView.setImageResource(UIManager.getDrawable(context, BnR.drawable.serviceOther));
                break;
        }
    }

    // 处理点击事件
    private void handleClick(AccountInfoEntity.ServiceInfo serviceInfo) {
        // Same cases as updateActionByType; types that have no visible button fall to the default
        // and do nothing.
        switch (serviceInfo.type) {
            case "1": // QQ
                // Type "1" opens link as a URI and uses value only as the number shown in the
                // fallback toast.
                openQQ(serviceInfo.link, serviceInfo.value);
                break;
            case "2": // 电话
                // Type "2" passes value to BnIntentUtils.intentTel as the number.
                BnIntentUtils.intentTel(context, serviceInfo.value);
                break;
            case "3": // 微信号
                copyWeChatAndOpen(serviceInfo.value);
                break;
            default:
                break;
        }
    }


    // 跳转QQ
    private void openQQ(String qqUrl, String qqNumber) {
        // Outside an Activity nothing is started and the user gets a toast with the number; inside
        // one, a false result from BnIntentUtils.hasQQ shows the install prompt instead.
        if (context instanceof Activity) {
            if (BnIntentUtils.hasQQ(this.context)) {
                Intent qqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
                // The return keeps the install prompt below from showing after a successful start.
                context.startActivity(qqIntent);
                return;
            }
            ToastUtils.show("请安装QQ客户端");
        } else {
            ToastUtils.show("跳转QQ错误，请自行联系QQ：" + qqNumber);
        }
    }

    private static boolean hasQQInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> list = pm.getInstalledPackages(0);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasWeChatInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> list = pm.getInstalledPackages(0);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    private void dialTel(String tel) {
        if (context instanceof Activity) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
            context.startActivity(intent);
        }
    }

    private void copyWeChatAndOpen(String wechatCode) {
        if (context instanceof Activity) {

            try {
                // Copying comes first and any failure returns early, so the app is only opened
                // once the value is on the clipboard; the catch covers a missing clipboard service
                // and setPrimaryClip errors and shows the value in a toast instead.
                ClipboardManager cmb = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", wechatCode);
                cmb.setPrimaryClip(clip);
                ToastUtils.show("公众号已复制");
            } catch (Exception e) {
                ToastUtils.show("获取微信号错误，请自行联系微信：" + wechatCode);
                e.printStackTrace();
                return;
            }

            if (BnIntentUtils.hasWX(this.context)) {
                // Launches the target app's launcher activity by explicit component with
                // ACTION_MAIN and CATEGORY_LAUNCHER; FLAG_ACTIVITY_NEW_TASK starts it in its own
                // task.
                Intent intent = new Intent();
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                this.context.startActivity(intent);
            } else {
                ToastUtils.show("请安装微信客户端");
            }
        }
    }

}
