/*
 * Gives access to one channel's action interface and to its reporting interface.
 */
package prj.iyinghun.platform.sdk.manager;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;

/**
 * 渠道接口的入口，由Instantializer创建
 */
public interface ChannelAPI {
    IAppStatus getIAppStatus();

    IAppStatus.Update getIAppsUpdate();
}
