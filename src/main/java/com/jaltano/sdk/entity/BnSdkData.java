/*
 * A single shared store that the request models and platform wrappers read and write during a
 * session. init records the game version and then calls loginOut, so every login-related part
 * starts empty; later loginOut calls replace those parts with fresh objects, while initData,
 * isDebug and gameVersion survive. Because new objects are swapped in, a reference obtained from a
 * getter before logout keeps the old values.
 */
package com.jaltano.sdk.entity;

import com.jaltano.sdk.utils.SdkManager;

import java.util.HashMap;

/**
 * SDK运行期间的数据：初始化配置、登录验证信息、渠道登录信息、角色信息、账号信息、支付信息
 */
public class BnSdkData {
    private static final BnSdkData instance = new BnSdkData();

    public boolean isDebug = false;
    public String gameVersion;

    private InitEntity initData;
    /**
     * Created eagerly so these getters return an object, never null, even before login;
     * accountInfo and initData, by contrast, start as null and may stay so.
     */
    private LoginVerificationEntity loginVerifiData = new LoginVerificationEntity();
    private ChannelLoginEntity channelLoginEntity = new ChannelLoginEntity();
    private HashMap<String, Object> userInfo = new HashMap<>();
    private AccountInfoEntity accountInfo;
    private PayInfoEntity payInfoEntity = new PayInfoEntity();

    public static BnSdkData getInstance() {
        return instance;
    }

    public void init() {
        gameVersion = SdkManager.getInstance().getGameVersion();
        loginOut();
    }

    /**
     * 注销：清空登录相关的数据
     */
    public void loginOut() {
        loginVerifiData = new LoginVerificationEntity();
        channelLoginEntity = new ChannelLoginEntity();
        userInfo = new HashMap<>();
        accountInfo = null;
        payInfoEntity = new PayInfoEntity();
    }

    public ChannelLoginEntity getChannelLoginEntity() {
        return channelLoginEntity;
    }

    public HashMap<String, Object> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(HashMap<String, Object> userInfo) {
        // A null argument is turned into an empty map, so getUserInfo never returns null.
        this.userInfo = userInfo == null ? new HashMap<String, Object>() : userInfo;
    }

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public InitEntity getInitData() {
        return initData;
    }

    public void setInitData(InitEntity initData) {
        this.initData = initData;
    }

    public LoginVerificationEntity getLoginVerifiData() {
        return loginVerifiData;
    }

    public void setLoginVerifiData(LoginVerificationEntity loginVerifiData) {
        this.loginVerifiData = loginVerifiData;
    }

    public PayInfoEntity getPayInfoEntity() {
        return payInfoEntity;
    }

    public static class PayInfoEntity {
        /**
         * Set by BnPaySDK.pay from the order request and read back when it bills.
         */
        public String orderId;
    }
}
