/*
 * A process-wide singleton whose every method writes one info-level log line under its tag and
 * does nothing else. setUid and buy read fields from the AdvertEntity they receive, so the
 * matching login or buy part must be filled in, or a NullPointerException is thrown; the Activity
 * parameters of the other methods are not read.
 */
package com.jaltano.sdk.advert;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jaltano.sdk.advert.entity.AdvertEntity;

/**
 * Stand-in for the ad platform SDK, which is not part of this project: it only logs (tag
 * "AdvertSDK") what the SDK hands it.
 */
public class AdvertSDK {
    private static final AdvertSDK instance = new AdvertSDK();
    private static final String TAG = "AdvertSDK";

    public static AdvertSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
        Log.i(TAG, "init");
    }

    public void setUid(AdvertEntity entity) {
        // Reads only login.uid, so the buy part may be null here.
        Log.i(TAG, "setUid " + entity.login.uid);
    }

    public void buy(AdvertEntity entity) {
        AdvertEntity.Buy buy = entity.buy;
        Log.i(TAG, "buy " + buy.productName + " " + buy.productID + " " + buy.buyPlatform + " " + buy.isSuccess + " " + buy.amount);
    }

    public void loginStart(Activity activity) {
        Log.i(TAG, "loginStart");
    }

    public void loginFinish(Activity activity) {
        Log.i(TAG, "loginFinish");
    }

    public void buyStart(Activity activity) {
        Log.i(TAG, "buyStart");
    }

    public void buyFinish(Activity activity) {
        Log.i(TAG, "buyFinish");
    }

    public void exitGame(Activity activity) {
        Log.i(TAG, "exitGame");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }
}
