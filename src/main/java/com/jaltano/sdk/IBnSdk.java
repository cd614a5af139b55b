/*
 * Acts as the single facade through which a game reaches a channel SDK for init, login, login
 * verification, payment, role reporting, exit and Activity lifecycle events, adding advert and
 * statistics reporting around each channel call. Shared state sits in BnSdkStateManager: contexts,
 * game callbacks, loginlock, isBackground and a lifeCycle counter that gates every operation. Init
 * is a chain of steps: utility setup, then an asynchronous config request whose callback applies
 * orientation, statistics and the channel choice, then an optional update dialog, then an optional
 * board dialog, then channel init, which sets lifeCycle to 1. A channel login sets it to 2, a
 * channel loginRsp answered with code 7 sets it to 3, logout returns it to 1 and onExitGame resets
 * it to 0. Payment needs lifeCycle 3, and the role methods and loginRsp need it above 0.
 */
package com.jaltano.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.google.gson.Gson;
import com.jaltano.channel.ChannelSdk;
import com.jaltano.channel.ChannelSdkManager;
import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.LoginVerificationEntity;
import com.jaltano.sdk.model.MainModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.statistics.StatisticsKicksHelper;
import com.jaltano.sdk.statistics.StatisticsSDK;
import com.jaltano.sdk.ui.BoardDialog;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.UpdateDialog;
import com.jaltano.sdk.ui.widget.BuglyUtils;
import com.jaltano.sdk.utils.BnDefaultDataUtils;
import com.jaltano.sdk.utils.BnDialogFragmentManager;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.FinishApplicationManager;
import com.jaltano.sdk.utils.LogcatManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SdkUtils;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YingHunAdapter;
import prj.iyinghun.platform.sdk.manager.BnBindInfo;

/**
 * 游戏SDK 入口类
 *
 */
public class IBnSdk implements BnSDK, BnSDK.LifeCycle, BnSDK.Extend, FinishApplicationManager.OnFinishApplicationListener {

    /**
     * 单例类本身
     */
    public static final IBnSdk mSdk = new IBnSdk();
    /**
     * Every forwarded call goes through this static field. The constructor fills it, and
     * switchChannel may replace it after the init config arrives. It is static so getChannelSdk
     * can return it without an instance.
     */
    private static ChannelSdk channelSdk;//通道 - 由渠道决定

    /**
     * Runs once, while mSdk is built during class initialization, so channelSdk is set before
     * getInstance or getChannelSdk can be reached.
     */
    private IBnSdk() {
        channelSdk = ChannelSdkManager.newInstance();
    }

    public static IBnSdk getInstance() {
        return mSdk;
    }

    /**
     * Returns whichever channel is current at call time, typed as the BnSDK interface.
     */
    public static BnSDK getChannelSdk() {
        return channelSdk;
    }

    @Override
    public void init(Context context, int orientation, final InitCallBack mInitCallBack) {
        // Both values are stored before the repeat-init check. On a repeat call the new context
        // and callback therefore replace the stored ones, and the 65 result below goes to the
        // newly passed callback.
        BnSdkStateManager.getInstance().initContext = context;
        BnSdkStateManager.getInstance().mInitCallBack = mInitCallBack;

        // Only logged; init continues with a non-Activity context.
        if (!(context instanceof Activity)) {
            BnLog.easyErrorLog("IBnSdk", "init the context can not instanceof Activity");
        }

        //重复初始化，把最初的结果返回给游戏参考，但是并不改变参数
        if (BnSdkStateManager.getInstance().lifeCycle > 0 && BnSdkStateManager.getInstance().mInitCallBack != null) {
            // lifeCycle becomes positive only inside the channel init callback. A second init call
            // made while the first chain is still waiting on the config request or a dialog passes
            // this check and runs initTemplate again.
            BnSdkStateManager.getInstance().mInitCallBack.result(65, "当前已经进行过初始化");
            return;
        }

        //初始化
        initTemplate(orientation);
    }

    /**
     * 初始化过程，分写工具类初始化、管理类初始化、SDK数据配置init等等
     */
    private void initTemplate(int orientation) {

        // Every setup step reads the context that init stored, not a parameter.
        Context mContext = BnSdkStateManager.getInstance().initContext;

        LogcatManager.init(true);//日志打印单例工具类

        ToastUtils.init(mContext.getApplicationContext());//Toast单例

        SharePreUtils.init(mContext.getApplicationContext());//共享数据单例

        ManifestUtils.init(mContext.getApplicationContext());//MetaData解析类初始化（appid、channelid等）

        // If SdkManager cannot build its config, the init callback has already received 65 by the
        // time this returns false. Device info, dialogs, adverts, the finish manager, Bugly, the
        // adapter and the config request are then all skipped, lifeCycle stays 0, and a later init
        // call runs the whole sequence again.
        if (!initSdkManager(orientation)) return;//SDK数据配置initData+ADID

        DeviceInfoManager.init(mContext);//设备信息初始化

        initDialogManager();//弹框管理者初始化

        AdvertSDK.getInstance().init(BnSdkStateManager.getInstance().initContext);//广告SDK初始化

        // Registers this object as the finish listener, which is why the class implements
        // OnFinishApplicationListener.
        FinishApplicationManager.getInstance().init(mContext, this);//FinishApplicationManager初始化

        BuglyUtils.init(mContext.getApplicationContext());//异常工具类 - Bugly初始化

        YingHunAdapter.getInstance().init(mContext);//硬核适配器初始化

        // Kept last because it starts the asynchronous request whose callback carries the rest of
        // the init chain.
        initShellData();//通道SDK + 通用信息初始化
    }

