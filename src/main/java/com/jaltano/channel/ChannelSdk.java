package com.jaltano.channel;

import com.jaltano.sdk.BnSDK;

/**
 * 通道SDK的基类：ChannelAdapter（其他渠道）与BnPlatformSdk（兵鸟）
 */
public abstract class ChannelSdk implements BnSDK, BnSDK.LifeCycle {
}
