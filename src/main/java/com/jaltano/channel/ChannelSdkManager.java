/*
 * Creates the ChannelSdk implementation at runtime by reflection. It first tries to get a
 * ChannelAPI from a static factory method and wrap it in ChannelAdapter, and if that fails it
 * falls back to the BnPlatformSdk class. The static channelName records which path succeeded, and
 * switchBnChannel keeps the previous name in oldChannelName.
 */
package com.jaltano.channel;

import android.util.Log;

import prj.iyinghun.platform.sdk.manager.ChannelAPI;

/**
 * 渠道SDK管理器 用于创建渠道的适配器
 */
public class ChannelSdkManager {

    /**
     * 渠道名称
     */
    public static String channelName = null;

    public static String oldChannelName = null;

    public static ChannelSdk newInstance() {
        Log.v("BN_DEBUG", "[ChannelSdkManager] create channelSdk");
        try {
            //采用反射的方法获取适配器对象
            ChannelAPI channelAPI = (ChannelAPI) Class.forName("prj.iyinghun.platform.sdk.manager.Instantializer").getMethod("instantialize").invoke(null);
            ChannelSdk sdk = new ChannelAdapter(channelAPI);
            // Set only after the adapter has been built, so a failed attempt never records this
            // name.
            setChannelName("other_channel");
            return sdk;
        } catch (Exception e) {
            Log.e("BN_DEBUG", "[ChannelSdkManager] create channelSdk error: " + e.toString());
            e.printStackTrace();
            //渠道没有适配器 使用兵鸟
            return createBnChannel();
        }
    }

    /**
     * 渠道转换 记录原渠道名称并切换到兵鸟
     * @return 返回兵鸟的ChannelSdk对象
     */
    public static ChannelSdk switchBnChannel(){
        // Saved before createBnChannel overwrites channelName.
        oldChannelName = channelName;
        return createBnChannel();
    }

    private static ChannelSdk createBnChannel(){
        try {
            //通过反射创建兵鸟
            ChannelSdk sdk = (ChannelSdk) Class.forName("com.jaltano.bn.BnPlatformSdk").getConstructor().newInstance();
            setChannelName("bingniao");
            return sdk;
        } catch (Exception e) {
            Log.e("BN_DEBUG", "[ChannelSdkManager] create bn channelSdk error: " + e.toString());
            e.printStackTrace();
            // Both newInstance and switchBnChannel can return null here, and channelName then
            // keeps its previous value, so callers must handle null.
            return null;
        }
    }

    /**
     * 设置渠道名称
     * @param name
     */
    public static void setChannelName(String name){
        Log.v("BN_DEBUG", "[ChannelSdkManager] the channel name is:" + name);
        channelName = name;
    }



}