    /**
     * SDK数据配置 - initData+ADID获取
     */
    private boolean initSdkManager(int orientation) {
        //SDK数据配置
        if (!SdkManager.getInstance().initData()) {
            // The callback is null-checked here because it is read from shared state, not from the
            // init parameter.
            if (BnSdkStateManager.getInstance().mInitCallBack != null) {
                BnSdkStateManager.getInstance().mInitCallBack.result(65, "初始化失败，配置参数不完整");
            }
            return false;
        }
        // The orientation passed to init overrides whatever initData loaded. switchOrientation may
        // change it again once the server config arrives, and channelInit passes the final value
        // to the channel.
        SdkManager.getInstance().setOrientation(orientation);//重新设置方向
        //在init接口中确保ADID的初始化
        SdkManager.getInstance().getADID(BnSdkStateManager.getInstance().initContext.getApplicationContext());
        // Returning true lets initTemplate continue with the remaining setup steps.
        return true;
    }

    /**
     * 初始化弹框管理者
     */
    private void initDialogManager() {
        BnDialogFragmentManager.getInstance().init();
    }

    /**
     * 渠道SDK + 通用信息初始化
     */
    private void initShellData() {

        BnSdkData.getInstance().init();//LoginVerifiEntity,onLoginRspEntity,ChannelLoginEntity实体类初始化

        // The request is asynchronous, so init returns before the channel is ready, and the game
        // learns the outcome only through its callback. data is null when the request produced no
        // config; the log below records which case occurred.
        new MainModel().requestInit(new MainModel.InitCallBack() {

            @Override
            public void finish(final InitEntity data, String msg) {

                BnLog.easyLog("IBnSdk", "init request finish , result is null ? " + (data == null));

                //横竖屏切换
                switchOrientation(data);

                //开启统计初始化、初次启动上传
                initStatics();

                //初始化配置
                final InitEntity mInitEntity = BnDefaultDataUtils.judgeInitEntity(data);//通用信息永远不能为null
                // The defaulted entity is stored so that update and board can read their dialog
                // content back from BnSdkData.
                BnSdkData.getInstance().setInitData(mInitEntity);//初始化信息config

                //切换通道
                switchChannel(mInitEntity.sw_bn);

                // With real config data, the chain runs update, then board, then channelInit. Each
                // step moves on only when its dialog is absent or closes without forcing an exit.
                // With null data, both dialogs are skipped and the channel is initialized at once.
                if (data != null) {
                    showUpdate(mInitEntity);//更新信息 - 动态游戏参数
                } else {
                    channelInit();//通道SDK初始化
                }
            }
        });
    }

