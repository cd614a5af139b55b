/*
 * Bridges the generic ChannelSdk calls onto the ChannelAPI passed to the constructor, turning each
 * ICallback result (an int code plus optional JSON) into the SDK's own callback types. Most calls
 * go through channelAPI.getIAppStatus(), and the role-info methods also update BnBindInfo. Login
 * stores the channel's sid and uid in the shared BnSdkData login entity. onPay later reads that
 * entity to choose between BnPaySDK payment and channel payment, and channel payment always starts
 * with a server order request. Several methods cast a Context to Activity or read the init or
 * login context from BnSdkStateManager, so those contexts must be Activities and must already be
 * set.
 */
package com.jaltano.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jaltano.bn.bnfloat.FloatWindowManager;
import com.jaltano.channel.entity.ChannelUploadInfoEntity;
import com.jaltano.channel.model.ChannelModel;
import com.jaltano.sdk.bnpay.BnPaySDK;
import com.jaltano.sdk.bnpay.model.BuyModel;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.BnBindInfo;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;

/**
 * 渠道适配器 将不同渠道的方法调用给统一
 */
public class ChannelAdapter extends ChannelSdk {

    /**
     * Set once by the constructor and used by every channel call below, so it must not be null.
     */
    private ChannelAPI channelAPI;


    public ChannelAdapter(ChannelAPI channelAPI){
        this.channelAPI = channelAPI;
    }


