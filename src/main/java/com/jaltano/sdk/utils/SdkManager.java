/*
 * Holds the process-wide SdkInfo record and fills it from the app's manifest meta-data and asset
 * files. One eagerly created instance owns the SdkInfo. initData, setOrientation, getADID and
 * switchChannel write into it, and getSdkInfo hands out that same object, so later reads see every
 * write. initData first reads a flag from an asset JSON file; the flag decides which pair of
 * meta-data keys supplies the app id and pay sign. It then requires five fields to be non-empty.
 * BnSdkStateManager's initContext has to be set before initData runs for the asset read to
 * succeed.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;

import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.statistics.BnLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * ====desc====
 * Sdk相关信息管理类
 * 整合管理一些公用字段
 */

public class SdkManager
{
    /**
     * Created at class load, so getInstance never returns null and needs no locking.
     */
    private static SdkManager mSdkManager = new SdkManager();
    private SdkInfo mSdkInfo = null;
    private SdkManager()
    {
        mSdkInfo = new SdkInfo();
    }

    public static SdkManager getInstance()
    {
        return mSdkManager;
    }

    /**
     * 初始化Sdk一些基础参数
     * @return
     */
    public boolean initData(){
        BnLog.easyLog("init","init sdk manager");
        //获取是否为FX游戏  默认值false
        boolean isFx = false;
        // Any failure here leaves isFx false, so the YH_ keys are used. This includes a null
        // initContext, which makes getAssetContent throw before its own try block.
        try {
            String sdkConfig = getInstance().getAssetContent(
                    BnSdkStateManager.getInstance().initContext,
                    "yhsdk/config/yh_sdk_config.json");
            String isFxGame = JsonUtils.getJsonDataValue(sdkConfig, "IS_FX_GAME" );
            // Only the exact string "true" selects the BN_ keys; "TRUE" or a missing key falls
            // back to YH_.
            if ("true".equals(isFxGame)) {
                isFx = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isFx = false;
        }
        // Each missing key becomes "" rather than null, and non-string values are converted by
        // string concatenation. An exception here returns false but keeps any fields already
        // assigned before it.
        try {
            /* 获取其中的渠道号*/
            mSdkInfo.xmlChannel = ManifestUtils.getApplicationInfo().metaData.get("JUNHAI Channel") == null ? "" : ManifestUtils.getApplicationInfo().metaData.get("JUNHAI Channel") + "";
            mSdkInfo.gameId = ManifestUtils.getApplicationInfo().metaData.get("YH_GAME_ID") == null ? "" : ManifestUtils.getApplicationInfo().metaData.get("YH_GAME_ID") + "";
            mSdkInfo.channelId = ManifestUtils.getApplicationInfo().metaData.get("YH_CHANNEL_ID") == null ? "" : ManifestUtils.getApplicationInfo().metaData.get("YH_CHANNEL_ID") + "";
            if(isFx){
                mSdkInfo.appId = ManifestUtils.getApplicationInfo().metaData.get("BN_APP_ID") == null ? "" : ManifestUtils.getApplicationInfo().metaData.get("BN_APP_ID") + "";
                mSdkInfo.paySign = ManifestUtils.getApplicationInfo().metaData.get("BN_PAY_SIGN") == null ? "" : ManifestUtils.getApplicationInfo().metaData.get("BN_PAY_SIGN") + "";
            }else {
                mSdkInfo.appId= ManifestUtils.getApplicationInfo().metaData.get("YH_APP_ID") == null ? "" : ManifestUtils.getApplicationInfo().metaData.get("YH_APP_ID") + "";
                mSdkInfo.paySign= ManifestUtils.getApplicationInfo().metaData.get("YH_PAY_SIGN") == null ? "" : ManifestUtils.getApplicationInfo().metaData.get("YH_PAY_SIGN") + "";
            }

        }catch (Exception e) {
            BnLog.easyErrorLog("SdkManager", "initData get manifest info error:" + e.getMessage());
            e.printStackTrace();
            return false;
        }

        // Success needs all five of xmlChannel, appId, gameId, paySign and channelId. appType is
        // optional: it is read only after this check passes, and its own failures are ignored.
        if(!StringUtils.isEmpty(mSdkInfo.xmlChannel) && !StringUtils.isEmpty(mSdkInfo.appId)
                && !StringUtils.isEmpty(mSdkInfo.gameId) && !StringUtils.isEmpty(mSdkInfo.paySign)
                && !StringUtils.isEmpty(mSdkInfo.channelId)){
            try {
                /* 获取应用类型 */
                mSdkInfo.appType = ManifestUtils.getApplicationInfo().metaData.get("BN_APP_TYPE") == null ? "" : ManifestUtils.getApplicationInfo().metaData.get("BN_APP_TYPE") + "";
            }catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }else {
            return false;
        }

    }

    /**
     * 获取游戏版本号
     */
    public String getGameVersion(){
        /* 游戏版本号 */
        String gameVersion = "1.0.0";
        try {
            // Falls back to "1.0.0" both when the key is absent and when reading the meta-data
            // throws.
            gameVersion = ManifestUtils.getApplicationInfo().metaData.get("YH_VERSION") == null ? "1.0.0" : ManifestUtils.getApplicationInfo().metaData.get("YH_VERSION") + "";
        } catch (Exception e) {
            BnLog.easyErrorLog("SdkManager", "get game version error:" + e.getMessage());
            e.printStackTrace();
        }
        return gameVersion;
    }

    /**
     * 外围参数赋值
     * @param buildParam  manifest中meta-data的键名
     * @param buildParam2 BuildConfig中的字段名
     * @param appID       两者都取不到时的默认值
     * @return
     */
    public  String getOutsideValues(String buildParam, String buildParam2, String appID)
    {
        // Lookup order is first the manifest meta-data under buildParam, then a public static
        // field named buildParam2 on the SDK's BuildConfig class, read by reflection, then appID.
        // An empty value at either of the first two steps moves on to the next step.
        if (StringUtils.isEmpty(buildParam) && StringUtils.isEmpty(buildParam2)) {
            return appID;
        }
        String appIDStr = "";
        try
        {
            // A missing key makes get return null and toString throw; the catch then falls through
            // to the BuildConfig lookup.
            appIDStr = ManifestUtils.getApplicationInfo().metaData.get(buildParam).toString();
            if (!StringUtils.isEmpty(appIDStr)){
                return appIDStr;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            String buildValue = (String) Class.forName("com.jaltano.sdk.BuildConfig")
                    .getField(buildParam2).get(appIDStr);
            if (!StringUtils.isEmpty(buildValue)){
                return buildValue;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return appID;
    }
    public void setOrientation(int orientation){
        // The three sensor orientations are stored as given. Any other value, for example
        // SCREEN_ORIENTATION_LANDSCAPE, is replaced by SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
        switch (orientation){
            //切换横竖
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE://横屏
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR: //跟随手机横竖旋转
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT: //竖屏
                mSdkInfo.orientation = orientation;
                return;
            default:
                mSdkInfo.orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
        }
    }
    public void getADID(final Context context)
    {
        // The advertising id is fetched on a new thread, so advertisingId keeps its old value
        // until that thread finishes. It also keeps that value if the lookup throws. A read right
        // after getADID returns may not see the new id yet.
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    mSdkInfo.advertisingId = adInfo.getId();
                    return;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }).start();
    }

    public SdkInfo getSdkInfo()
    {
        return mSdkInfo;
    }
    /**
     * 取出asset里的文件内容(字符串)
     *
     * @param context
     * @param fileName
     * @return
     */
    public String getAssetContent(Context context, String fileName) {

        // Lines are appended without separators, so a file "a\nb" becomes "ab". The result is
        // trimmed, and any read failure returns "" instead of partial content.
        final StringBuilder stringBuilder = new StringBuilder();


        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            InputStream open = assetManager.open(fileName);

            bf = new BufferedReader(new InputStreamReader(
                    open));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            stringBuilder.delete(0, stringBuilder.length());
            return "";
        } finally {
            try {
                // Closing the reader also closes the asset stream beneath it; errors on close are
                // ignored.
                if (bf != null) bf.close();
            } catch (IOException ignored) {
            }
        }
        return stringBuilder.toString().trim();
    }

    /**
     * Unlike getAssetContent, this keeps line breaks and decodes the bytes as UTF-8. It returns ""
     * on IOException.
     */
    public static  String readAssetsTxt(Context mContext ,String fileName){
        try {
            InputStream is = mContext.getAssets().open(fileName);

            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string.
            return new String(buffer, "utf-8");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
    public void switchChannel(boolean isDefault){
        // true forces channel id "2"; false restores the manifest's YH_CHANNEL_ID, or "" when that
        // key is absent.
        mSdkInfo.channelId = isDefault ? "2" : ManifestUtils.getApplicationInfo().metaData.get("YH_CHANNEL_ID") == null ? "" : ManifestUtils.getApplicationInfo().metaData.get("YH_CHANNEL_ID") + "";
    }

}