    /**
     * 横竖屏切换
     * 设置好配置信息里面之后，去修改SdkManager里面数据
     */
    public void switchOrientation(InitEntity initEntity) {

        // Example: orientation "0" selects sensor landscape and "1" selects sensor portrait. An
        // empty string or any other value, such as "2", leaves the orientation set by
        // initSdkManager unchanged.
        if (initEntity != null && !StringUtils.isEmpty(initEntity.orientation)) {
            if ("0".equals(initEntity.orientation)) {
                SdkManager.getInstance().setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if ("1".equals(initEntity.orientation)) {
                SdkManager.getInstance().setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
    }

    /**
     * 切换通道
     *
     * @param swBn
     */
    private void switchChannel(String swBn) {

        // Only "1" replaces channelSdk, and only with a BN channel that could be created. Any other
        // value, null included, keeps the channel made in
        // the constructor. Callers that fetched getChannelSdk earlier keep the old reference.
        if ("1".equals(swBn)) {
            //渠道创建选择开启状态，创建完成之后，需要把channelSdk按照创建的通道赋值一下
            ChannelSdk bnChannelSdk = ChannelSdkManager.switchBnChannel();
            // When no BN channel could be created, SdkManager.switchChannel is not called at all,
            // so its flag keeps its earlier value.
            if (bnChannelSdk == null) return;
            channelSdk = bnChannelSdk;
            // SdkManager is told true only after the swap succeeded, so its flag matches the
            // channel actually in use.
            SdkManager.getInstance().switchChannel(true);
        } else {
            //切换SDK管理者变量
            SdkManager.getInstance().switchChannel(false);
        }
    }

    /**
     * 初始化统计信息等等
     */
    private void initStatics() {
        // These four calls run before any login, so the timer starts with an empty uid. onResume
        // later restarts it with the real bnUid.
        StatisticsSDK.getInstance().init();      //时长统计初始化
        StatisticsSDK.getInstance().entryGame(); //初次进入游戏的上传
        StatisticsSDK.getInstance().retryTime(); //补发尚未上传游戏停留时长的日志
        StatisticsSDK.getInstance().startTime(""); //开始计时,记录启动时间
    }

    /**
     * 渠道SDK初始化
     */
    private void channelInit() {
        // channelSdk is read at call time, so this uses the channel chosen by switchChannel.
        BnLog.easyLog("IBnSdk", "channel will init");
        //初始化 - 按照SdkManager里面的Orientation去传递
        channelSdk.init(BnSdkStateManager.getInstance().initContext, SdkManager.getInstance().getSdkInfo().orientation, new InitCallBack() {

            @Override
            public void result(int i, String msg) {
                // Set for whatever code i the channel returns. From here on, init calls are
                // answered with 65, and login, loginRsp and the role methods pass their init gate.
                BnSdkStateManager.getInstance().lifeCycle = 1;  //初始化完成

                BuglyUtils.queryId();//初始化完成后上传一次Bugly

                BnLog.easyLog("IBnSdk", "channel init finish: " + i + "   " + msg);
                // Reads the most recent callback passed to init, not the one captured when the
                // chain started.
                if (BnSdkStateManager.getInstance().mInitCallBack != null) {
                    BnSdkStateManager.getInstance().mInitCallBack.result(i, msg);
                }
            }
        });
    }

    /**
     * 更新
     */
    public void showUpdate(final InitEntity entity) {
        // An update needs all three conditions: an update object, status "1" and a non-empty link.
        // Failing any of them moves straight on to the board check.
        if (entity.update != null && "1".equals(entity.update.status) && !StringUtils.isEmpty(entity.update.link)) {
            update(entity);
        } else {
            showBoard(entity);//公告
        }
    }

    /**
     * 公告
     */
    private void showBoard(final InitEntity entity) {
        // Same three-part test as the update check, this time on board, status and msg. Without a
        // board, the chain ends in channel init.
        if (entity.board != null && "1".equals(entity.board.status) && !StringUtils.isEmpty(entity.board.msg)) {
            board(entity);
        } else {
            afterInit();
        }
    }

    /**
     * 初始化回调之后执行的方法 - 渠道初始化
     */
    private void afterInit() {
        // Both the board dismiss listener and showBoard end the init chain here, so channel init
        // is reached from one place.
        channelInit();
    }

    /**
     * 更新弹窗
     *
     * @param initEntity
     */
    private void update(final InitEntity initEntity) {
        BnLog.easyLog("IBnSdk", "update dialog will show");
        UpdateDialog mUpdate = UpdateDialog.getInstance();                  //更新弹窗
        // If the singleton dialog is already attached, this call returns without setting a
        // listener or continuing the chain. Only the listener set by the call that first showed it
        // will move init forward.
        if (mUpdate.isAdded()) {
            return;
        }
        // Reads from BnSdkData, which holds the same entity that showUpdate received, because
        // setInitData ran just before.
        if (BnSdkData.getInstance().getInitData() != null)
            mUpdate.setUpdate(BnSdkData.getInstance().getInitData().update);
        mUpdate.setDismissListener(new InitDismissListener() {
            @Override
            public void dismiss() {//隐藏监听
                // update_type "1" makes the update mandatory: the game is finished through
                // FinishApplicationManager when initContext is an Activity, or the process exits
                // otherwise. Any other value, or null, treats the update as optional and continues
                // to the board.
                if (initEntity.update.update_type != null) {
                    if ("1".equals(initEntity.update.update_type)) {
                        FinishApplicationManager.getInstance().over(1);
                        if (BnSdkStateManager.getInstance().initContext instanceof Activity) {
                            FinishApplicationManager.getInstance().killGame((Activity) BnSdkStateManager.getInstance().initContext);
                        } else {
                            System.exit(0);
                        }
                    } else {
                        showBoard(initEntity);
                    }
                } else {
                    showBoard(initEntity);//按照不强制处理
                }
            }
        });
        // Showing the dialog needs an Activity's FragmentManager, so initContext is cast here.
        mUpdate.show(((Activity) BnSdkStateManager.getInstance().initContext).getFragmentManager(), "updata_dialog");
    }

    /**
     * 公告弹窗
     *
     * @param initEntity
     */
    private void board(final InitEntity initEntity) {
        // Same shape as update: guard against an already attached singleton, fill the content,
        // then set a listener that either ends the game or continues the chain.
        BnLog.easyLog("IBnSdk", "board dialog will show");
        BoardDialog mBoard = BoardDialog.getInstance();                   //公告弹窗
        if (mBoard.isAdded()) {
            return;
        }
        if (BnSdkData.getInstance().getInitData() != null)
            mBoard.setBoard(BnSdkData.getInstance().getInitData().board);
        mBoard.setDismissListener(new InitDismissListener() {
            @Override
            public void dismiss() {//隐藏监听
                // board_type "1" ends the game in the same way as a forced update. Any other
                // value, or null, proceeds to channel init.
                if (initEntity.board.board_type != null) {
                    if ("1".equals(initEntity.board.board_type)) {
                        FinishApplicationManager.getInstance().over(1);
                        if (BnSdkStateManager.getInstance().initContext instanceof Activity) {
                            FinishApplicationManager.getInstance().killGame((Activity) BnSdkStateManager.getInstance().initContext);
                        } else {
                            System.exit(0);
                        }
                    } else {
                        afterInit();
                    }
                } else {
                    afterInit();
                }
            }
        });
        // Like the update dialog, this relies on initContext being an Activity.
        mBoard.show(((Activity) BnSdkStateManager.getInstance().initContext).getFragmentManager(), "board_dialog");
    }

    /**
     * 登录
     *
     * @param context
     * @param loginCallBack 游戏层面的登录回调
     */
    @Override
    public void login(Context context, LoginCallBack loginCallBack) {
        // Stored before the lock check. A call rejected by the lock still replaces the callback,
        // so the login already in flight reports to the newest callback, because its channel
        // callback reads the stored one.
        BnSdkStateManager.getInstance().loginContext = context;        //保存登录的上下文
        BnSdkStateManager.getInstance().loginCallBack = loginCallBack; //保存登录游戏层面回调

        // The lock blocks overlapping logins. It is cleared in each branch below; in the channel
        // branch it is cleared only when the channel's login callback fires.
        if (BnSdkStateManager.getInstance().loginlock) {      //登录过程锁死
            BnLog.easyErrorLog("IBnSdk", "now landing , so login lock");
            return;
        }
        BnSdkStateManager.getInstance().loginlock = true;//锁死 - 不管返回什么回调，都要解锁

        // Three paths. lifeCycle 0 fails at once with code 1. lifeCycle 3, meaning already
        // verified, logs out instead of logging in, so the game must call login again. lifeCycle 1
        // or 2 starts a channel login.
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            BnLog.easyErrorLog("IBnSdk", "login fail, no init");
            BnSdkStateManager.getInstance().loginCallBack.finish("", "", 1, "未进行初始化");
            BnSdkStateManager.getInstance().loginlock = false;//解锁
        } else if (BnSdkStateManager.getInstance().lifeCycle == 3) {
            BnLog.easyErrorLog("IBnSdk", "login fail, now is login , the lifeCycle = 3");
            // The login callback is handed to logout, so the game receives the logout result
            // through its login callback, with empty token and extra.
            logout(loginCallBack);//目的是登出一次
            BnSdkStateManager.getInstance().loginlock = false;//解锁
        } else {

            // context must be an Activity here and again in the channel callback.
            AdvertSDK.getInstance().loginStart((Activity) context);//广告登录开始

            BnLog.easyLog("IBnSdk", "channel login will start");
            //登录
            channelSdk.login(context, new LoginCallBack() {
                @Override
                public void finish(final String token, final String extra, final int code, final String msg) {

                    BnLog.easyLog("IBnSdk", "channel login finish, the result is:" + code + "   " + msg);

                    // Set to 2 for every code the channel returns, failures included.
                    BnSdkStateManager.getInstance().lifeCycle = 2;//修改lifeCycle
                    BnSdkStateManager.getInstance().loginlock = false;//解锁
                    // Uses the stored callback, which is the one from the most recent login call.
                    BnSdkStateManager.getInstance().loginCallBack.finish(token, extra, code, msg);//回调游戏层面

                    AdvertSDK.getInstance().loginFinish((Activity) context);//广告登录结束
                }
            });
        }
    }

    /**
     * 验证（未验证无法支付）
     *
     * @param data
     * @param callback
     */
    @Override
    public void loginRsp(String data, final LoginRspCallback callback) {

        // Only the init state is checked; lifeCycle 1 or 2 both pass.
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            BnLog.easyErrorLog("IBnSdk", "loginRsp fail, no init");
            callback.finish(8, "未进行初始化");
            return;
        }

        // On this path and the other failure paths before the channel call, the callback passed to
        // loginRsp is never called. The game hears about the failure only through the logout
        // result on its login callback, which at lifeCycle 1 is code 22.
        if (StringUtils.isEmpty(data)) {
            BnLog.easyErrorLog("IBnSdk", "loginRsp fail, the rspData is null");
            logout(BnSdkStateManager.getInstance().loginCallBack);
            return;
        }

        BnLog.easyLog("IBnSdk", "the login rsp data is received");

        // Unwraps up to two envelopes. Example:
        // {"content":{"data":{"accessToken":"t","userId":"u"}}} becomes the content object's text,
        // then the data object's text, which Gson reads. If a key is missing, the current text
        // passes through unchanged. From here on, data holds the innermost JSON, and
        // setChannelData and the channel both receive that.
        try {
            JSONObject mJsonObject = new JSONObject(data);
            if (mJsonObject.has("content")) {
                data = mJsonObject.optString("content");
            }
            mJsonObject = new JSONObject(data);
            if (mJsonObject.has("data")) {
                data = mJsonObject.optString("data");
            }
            Gson mGson = new Gson();
            LoginVerificationEntity entity = mGson.fromJson(data, LoginVerificationEntity.class);//转化出token、sdkData等等

            // A response without an accessToken counts as a failed login and logs out.
            if (entity == null || StringUtils.isEmpty(entity.accessToken)) {
                BnLog.easyErrorLog("IBnSdk", "loginRsp fail, the token is null");
                logout(BnSdkStateManager.getInstance().loginCallBack);
                return;
            }

            BnSdkData.getInstance().setLoginVerifiData(entity);//保存登录返回值

            // Hands the user id to the advert SDK before the channel is asked to verify.
            setAdvertUid(entity.userId);//保存用户id，用于广告SDK

            // This can throw. An entity whose sdkData is absent fails on reading channelUid, which
            // lands in the catch below and logs out.
            setChannelData(data, entity);//设置渠道内部交互信息

            YingHunAdapter.getInstance().onLoginRsp();

        } catch (Exception e) {
            // Any parse, Gson or storage error is reported to Bugly and triggers a logout. The
            // channel is then never asked to verify.
            BnLog.easyErrorLog("IBnSdk", "loginRsp analytic data error:" + e.getMessage());
            e.printStackTrace();
            BuglyUtils.crash(e);//上传异常到Bugly
            logout(BnSdkStateManager.getInstance().loginCallBack);
            return;
        }

        BnLog.easyLog("IBnSdk", "channel will loginRsp");

        // The channel receives the unwrapped inner JSON, not the raw string the game passed in.
        channelSdk.loginRsp(data, new LoginRspCallback() {
            @Override
            public void finish(int code, String msg) {
                BnLog.easyLog("IBnSdk", "channel loginRsp result: " + code + "   " + msg);
                // Only code 7 calls the game's callback, moves lifeCycle to 3, starts the kick
                // check and uploads time with type 0. Any other code logs out through the login
                // callback and toasts msg, without calling the loginRsp callback.
                if (code == 7) {
                    callback.finish(code, msg);

                    BnSdkStateManager.getInstance().lifeCycle = 3;//把生命周期设置到3
                    String uid = "";

                    // uid stays "" when there is no channel login entity or its bnUid is empty,
                    // and startKick then receives "".
                    if (BnSdkData.getInstance().getChannelLoginEntity() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getBnUid()))
                        uid = BnSdkData.getInstance().getChannelLoginEntity().getBnUid();

                    //开启下线检测
                    startKick(uid);

                    StatisticsSDK.getInstance().uploadTime(0, uid);
                } else {
                    if (BnSdkStateManager.getInstance().loginCallBack != null) {
                        logout(BnSdkStateManager.getInstance().loginCallBack);
                    }
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * 保存UserID至AdvertSDK
     *
     * @param userId
     */
    private void setAdvertUid(String userId) {
        // The user id reaches the advert SDK wrapped in a Login section of an AdvertEntity.
        AdvertEntity advertEntity = new AdvertEntity();
        AdvertEntity.Login login = new AdvertEntity.Login();
        login.uid = userId;
        advertEntity.login = login;

        AdvertSDK.getInstance().setUid(advertEntity);
    }

    /**
     * 储存渠道需要使用的数据
     * 包括：cUid、token、uid、bnUid、bnUsername
     *
     * @param data
     * @param entity
     * @throws Exception
     */
    private void setChannelData(String data, LoginVerificationEntity entity) throws Exception {
        // Fills the entity that BnSdkData already holds, in place: token, channel uid and user id.
        ChannelLoginEntity mEntity = BnSdkData.getInstance().getChannelLoginEntity();
        if (mEntity == null) mEntity = new ChannelLoginEntity();
        mEntity.token = entity.accessToken;
        mEntity.setcUid(entity.sdkData.channelUid);
        mEntity.setUid(entity.userId);
        String channelName = ChannelSdkManager.channelName;
        // Only for channels other than "bingniao": a cData object must carry all three of bnUid,
        // bnUsername and bnPassword before any of them is stored. The password goes to BnBindInfo
        // with loginContext cast to Activity. A JSONException here is swallowed, so malformed
        // cData does not abort the login.
        if (!"bingniao".equals(channelName)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("cData")) {
                    JSONObject mJsonObject = jsonObject.getJSONObject("cData");
                    if (mJsonObject.has("bnUid") && mJsonObject.has("bnUsername") && mJsonObject.has("bnPassword")) {
                        mEntity.setBnUid(mJsonObject.getString("bnUid"));
                        mEntity.username = mJsonObject.getString("bnUsername");
                        BnBindInfo.getInstance().savaBnUserInfo((Activity) BnSdkStateManager.getInstance().loginContext, mJsonObject.getString("bnPassword"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When statistics reports a kick, the user is logged out through the login callback and shown
     * a toast; the game sees this as a logout result.
     */
    private void startKick(String uid) {
        BnLog.easyLog("IBnSdk", "startKick form loginRsp");
        StatisticsSDK.getInstance().startKick(uid, new StatisticsKicksHelper.OnKickResult() {
            @Override
            public void onKick() {
                logout(BnSdkStateManager.getInstance().loginCallBack);
                ToastUtils.show("账号异常，请重新登录");
            }
        });
    }

    /**
     * 注销
     */
    @Override
    public void logout(final LoginCallBack callback) {
        BnLog.easyLog("IBnSdk", "logout");

        // lifeCycle above 1 means a channel login happened. At 3, the kick check is also closed
        // and time is uploaded with type 1, pairing with the type 0 upload in loginRsp.
        if (BnSdkStateManager.getInstance().lifeCycle > 1) {
            //清空弹窗
            BnDialogFragmentManager.getInstance().clear();

            if (BnSdkStateManager.getInstance().lifeCycle == 3) {
                //关闭存活检测（验证登录时会重新开启）
                StatisticsSDK.getInstance().closeKick();
                //结束账号时长统计
                String uid = "";
                if (BnSdkData.getInstance().getChannelLoginEntity() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getBnUid()))
                    uid = BnSdkData.getInstance().getChannelLoginEntity().getBnUid();
                StatisticsSDK.getInstance().uploadTime(1, uid);
            }

            // The channel callback resets lifeCycle to 1 for any code, then passes that code to
            // the caller with empty token and extra. A null callback only skips the report.
            channelSdk.logout(new LoginCallBack() {
                @Override
                public void finish(String token, String extra, int code, String msg) {
                    BnSdkStateManager.getInstance().lifeCycle = 1;
                    if (callback == null) return;
                    callback.finish("", "", code, msg);
                }
            });

        } else if (callback != null) {
            // At lifeCycle 0 or 1, the channel is not called at all and the caller gets code 22.
            callback.finish("", "", 22, "当前未登录，无法注销");
        }
    }

    /**
     * 充值（这个上下文是游戏层面传递过来的）
     *
     * @param context    Activity - 传递过来的一定是Activity
     * @param orderData  订单信息
     * @param payCallBack 充值游戏层面的回调
     */
    @Override
    public void onPay(final Context context, final HashMap<String, String> orderData, final PayCallBack payCallBack) {

        // orderData is dereferenced here before any check.
        BnLog.easyLog("IBnSdk", "onPay the data:   " + orderData.toString());

        // Stored before the gates, so a rejected payment still replaces the saved context and
        // callback.
        BnSdkStateManager.getInstance().payContext = context;         //保存支付的上下文
        BnSdkStateManager.getInstance().payCallBack = payCallBack;    //保存支付游戏层面回调

        // Both gates answer with code 33 and differ only in the message: lifeCycle 0 means not
        // initialized, and 1 or 2 means not verified.
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            BnLog.easyErrorLog("IBnSdk", "pay fail, no init");
            payCallBack.finish(33, "未进行初始化");
            return;
        }

        if (BnSdkStateManager.getInstance().lifeCycle < 3) {
            BnLog.easyErrorLog("IBnSdk", "pay fail, no login");
            payCallBack.finish(33, "当前未登录，无法支付");
            return;
        }

        //数据结构是否完整
        if (!judgePayData(orderData)) {
            BnLog.easyErrorLog("IBnSdk", "pay fail, have null params");
            payCallBack.finish(33, "订单错误，支付失败");
            return;
        }

        //更新订单金额
        if (!updataOrderData(orderData, payCallBack)) return;
        BnLog.easyLog("IBnSdk", "onPay the final data:   " + orderData.toString());

        StatisticsSDK.getInstance().uploadOrder(orderData);

        //支付
        buyFromChannel(context, orderData, payCallBack);
    }

    /**
     * 检查支付传入数据是否完整
     *
     * @param orderData
     */
    private boolean judgePayData(HashMap<String, String> orderData) {

        // The order is accepted only when all fifteen listed keys map to non-empty values. Extra
        // keys are ignored, and an exception also yields false.
        boolean finish = false;

        try {
            if (!StringUtils.isEmpty(orderData.get("cp_order_id"))
                    && !StringUtils.isEmpty(orderData.get("role_id"))
                    && !StringUtils.isEmpty(orderData.get("role_name"))
                    && !StringUtils.isEmpty(orderData.get("role_level"))
                    && !StringUtils.isEmpty(orderData.get("vip_level"))
                    && !StringUtils.isEmpty(orderData.get("server_id"))
                    && !StringUtils.isEmpty(orderData.get("server_name"))
                    && !StringUtils.isEmpty(orderData.get("amount"))
                    && !StringUtils.isEmpty(orderData.get("product_count"))
                    && !StringUtils.isEmpty(orderData.get("product_name"))
                    && !StringUtils.isEmpty(orderData.get("product_type"))
                    && !StringUtils.isEmpty(orderData.get("product_id"))
                    && !StringUtils.isEmpty(orderData.get("desc"))
                    && !StringUtils.isEmpty(orderData.get("rate"))
                    && !StringUtils.isEmpty(orderData.get("notify_url")))
                finish = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finish;
    }

    /**
     * 处理充值传入金额
     *
     * @param orderData
     */
    private boolean updataOrderData(HashMap<String, String> orderData, PayCallBack payCallBack) {
        try {
            // Example: "600.9" parses to 600.9, the cast truncates it to 600, and "600" is stored.
            // The cast truncates toward zero ("-1.5" gives -1) and clamps values beyond int range
            // to Integer.MAX_VALUE. A null or non-numeric amount throws, which reports 33 and
            // stops the payment.
            double amount = Double.parseDouble(orderData.get("amount"));//强转之前保证amount组成仅为数字
            int intResult = (int) amount;
            orderData.put("amount", String.valueOf(intResult));//取整
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            payCallBack.finish(33, "订单错误，支付失败");
            return false;
        }
    }

    /**
     * 充值时通知渠道，并将充值结果传递给广告
     *
     * @param context
     * @param orderData
     * @param payCallBack
     */
    private void buyFromChannel(final Context context, final HashMap<String, String> orderData, final PayCallBack payCallBack) {
        BnLog.easyLog("IBnSdk", "channel will pay");

        // buyStart runs before the channel call and buyFinish runs in its callback for every
        // result code, so the two always come in pairs once the channel answers.
        AdvertSDK.getInstance().buyStart((Activity) context);

        channelSdk.onPay(context, orderData, new PayCallBack() {
            @Override
            public void finish(final int code, final String msg) {
                // Only code 32 is reported to the advert SDK, so setBuyResultToAdvert, as called
                // here, always sets isSuccess to true.
                if (code == 32) {
                    setBuyResultToAdvert(orderData, code);//上传类型
                }

                AdvertSDK.getInstance().buyFinish((Activity) context);

                payCallBack.finish(code, msg);
            }
        });
    }

    /**
     * 支付结果上传
     *
     * @param orderData
     * @param code
     */
    private void setBuyResultToAdvert(HashMap<String, String> orderData, int code) {
        BnLog.easyLog("IBnSdk", "upload advert pay data is: " + orderData.toString());

        boolean isSuccess;

        if (code == 32) {
            isSuccess = true;
        } else {
            isSuccess = false;
        }

        try {
            // Integer division by 100. Example: "650" gives 6 and "99" gives 0. The value is
            // already an integer string because updataOrderData ran before the channel call.
            int amount = Integer.valueOf(orderData.get("amount")) / 100;

            AdvertEntity advertEntity = new AdvertEntity();
            AdvertEntity.Buy buy = new AdvertEntity.Buy();
            buy.productName = orderData.get("product_name");
            buy.productID = orderData.get("product_id");
            buy.buyPlatform = "默认";
            buy.isSuccess = isSuccess;
            buy.amount = amount;
            advertEntity.buy = buy;

            AdvertSDK.getInstance().buy(advertEntity);
        } catch (Exception e) {
            BnLog.easyErrorLog("IBnSdk", "pay result upload advert error：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 创建角色、创建角色后上传数据(总)
     *
     * @param roleData
     */
    @Override
    public void createRoleInfo(HashMap<String, Object> roleData) {

        // The three role methods check only for init, so they run before login too. createRoleInfo
        // caches and forwards without a statistics upload, unlike initRoleInfo and uploadRoleInfo.
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            BnLog.easyErrorLog("IBnSdk", "initRoleInfo fail, no init");
            return;
        }

        BnSdkData.getInstance().setUserInfo(roleData);//缓存至BnSdkData

        channelSdk.createRoleInfo(roleData);
    }

    /**
     * 角色初始化
     *
     * @param roleData
     */
    @Override
    public void initRoleInfo(HashMap<String, Object> roleData) {

        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            BnLog.easyErrorLog("IBnSdk", "initRoleInfo fail, no init");
            return;
        }

        BnSdkData.getInstance().setUserInfo(roleData);

        // Tagged "GAME"; uploadRoleInfo sends the same data tagged "ROLEUPDATE".
        uploadRole(roleData, "GAME");

        channelSdk.initRoleInfo(roleData);
    }

    /**
     * 角色升级
     *
     * @param roleData
     */
    @Override
    public void uploadRoleInfo(HashMap<String, Object> roleData) {

        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            BnLog.easyErrorLog("IBnSdk", "initRoleInfo fail, no init");
            return;
        }

        BnSdkData.getInstance().setUserInfo(roleData);

        uploadRole(roleData, "ROLEUPDATE");

        channelSdk.uploadRoleInfo(roleData);
    }


    /**
     * 统计角色信息
     *
     * @param roleData
     * @param type
     */
    private void uploadRole(HashMap<String, Object> roleData, String type) {

        // uid comes from the bnUid that setChannelData may have filled. When it is missing, the
        // error is only logged and the upload still goes ahead.
        String uid;
        if (BnSdkData.getInstance().getChannelLoginEntity() == null) {
            uid = "";
        } else {
            uid = BnSdkData.getInstance().getChannelLoginEntity().getBnUid();
        }

        if (StringUtils.isEmpty(uid)) {
            BnLog.easyErrorLog("BnPlatformSdk", "uploadRole fail, the uid is null");
        }

        // Adds the uid key to the caller's map before the statistics upload.
        roleData.put("uid", uid);

        StatisticsSDK.getInstance().initRoleInfo(roleData, type);
    }

    /**
     * 退出游戏（游戏关闭）
     *
     * @param exitGameCallBack
     */
    @Override
    public void exitGame(Context context, final ExitGameCallBack exitGameCallBack) {
        // Saved so onExitGame can give the advert SDK an Activity.
        BnSdkStateManager.getInstance().exitContex = context;

        channelSdk.exitGame(context, new ExitGameCallBack() {

            @Override
            public void finish() {
                // The channel decides when exit completes. Only then is over(1) called, followed
                // by the game's callback.
                FinishApplicationManager.getInstance().over(1);
                exitGameCallBack.finish();
            }
        });
    }

    /**
     * 游戏终极退出
     *
     * @param lifeCycle 存活状态
     */
    @Override
    public void onExitGame(int lifeCycle) {
        // Reset first, so even if the cleanup below throws, later login, pay and role calls are
        // refused as uninitialized.
        BnSdkStateManager.getInstance().lifeCycle = 0;

        try {
            if (BnSdkStateManager.getInstance().exitContex instanceof Activity) {
                AdvertSDK.getInstance().exitGame((Activity) BnSdkStateManager.getInstance().exitContex);
            }
            // Before any login this throws if no login data is stored. The catch then skips the
            // remaining statistics, dialog and float cleanup.
            final String userId = BnSdkData.getInstance().getLoginVerifiData().userId;

            StatisticsSDK.getInstance().endTime(userId);//上传当前时长统计
            StatisticsSDK.getInstance().closeKick();//关闭存活检测
            StatisticsSDK.getInstance().closePeriod();//关闭在线时长计时器

            BnDialogFragmentManager.getInstance().clear();
            closeFloat();
        } catch (Exception e) {
            BnLog.easyErrorLog("IBnSdk", "exit game clean data error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * (移除悬浮窗)
     */
    @Override
    public void closeFloat() {
        // Float show and hide are passed straight to the current channel.
        channelSdk.closeFloat();
    }

    @Override
    public void showFloat() {
        channelSdk.showFloat();
    }

    /**
     * 获取游戏ID
     *
     * @return
     */
    @Override
    public String getGameID() {
        // These getters read SdkManager's config. getOrientation reflects any change made by
        // initSdkManager or switchOrientation.
        return SdkManager.getInstance().getSdkInfo().gameId;
    }

    /**
     * 获取渠道编号
     *
     * @return
     */
    @Override
    public String getChannelID() {
        return SdkManager.getInstance().getSdkInfo().channelId;
    }

    /**
     * 获取APPID
     *
     * @return
     */
    @Override
    public String getAppID() {
        return SdkManager.getInstance().getSdkInfo().appId;
    }

    /**
     * 获取横竖屏
     *
     * @return
     */
    @Override
    public int getOrientation() {
        return SdkManager.getInstance().getSdkInfo().orientation;
    }

    /**
     * Activity生命周期
     * @param activity
     */

    @Override
    public void onCreate(Activity activity) {
        // sdkLifeCycle records the name of the last Activity callback; onRestart does not update
        // it.
        BnSdkStateManager.getInstance().sdkLifeCycle = "onCreate";

        channelSdk.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onStart";

        channelSdk.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        channelSdk.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onResume";

        channelSdk.onResume(activity);
        AdvertSDK.getInstance().onResume(activity);

        // isBackground is set only by onStop. Work is resumed only on the first foreground resume
        // after it.
        if (BnSdkStateManager.getInstance().isBackground && SdkUtils.isAppOnForeground(activity)) {
            BnLog.easyLog("IBnSdk", "inter page from Back-stage");
            BnSdkStateManager.getInstance().isBackground = false;

            String uid = "";
            if (BnSdkData.getInstance().getChannelLoginEntity() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getBnUid()))
                uid = BnSdkData.getInstance().getChannelLoginEntity().getBnUid();
            //恢复账号时长统计
            StatisticsSDK.getInstance().startTime(uid);

            // The kick check is restored only for a verified session: a non-zero kickState resumes
            // the existing check, and otherwise a new one starts when a uid exists.
            if (BnSdkStateManager.getInstance().lifeCycle == 3) {
                if (BnSdkStateManager.getInstance().kickState != 0) {
                    StatisticsSDK.getInstance().replaceKick();
                } else if (!StringUtils.isEmpty(uid)) {
                    startKick(uid);//如果返回前台的时候，存活检测尚未开启并且uid存在，那么开启存活检测
                }
            }
            //恢复累计游戏在线时长统计
            StatisticsSDK.getInstance().reStartPeriod();
        }
    }

    @Override
    public void onPause(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onPause";

        channelSdk.onPause(activity);
        AdvertSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onStop";

        channelSdk.onStop(activity);

        // Pairs with onResume: when the app leaves the foreground, the time, kick and period
        // tracking that onResume restores are all stopped.
        if (!SdkUtils.isAppOnForeground(activity)) {
            BnLog.easyLog("IBnSdk", "into Back-stage");
            BnSdkStateManager.getInstance().isBackground = true;

            String uid = "";
            if (BnSdkData.getInstance().getChannelLoginEntity() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getBnUid()))
                uid = BnSdkData.getInstance().getChannelLoginEntity().getBnUid();
            //停止账号时长统计
            StatisticsSDK.getInstance().endTime(uid);
            //停止存活检测
            StatisticsSDK.getInstance().stopKick();
            //停止累计游戏在线时长计时器
            StatisticsSDK.getInstance().stopPeriod();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Unlike the other callbacks, the channel is called before the state name is recorded.
        channelSdk.onDestroy(activity);
        BnSdkStateManager.getInstance().sdkLifeCycle = "onDestroy";
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        channelSdk.onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // onWindowFocusChanged is the only forwarding method that checks channelSdk for null.
        if (channelSdk != null) {
            channelSdk.onWindowFocusChanged(activity, hasFocus);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Passed to the channel unchanged.
        channelSdk.onActivityResult(activity, requestCode, resultCode, data);
    }
}
