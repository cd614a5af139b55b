/*
 * Covers SDK init: success through the default channel with a refused repeat, init with a null
 * callback, update and board dialogs that hold back the result, missing manifest meta-data that
 * fails init before any request, and an unreachable server that falls back to default init data.
 */
package com.jaltano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils.BnSdkStateManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    @Test
    public void initSucceedsThroughTheDefaultChannelAndRefusesARepeat() {
        assertEquals("64 初始化成功", sdk.init());
        assertEquals(1, BnSdkStateManager.getInstance().lifeCycle);
        assertEquals(1, SdkTestSupport.STUB.requests("/sdk/init").size());
        // A second init is refused with code 65 and does not initialize again.
        assertEquals("65 当前已经进行过初始化", sdk.init());
    }

    @Test
    public void initWithoutACallbackStillFinishes() {
        IBnSdk.getInstance().init(sdk.activity, 6, null);
        // With no callback, the test sees completion through lifeCycle reaching 1.
        SdkTestSupport.idleUntil(() -> BnSdkStateManager.getInstance().lifeCycle == 1);
    }

    @Test
    public void updateThenBoardDialogShowBeforeTheChannelInit() {
        // The config asks for both an update dialog and a board dialog, each with status 1.
        SdkTestSupport.STUB.setInitConfig("{\"update\":{\"status\":\"1\",\"link\":\"http://127.0.0.1/game.apk\","
                + "\"update_type\":\"0\",\"msg\":\"发现新版本\"},\"board\":{\"status\":\"1\",\"msg\":\"维护公告\",\"board_type\":\"0\"}}");
        IBnSdk.getInstance().init(sdk.activity, 6, (code, msg) -> sdk.results.add(code + " " + msg));
        SdkTestSupport.idleUntil(() -> sdk.dialog("updata_dialog") != null);
        assertEquals("发现新版本", sdk.text("updata_dialog", "bn_dialog_text"));
        // No result is delivered while the update dialog is open.
        assertEquals(0, sdk.results.size());

        sdk.find("updata_dialog", "bn_dialog_ok").performClick();
        SdkTestSupport.idleUntil(() -> sdk.dialog("board_dialog") != null);
        assertEquals("维护公告", sdk.text("board_dialog", "bn_dialog_text"));
        assertEquals(0, sdk.results.size());

        sdk.find("board_dialog", "bn_dialog_ok").performClick();
        // Init finishes with code 64 as its first result only after the last dialog is dismissed.
        assertEquals("64 初始化成功", sdk.awaitResult(1));
    }

    @Test
    public void missingMetaDataFailsInit() {
        // Removes YH_PAY_SIGN from the package's meta-data before init reads it.
        shadowOf(sdk.activity.getPackageManager()).getInternalMutablePackageInfo(sdk.activity.getPackageName())
                .applicationInfo.metaData.remove("YH_PAY_SIGN");
        int requests = SdkTestSupport.STUB.requests("/sdk/init").size();
        assertEquals("65 初始化失败，配置参数不完整", sdk.init());
        SdkTestSupport.settle();
        assertEquals(1, sdk.results.size());
        assertEquals(0, BnSdkStateManager.getInstance().lifeCycle);
        // The request count is unchanged and lifeCycle stays at 0, so the failed check ends init
        // before any network call; exactly one callback arrives.
        assertEquals(requests, SdkTestSupport.STUB.requests("/sdk/init").size());
    }

    @Test
    public void unreachableServerUsesDefaultsAndInitsTheChannelAtOnce() {
        String host = System.getProperty("bn.api.host");
        // Points the API host at localhost port 1 so that init's request fails; the finally block
        // restores the host so later tests reach the server again.
        System.setProperty("bn.api.host", "http://127.0.0.1:1");
        try {
            assertEquals("64 初始化成功", sdk.init());
        } finally {
            System.setProperty("bn.api.host", host);
        }
        // The fallback init data carries two float settings, the first with id 1, and no update
        // dialog appears.
        assertEquals(2, BnSdkData.getInstance().getInitData().float_setting.size());
        assertEquals("1", BnSdkData.getInstance().getInitData().float_setting.get(0).id);
        assertNull(sdk.dialog("updata_dialog"));
    }
}