    @Override
    public void init(final Context context, int orientation, final InitCallBack callback) {
        BnLog.easyLog("ChannelAdapter", "start channel init");
        // The orientation argument is ignored: the channel receives the orientation from
        // SdkManager's SDK info, plus the debug flag and game version from BnSdkData. The context
        // must be an Activity or the cast throws.
        channelAPI.getIAppStatus().init((Activity)context, SdkManager.getInstance().getSdkInfo().orientation, BnSdkData.getInstance().isDebug, BnSdkData.getInstance ().gameVersion, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                BnLog.easyLog("ChannelAdapter", "channel init result, the code is: " + code);
                // Defaults to an empty string, so callers never get null when the channel returns
                // no data or no "msg" key. The channel's code is passed on unchanged.
                String msg = "";
                if (null != data && null != data.opt("msg")) {
                    msg = String.valueOf(data.opt("msg"));
                }
                callback.result(code, msg);
            }
        });
    }

    @Override
    public void login(final Context context, final LoginCallBack callback) {
        BnLog.easyLog("ChannelAdapter", "start channel login");
        channelAPI.getIAppStatus().login((Activity)context, new ICallback() {
            @Override
            public void onFinished(int status, JSONObject data) {
                BnLog.easyLog("ChannelAdapter", "channel login result, the code is: " + status);
                // Both values stay null when data is null. get throws JSONException for a missing
                // key, which is caught after the fact, so if "sid" exists but "uid" does not, sid
                // keeps its value and uid stays null.
                String sid = null;
                String userID = null;
                if (null != data) {
                    try {
                        sid = (String)data.get("sid");
                        userID = (String)data.get("uid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Written before the callback runs, so later code reading the shared login entity
                // sees this login's values. A failed login overwrites earlier values with null.
                BnSdkData.getInstance().getChannelLoginEntity().sid = sid;
                BnSdkData.getInstance().getChannelLoginEntity().setcUid(userID);
                String msg = "";
                if (null != data && null != data.opt("msg")) {
                    msg = String.valueOf(data.opt("msg"));
                }

                callback.finish(sid, userID, status, msg);
            }
        });
    }

    //OnLoginRsp
    @Override
    public void loginRsp(String sid, final LoginRspCallback callback) {
        BnLog.easyLog("ChannelAdapter", "start channel loginRsp");
        //为了保证三方接口可以获取到uid用于上传参数 这里先调用了接口上传uid和device_id渠道用于统计
        ChannelModel model = new ChannelModel();
        model.uploadInfo(new ChannelModel.UploadInfoCallBack() {

            @Override
            public void finish(ChannelUploadInfoEntity entity, int status, String message) {
                //成功信息暂且不处理
                BnLog.easyLog("ChannelAdapter", "the uploadinfo result is: " + status + "   " + message);
            }
        });
        // Forwards the sid parameter to the channel; the channel's status is only logged.
        channelAPI.getIAppStatus().onLoginRsp(sid, new ICallback() {
            @Override
            public void onFinished(int status, JSONObject data) {
                BnLog.easyLog("ChannelAdapter", "channel loginRsp result, the code is: " + status);
            }
        });
        // Runs at once, without waiting for the upload or the channel's onLoginRsp result, so
        // callers always receive status 7 with this fixed message.
        callback.finish(7, "账号验证成功");
    }

    @Override
    public void logout(final LoginCallBack callback) {
        BnLog.easyLog("ChannelAdapter", "start channel logout");
        // Uses the login context stored in BnSdkStateManager rather than a caller-supplied one, so
        // a login must have set it first.
        channelAPI.getIAppStatus().logout((Activity) BnSdkStateManager.getInstance().loginContext, new ICallback() {

            @Override
            public void onFinished(int status, JSONObject data) {
                BnLog.easyLog("ChannelAdapter", "channel logout result, the code is: " + status);
                String msg = "";
                if (null != data && null != data.opt("msg")) {
                    msg = String.valueOf(data.opt("msg"));
                }
                // A logout reports null sid and uid, together with the channel's status and
                // message.
                callback.finish(null, null, status, msg);
            }
        });
    }


    @Override
    public void onPay(final Context context, final HashMap<String, String> orderParam, final PayCallBack callback) {
        BnLog.easyLog("ChannelAdapter", "start channel onPay");
        // 获取买量支付开关
        BuyModel model = new BuyModel();
        // Only server status 1 with payType "1" and a non-empty username and Bn uid leads to
        // bnBuy. Every other case goes to getOrder and channel payment. For example, status 1 with
        // payType "1" but an empty username, status 1 with payType "0", or status 0 all take
        // getOrder.
        model.switchPay(orderParam, new BuyModel.SwitchPayResult() {
            @Override
            public void finish(String payType, int status, String msg) {
                BnLog.easyLog("ChannelAdapter", "the switch pay result is: " + status + "    message: " + msg + "   sw: " + payType);
                if (status == 1) {
                    if ("1".equals(payType)) {
                        if (BnSdkData.getInstance().getChannelLoginEntity() == null || StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().username)
                                || StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getBnUid())){
                            //调用支付需要uid 若不存在则走渠道支付避免支付不到账
                            getOrder(context, orderParam, callback);
                        }else{
                            //进行买量支付
                            bnBuy(context, orderParam, callback);
                        }
                    } else {
                        getOrder(context, orderParam, callback);
                    }
                }else{
                    //调用支付接口在这逻辑错误 用渠道支付避免支付不到账
                    getOrder(context, orderParam, callback);
                }
            }
        });
    }

    /**
     * 调用渠道的支付
     * @param context
     * @param orderParam
     * @param callback
     */
    final void channelBuy(Context context, HashMap<String, String> orderParam, final PayCallBack callback) {
        BnLog.easyLog("ChannelAdapter", "start channelBuy");
        channelAPI.getIAppStatus().buy((Activity)context, HashUtils.str2obj(orderParam), new ICallback() {
            @Override
            public void onFinished(int status, JSONObject data) {
                BnLog.easyLog("ChannelAdapter", "channelBuy result, the code is: " + status);
                String msg = "";
                if (null != data && null != data.opt("msg")) {
                    msg = String.valueOf(data.opt("msg"));
                }

                callback.finish(status, msg);

            }
        });
    }

    /**
     * 兵鸟SDK支付
     * @param context
     * @param orderParam
     * @param callBack
     */
    private void bnBuy(Context context, final HashMap<String, String> orderParam, final PayCallBack callBack){
        BnLog.easyLog("ChannelAdapter", "start bnBuy");
        // The context parameter is unused; BnPaySDK's status and message go straight to the
        // caller.
        BnPaySDK.getInstance().pay(orderParam, new BnPaySDK.OnPayResultListener() {
            @Override
            public void finish(int status, String msg) {
                BnLog.easyLog("ChannelAdapter", "bnBuy result, the code is: " + status);
                callBack.finish(status, msg);
            }
        });
    }

    /**
     * Shows a loading dialog, asks the server for an order id through BuyModel, and then starts
     * channel payment.
     */
    private void getOrder(final Context context, final HashMap<String, String> orderParam, final PayCallBack callBack) {
        BnLoadingDialog.getInstance().show(context, "正在获取订单信息");
        BuyModel model = new BuyModel();
        model.getOrder(orderParam, new BuyModel.OrderResult() {
            @Override
            public void finish(String orderId, int status, String msg) {
                // Hidden before branching, so the dialog is closed on both success and failure.
                BnLoadingDialog.getInstance().hide();
                if(status == 1) {
                    // The order id is stored in the shared pay info entity before channelBuy runs,
                    // so it is already set while the channel payment is in progress.
                    BnSdkData.getInstance().getPayInfoEntity().orderId = orderId;
                    channelBuy(context, orderParam, callBack);
                }else{
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    // Any status other than 1 shows the server message as a toast and reports
                    // status 33 with the same message, and channel payment is never started.
                    callBack.finish(33, msg);
                }
            }
        });
    }

    @Override
    public void createRoleInfo(HashMap<String, Object> info) {
        // Only updates BnBindInfo; unlike initRoleInfo and uploadRoleInfo, the channel itself is
        // not told about role creation.
        BnBindInfo.getInstance().updateBnBindInfo((Activity) BnSdkStateManager.getInstance().initContext, info);
    }

    @Override
    public void initRoleInfo(HashMap<String, Object> info) {
        BnBindInfo.getInstance().updateBnBindInfo((Activity) BnSdkStateManager.getInstance().initContext, info);
        // The bind info uses the init context while the channel call uses the login context, and
        // both must be Activities.
        channelAPI.getIAppsUpdate().onLoginRoleInfo((Activity) BnSdkStateManager.getInstance().loginContext, info);
    }

    @Override
    public void uploadRoleInfo(HashMap<String, Object> info) {
        BnBindInfo.getInstance().updateBnBindInfo((Activity) BnSdkStateManager.getInstance().initContext, info);
        channelAPI.getIAppsUpdate().onUpdateRoleInfo((Activity) BnSdkStateManager.getInstance().loginContext, info);
    }

    @Override
    public void exitGame(final Context context, final ExitGameCallBack callback) {
        channelAPI.getIAppStatus().exit((Activity)context, new ICallback() {
            @Override
            public void onFinished(int status, JSONObject data) {
                // Status 28 from the channel leads to the SDK's own confirmation dialog; any other
                // status finishes the exit at once.
                if(status == 28){
                    //走渠道的退出游戏提示
                    exitGameHintFormChannel(context, callback);
                }else{
                    callback.finish();
                }
            }
        });
    }

    /**
     * 在主线程弹出退出游戏确认框
     *
     * @param context
     * @param callback
     */
    private void exitGameHintFormChannel(final Context context, final ExitGameCallBack callback) {
        try {
            // Posting to the main looper lets the dialog be built from whatever thread the channel
            // callback runs on. The catch only covers posting; exceptions inside run are not
            // caught here.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(context).setTitle("提示:")
                            .setMessage("您确定要退出游戏吗")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button completes the exit. The negative
                                    // handler is empty, so cancelling just closes the dialog and
                                    // the callback is never called.
                                    callback.finish();
                                }
                            }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
                }
            });

        } catch (Exception ae) {
            ae.printStackTrace();
        }

    }

    @Override
    public void onCreate(Activity activity) {

        // This and the following lifecycle methods forward their arguments unchanged to the
        // channel's app status object.
        channelAPI.getIAppStatus().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {

        channelAPI.getIAppStatus().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {

        channelAPI.getIAppStatus().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {

        channelAPI.getIAppStatus().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {

        channelAPI.getIAppStatus().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {

        channelAPI.getIAppStatus().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {

        channelAPI.getIAppStatus().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

        channelAPI.getIAppStatus().onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

        channelAPI.getIAppStatus().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        channelAPI.getIAppStatus().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void showFloat() {
        // Shown through the channel using the stored login context, while closeFloat below goes
        // through FloatWindowManager instead.
        channelAPI.getIAppStatus().showGameSpirit((Activity) BnSdkStateManager.getInstance().loginContext);
    }

    @Override
    public void closeFloat() {
        FloatWindowManager.getInstance().close();
    }
}
