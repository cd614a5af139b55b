/*
 * Holds the access token, user id and the channel uid nested under sdkData.
 */
package com.jaltano.sdk.entity;

/**
 * 游戏服务器验证登录后返回给loginRsp的数据
 */
public class LoginVerificationEntity {
    public String accessToken;
    public String userId;
    public SdkData sdkData;

    public static class SdkData {
        public String channelUid;
    }
}
