/*
 * Builds the ChannelAPI whose two getters both return the YH_Platform singleton.
 */
package prj.iyinghun.platform.sdk.manager;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.iapi.IAppStatus;

/**
 * ChannelSdkManager通过反射调用instantialize创建渠道接口，默认渠道为YH_Platform
 */
public class Instantializer {

    public static ChannelAPI instantialize() {
        // Each call makes a new anonymous wrapper, but every wrapper returns the same platform
        // object, which therefore implements both IAppStatus and IAppStatus.Update.
        return new ChannelAPI() {
            @Override
            public IAppStatus getIAppStatus() {
                return YH_Platform.getInstance();
            }

            @Override
            public IAppStatus.Update getIAppsUpdate() {
                return YH_Platform.getInstance();
            }
        };
    }
}
