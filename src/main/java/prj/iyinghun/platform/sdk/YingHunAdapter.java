/*
 * Bridges start-up and login steps to other SDK parts: init starts the channel manager, and
 * onLoginRsp copies login fields through UserInfo. Both methods catch and print every exception
 * instead of passing it to the caller.
 */
package prj.iyinghun.platform.sdk;

import android.app.Activity;
import android.content.Context;

import com.jaltano.sdk.entity.BnSdkData;

import prj.iyinghun.platform.sdk.manager.ChannelManager;

/**
 * ====desc====
 * 渠道适配器控制类，该类控制着SDK分支里的不同入口方法
 */
public class YingHunAdapter {
    /**
     * SDK适配器
     */
    private YingHunAdapter() {
    }
    private static YingHunAdapter yingHunAdapter = new YingHunAdapter();

    public static YingHunAdapter getInstance(){
        return yingHunAdapter;
    }
    /**
     * SDK初始化操作
     */
    public void init(Context context){
        try {
            // The cast needs an Activity. Any other Context throws ClassCastException, which is
            // caught, so the channel manager is then not initialized.
            ChannelManager.getInstance().init((Activity) context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 登录响应
     */
    public void onLoginRsp(){
        try {
            // UserInfo stores these values into the same BnSdkData channel login entity that
            // supplies them.
            UserInfo.getInstance().setcUid(BnSdkData.getInstance().getChannelLoginEntity().getCUid());
            UserInfo.getInstance().setToken(BnSdkData.getInstance().getChannelLoginEntity().token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
