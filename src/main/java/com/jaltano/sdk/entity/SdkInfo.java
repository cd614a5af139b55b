/*
 * Plain holder; gameId, appId and channelId are attached to every request by BaseModel.post.
 */
package com.jaltano.sdk.entity;

/**
 * Manifest中读取的SDK配置
 */
public class SdkInfo {
    public String xmlChannel;
    public String gameId;
    public String channelId;
    public String appId;
    public String paySign;
    public String appType;
    public String advertisingId;
    public int orientation;
    public boolean isShowBnInfo;
}
