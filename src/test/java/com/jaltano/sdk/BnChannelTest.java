/*
 * Checks that an init answer with sw_bn set to 1 moves the SDK onto the BN channel: the channel
 * name and id change, login verification and payment follow that channel's rules, and the float
 * ball can still be closed and shown again.
 */
package com.jaltano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.jaltano.channel.ChannelSdkManager;
import com.jaltano.sdk.utils.BnSdkStateManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The init answer sw_bn "1" switches to the BN channel for the rest of the process.
 */
@RunWith(RobolectricTestRunner.class)
public class BnChannelTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    /**
     * The init config must be set before init runs; channel id 2 confirms the switch.
     */
    private void bnChannel() {
        SdkTestSupport.STUB.setInitConfig("{\"sw_bn\":\"1\"}");
        assertEquals("64 初始化成功", sdk.init());
        assertEquals("bingniao", ChannelSdkManager.channelName);
        assertEquals("2", IBnSdk.getInstance().getChannelID());
    }

    @Test
    public void loginVerifyAndPayGoThroughTheBnChannel() {
        bnChannel();
        // Verification before any login is refused with a toast, lifeCycle stays at 1, and exactly
        // one callback arrives.
        IBnSdk.getInstance().loginRsp(sdk.loginRspPayload(""), (code, msg) -> sdk.results.add(code + " " + msg));
        ShadowLooper.idleMainLooper();
        assertEquals("当前未登录，无法验证", ShadowToast.getTextOfLatestToast());
        assertEquals(1, BnSdkStateManager.getInstance().lifeCycle);
        assertEquals(1, sdk.results.size());

        // After login and verification, lifeCycle reaches 3.
        assertEquals("0 登录成功", sdk.initAndFastLoginAfterInit());
        assertEquals("7 账号验证成功", sdk.loginRsp(""));
        assertEquals(3, BnSdkStateManager.getInstance().lifeCycle);

        sdk.payTwiceUnderOwnOrderIds();
        // Both payments go to bn_pay and none to the switch endpoint.
        assertEquals(2, SdkTestSupport.STUB.requests("/pay/bn_pay").size());
        assertEquals(0, SdkTestSupport.STUB.requests("/pay/switch").size());

        // When the server's pay sign differs from the app's, the result is code 33, and the bn_pay
        // count staying at 2 shows that no new payment request was recorded.
        SdkTestSupport.STUB.setPaySign("another_pay_sign");
        assertEquals("33 签名错误", sdk.pay());
        assertEquals(2, SdkTestSupport.STUB.requests("/pay/bn_pay").size());
    }

    @Test
    public void closeFloatRemovesTheBallAndShowFloatBringsItBack() {
        bnChannel();
        sdk.initAndFastLoginAfterInit();
        assertNotNull(sdk.floatBall());
        IBnSdk.getInstance().closeFloat();
        assertNull(sdk.floatBall());
        IBnSdk.getInstance().showFloat();
        assertNotNull(sdk.floatBall());
    }
}
