/*
 * Plain data holder for AdvertSDK: callers fill login for setUid and buy for buy, and may leave
 * the other part null.
 */
package com.jaltano.sdk.advert.entity;

/**
 * 交给广告SDK的登录与支付信息
 */
public class AdvertEntity {
    public Login login;
    public Buy buy;

    public static class Login {
        public String uid;
    }

    public static class Buy {
        public String productName;
        public String productID;
        public String buyPlatform;
        public boolean isSuccess;
        public int amount;
    }
}
