/*
 * Holds channel settings for the process and forwards config lookups to SdkInfo using the
 * application context saved by init. init must run before the getters, since they pass that static
 * context.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Context;

import com.jaltano.channel.ChannelSdkManager;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.common.SdkInfo;

public class ChannelManager {
    private static final ChannelManager instance = new ChannelManager();
    private boolean isSwChannel = false;
    private String platform;
    private String toBnAppKey;
    /**
     * Static and set once; keeping the application context avoids holding on to the activity
     * passed to init.
     */
    private static Context context;
    public static ChannelManager getInstance(){
        return instance;
    }

    public void init(Activity context){
        // Later calls are ignored, so the first context stays in use.
        if (ChannelManager.context == null){
            Log.i("YINGHUN SDK INIT");
            ChannelManager.context = context.getApplicationContext();
        } else {
            Log.d("ChannelManager init 不重复初始化");
        }
    }

    public void setPlatform(String platform){
        this.platform = platform;
        // The name is also handed to ChannelSdkManager.
        ChannelSdkManager.setChannelName(this.platform);
    }

    public void setToBnAppKey(String toBnAppKey){
        this.toBnAppKey = toBnAppKey;
    }

    public String getBnAppKey(){
        return SdkInfo.getInstance().getBnAppKey(context);
    }

    /**
     * Uses the caller's context rather than the stored one, so it can be called before init.
     */
    public String getChannelXml(Context context, String name){
        String channelInfoJson = SdkInfo.getInstance().getChannelXml(context, name);
        Log.i("Get Channel XML , Config Info : " + name + " ===> " + channelInfoJson);
        return channelInfoJson;
    }

    public String getGameID(){
        return SdkInfo.getInstance().getGameID(context);
    }

    public String getAppID(){
        return SdkInfo.getInstance().getAppID(context);
    }

    public String getChannelID(){
        // When isSwChannel is true the fixed id "2" is returned instead of the configured one.
        if (isSwChannel){
            Log.i("SwitchChannel , ChannelID : 2");
            return "2";
        } else {
            return SdkInfo.getInstance().getChannelId(context);
        }
    }

    /**
     * The pay sign also serves as the decryption key for bind data and as the suffix in
     * MyCommon.getSign.
     */
    public String getPaySign(){
        return SdkInfo.getInstance().getPaySign(context);
    }
}
