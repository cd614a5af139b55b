/*
 * Session facade with no state of its own. Every getter and setter reads or writes the channel
 * login entity held by BnSdkData, so any UserInfo instance sees the same values.
 */
package prj.iyinghun.platform.sdk;

import com.jaltano.sdk.entity.BnSdkData;

public class UserInfo {
	private static UserInfo instance = null; // 用户登陆的返回数据存储类
	static public UserInfo getInstance() {
		// The instance is created lazily on the first call.
		if (null == instance) {
			instance = new UserInfo();
		}
		return instance;
	}
	public void setSessionID(String sessionID)
	{
		BnSdkData.getInstance().getChannelLoginEntity().sid = sessionID;
	}
	/**
	 * Clears login data through BnSdkData first, then swaps in a new instance. References to the
	 * old instance keep working, because all state lives in BnSdkData.
	 */
	public void Logout() {
		BnSdkData.getInstance().loginOut();
		instance = new UserInfo();
	}

	public String getcUid() {
		return BnSdkData.getInstance().getChannelLoginEntity().getCUid();
	}
	public String getUid() {
		return BnSdkData.getInstance().getChannelLoginEntity().getUid();
	}
	public void setUid(String uid) {
		BnSdkData.getInstance().getChannelLoginEntity().setUid(uid);
	}

	public void setcUid(String cUid) {
		BnSdkData.getInstance().getChannelLoginEntity().setcUid(cUid);
	}

	public void setToken(String token){
		BnSdkData.getInstance().getChannelLoginEntity().token = token;
	}
}
