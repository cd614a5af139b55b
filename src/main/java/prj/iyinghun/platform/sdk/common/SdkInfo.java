/*
 * One eagerly created instance answers channel settings from three sources: the app key comes
 * straight from manifest meta-data, the game, app and channel ids and the pay sign come from
 * SdkManager's sdk info, and any other named key comes from a JSON asset file.
 */
package prj.iyinghun.platform.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.SdkManager;

/**
 * YH通道的配置：与SdkManager读取的Manifest配置相同，另有BN_APP_KEY与配置文件中的值
 */
public class SdkInfo {
    private static final SdkInfo instance = new SdkInfo();

    public static SdkInfo getInstance() {
        return instance;
    }

    public String getBnAppKey(Context context) {
        try {
            // Reads the package meta-data again on every call instead of using the ManifestUtils
            // copy.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Appending an empty string turns any stored type, such as an integer meta-data value,
            // into text; a missing bundle or a missing key gives an empty string.
            return metaData == null || metaData.get("BN_APP_KEY") == null ? "" : metaData.get("BN_APP_KEY") + "";
        } catch (Exception e) {
            // Any lookup failure is logged and also answered with an empty string.
            Log.e("get BN_APP_KEY error: " + e.getMessage());
            return "";
        }
    }

    public String getGameID(Context context) {
        return SdkManager.getInstance().getSdkInfo().gameId;
    }

    public String getAppID(Context context) {
        return SdkManager.getInstance().getSdkInfo().appId;
    }

    public String getChannelId(Context context) {
        return SdkManager.getInstance().getSdkInfo().channelId;
    }

    public String getPaySign(Context context) {
        return SdkManager.getInstance().getSdkInfo().paySign;
    }

    /**
     * 配置文件 yhsdk/config/yh_sdk_config.json 中name对应的值
     */
    public String getChannelXml(Context context, String name) {
        // A key absent from the file, or content JSONObject cannot parse, comes back as an empty
        // string through getJsonDataValue.
        return JsonUtils.getJsonDataValue(SdkManager.getInstance().getAssetContent(context, "yhsdk/config/yh_sdk_config.json"), name);
    }
}
