/*
 * Runs the SDK's onPay against STUB's pay switch, order and BN pay endpoints after a verified
 * login. pay() fills every order field with "v-" plus its key and sets the amount to 600. Each
 * pay's answer is read as the next game callback: code 32 when paid, 33 otherwise.
 */
package com.jaltano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltano.sdk.entity.BnSdkData;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    /**
     * Init, fast login and loginRsp give the state that pay needs.
     */
    private void verifiedPlayer() {
        sdk.initAndFastLogin();
        sdk.loginRsp("");
    }

    private int count(String path) {
        return SdkTestSupport.STUB.requests(path).size();
    }

    @Test
    public void unpaidOrderThroughTheDefaultChannel() {
        verifiedPlayer();
        int orders = count("/pay/order");
        assertEquals("33 订单未支付", sdk.pay());
        // One pay makes two /pay/order requests.
        assertEquals(orders + 2, count("/pay/order"));
        // The SDK keeps the order id STUB handed out, which STUB numbers as "BN" plus a counter.
        assertTrue(BnSdkData.getInstance().getPayInfoEntity().orderId.startsWith("BN"));
        SdkTestSupport.idleUntil(() -> !SdkTestSupport.events("ORDER").isEmpty());
        assertEquals("v-cp_order_id", SdkTestSupport.events("ORDER").get(0).get("cp_order_id"));

        // Once the pay sign no longer matches the SDK's signs, the pay answers 33 with STUB's sign
        // error.
        SdkTestSupport.STUB.setPaySign("another_pay_sign");
        assertEquals("33 签名错误", sdk.pay());
    }

    @Test
    public void paidOrderIsHandedToTheAdvertSdk() {
        verifiedPlayer();
        SdkTestSupport.STUB.setPaid(true);
        // With the order paid, AdvertSDK logs the purchase; the test looks only for that exact
        // line.
        assertEquals("32 支付成功", sdk.pay());
        boolean handed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdvertSDK")) {
            handed |= item.msg.equals("buy v-product_name v-product_id 默认 true 6");
        }
        assertTrue(handed);
    }

    @Test
    public void payTypeOneWithABoundAccountPaysThroughBnPay() {
        verifiedPlayer();
        // Pay type "1" routes the pay through BN pay for the bound account; the helper checks both
        // /pay/bn_pay bills.
        SdkTestSupport.STUB.setPayType("1");
        int orders = count("/pay/order");
        sdk.payTwiceUnderOwnOrderIds();
        assertEquals(orders + 2, count("/pay/order"));
    }

    @Test
    public void payIsRefusedBeforeInitBeforeVerifyAndForABadOrder() {
        assertEquals("33 未进行初始化", sdk.pay());
        sdk.initAndFastLogin();
        assertEquals("33 当前未登录，无法支付", sdk.pay());
        sdk.loginRsp("");
        HashMap<String, String> order = new HashMap<>();
        order.put("amount", "600");
        IBnSdk.getInstance().onPay(sdk.activity, order, (code, msg) -> sdk.results.add(code + " " + msg));
        // The bad order must be answered before onPay returns: awaitResult on the current size
        // just reads the last callback.
        assertEquals("33 订单错误，支付失败", sdk.awaitResult(sdk.results.size()));

        int switches = count("/pay/switch");
        int orders = SdkTestSupport.events("ORDER").size();
        // A non-numeric amount is refused; settle then lets the looper and STUB run for half a
        // second to show that nothing follows: no second callback, no pay switch request and no
        // ORDER event.
        assertEquals("33 订单错误，支付失败", sdk.pay("six yuan"));
        int callbacks = sdk.results.size();
        SdkTestSupport.settle();
        assertEquals(callbacks, sdk.results.size());
        assertEquals(switches, count("/pay/switch"));
        assertEquals(orders, SdkTestSupport.events("ORDER").size());
    }
}
