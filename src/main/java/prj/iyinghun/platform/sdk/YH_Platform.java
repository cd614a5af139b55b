/*
 * Public entry point that games call. Every lifecycle, account, payment and role-reporting method
 * passes its arguments unchanged to the BN_Platform singleton, so the behaviour lives there. The
 * two exceptions are init, which substitutes two arguments, and onReportTaskEvent, which does
 * nothing. The getters for game, channel and app id likewise return BN_Platform's values. The
 * single instance is created at class load.
 */
package prj.iyinghun.platform.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.jaltano.sdk.platform.BN_Platform;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;

public class YH_Platform implements IAppStatus, IAppStatus.GameInfo, IAppStatus.Update {

	/**
	 * The three sensor orientations, the only values SdkManager.setOrientation keeps unchanged.
	 */
	public static final int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
	public static final int PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
	public static final int SENSOR = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
	/**
	 * Created eagerly, so getInstance needs no null check or locking.
	 */
	private static final YH_Platform instance = new YH_Platform();

	public static YH_Platform getInstance() { return instance; }


	@Override
	public void init(Activity context, int orientation, boolean debug, String gameVersion, ICallback callback) {
		// The debug and gameVersion arguments are not forwarded. BN_Platform always receives true and
		// null in their place.
		BN_Platform.getInstance().init(context,orientation,true,null ,callback);
	}

	@Override
	public void login(Activity context, ICallback callback){
		BN_Platform.getInstance().login(context, callback);
	}

	@Override
	public void logout(Activity context, ICallback callback) {
		BN_Platform.getInstance().logout(context, callback);
	}

	@Override
	public void buy(Activity context, HashMap<String, Object> map, ICallback callback) {
		BN_Platform.getInstance().buy(context,map,callback);
	}

	@Override
	public void showGameSpirit(Activity context) { BN_Platform.getInstance().showGameSpirit(context); }

	@Override
	public void exit(Activity context, ICallback callback)
	{
		BN_Platform.getInstance().exit(context,callback);
	}

	@Override
	public void onLoginRsp(String loginData, ICallback callback) {
		BN_Platform.getInstance().onLoginRsp(loginData,callback);
	}

	/**
	 * The lifecycle hooks from here to onActivityResult each pass the host activity's event to
	 * BN_Platform with the same arguments and add no logic of their own.
	 */
	@Override
	public void onCreate(Activity context) { BN_Platform.getInstance().onCreate(context); }

	@Override
	public void onStart(Activity context) {
		BN_Platform.getInstance().onStart(context);
	}

	@Override
	public void onResume(Activity context) { BN_Platform.getInstance().onResume(context); }

	@Override
	public void onRestart(Activity context) { BN_Platform.getInstance().onRestart(context); }

	@Override
	public void onPause(Activity context) { BN_Platform.getInstance().onPause(context); }

	@Override
	public void onStop(Activity context) { BN_Platform.getInstance().onStop(context); }

	@Override
	public void onDestroy(Activity context) { BN_Platform.getInstance().onDestroy(context); }

	@Override
	public void onNewIntent(Activity context, Intent intent) { BN_Platform.getInstance().onNewIntent(context, intent); }

	@Override
	public void onWindowFocusChanged(Activity context, boolean hasFocus) { BN_Platform.getInstance().onWindowFocusChanged(context, hasFocus); }

	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) { BN_Platform.getInstance().onActivityResult(context, requestCode, resultCode, data); }

	/**
	 * Role creation, role login and role updates go to separate BN_Platform methods, each with the
	 * extData map as given.
	 */
	@Override
	public void onUploadCreateRole(Activity context, HashMap<String, Object> extData){

		BN_Platform.getInstance().onUploadCreateRole(context,extData);
	}

	@Override
	public void onLoginRoleInfo(Activity context, HashMap<String, Object> extData) {
		BN_Platform.getInstance().onLoginRoleInfo(context,extData);
	}

	@Override
	public void onUpdateRoleInfo(Activity context, HashMap<String, Object> extData) {
		BN_Platform.getInstance().onUpdateRoleInfo(context,extData);
	}

	@Override
	public void onBuyItem(Activity context,HashMap<String, Object> buyParams,HashMap<String, Object> extData) {
		BN_Platform.getInstance().onBuyItem(context,buyParams,extData);
	}

	/**
	 * Task events are accepted and dropped; nothing reaches BN_Platform.
	 */
	@Override
	public void onReportTaskEvent(Activity context, String type, HashMap<String, Object> extData){
	}

	/**
	 * The three id getters return whatever BN_Platform reports at the moment of the call; nothing
	 * is cached here.
	 */
	@Override
	public String getGameID() {
		return BN_Platform.getInstance().getGameID();
	}

	@Override
	public String getChannelID() {
		return BN_Platform.getInstance().getChannelID();
	}

	@Override
	public String getAppID() {
		return BN_Platform.getInstance().getAppID();
	}
}
