/*
 * Drives the BN login dialog by clicking and typing into its views by resource name, against the
 * accounts, tokens and SMS codes that STUB keeps in memory. A login's answer is the callback after
 * those already in sdk.results. STUB's request counts are read before an action and compared after
 * it, because they accumulate over the JVM.
 */
package com.jaltano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.utils.BnSdkStateManager;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The BN login dialog on the default channel (ChannelAdapter -> YH_Platform -> BN_Platform).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    /**
     * n is taken before the click, so awaitResult waits for the callback the click produces.
     */
    private String submit(String button) {
        int n = sdk.results.size() + 1;
        sdk.click(button);
        return sdk.awaitResult(n);
    }

    @Test
    public void fastLoginStoresTheAccountAndFetchesItsInfo() {
        assertEquals("0 登录成功", sdk.initAndFastLogin());
        // Fast login alone leaves lifeCycle at 2; loginRsp later raises it to 3.
        assertEquals(2, BnSdkStateManager.getInstance().lifeCycle);
        SqlDataEntity login = LoginSDK.getInstance().getLoginData();
        List<SqlDataEntity> saved = UserInfoService.getUserList(-1);
        assertEquals(1, saved.size());
        assertEquals(login.username, saved.get(0).username);
        assertEquals(login.token, saved.get(0).token);
        // A fast-login account is saved with its token but without its password.
        assertNull(saved.get(0).password);
        // Before loginRsp, the channel uid is the login's authorize_code.
        assertEquals(login.authorize_code, BnSdkData.getInstance().getChannelLoginEntity().getCUid());
        // Account info is fetched in the background after login.
        SdkTestSupport.idleUntil(() -> BnSdkData.getInstance().getAccountInfo() != null);
        assertEquals(3, BnSdkData.getInstance().getAccountInfo().service_info.size());
    }

    @Test
    public void registerThenPasswordLoginShowsTheServersRefusal() {
        sdk.init();
        sdk.login();
        sdk.type("bn_login_username", "player1");
        sdk.type("bn_login_password", "secret1");
        assertEquals("0 登录成功", submit("bn_login_register"));

        // With a saved account the dialog opens on the saved-account page, so bn_login_other
        // switches to the form.
        sdk.login();
        assertNotNull(sdk.find("bn_account_title"));
        sdk.click("bn_login_other");
        sdk.type("bn_login_username", "player1");
        sdk.type("bn_login_password", "wrong");
        sdk.click("bn_login_submit");
        SdkTestSupport.idleUntil(() -> sdk.dialog("login_error_dialog") != null);
        assertEquals("账号或密码错误", sdk.text("login_error_dialog", "bn_dialog_text"));
        // The failed login shows an error dialog but gives the game no callback: results still
        // hold only init and register.
        assertEquals(1, sdk.results.size() - 1);
        sdk.find("login_error_dialog", "bn_dialog_ok").performClick();

        // The SDK still signs with its own pay sign, so every sign now fails STUB's check and the
        // dialog shows STUB's sign-error text.
        SdkTestSupport.STUB.setPaySign("another_pay_sign");
        sdk.type("bn_login_password", "secret1");
        sdk.click("bn_login_submit");
        SdkTestSupport.idleUntil(() -> sdk.dialog("login_error_dialog") != null);
        assertEquals("签名错误", sdk.text("login_error_dialog", "bn_dialog_text"));
        sdk.find("login_error_dialog", "bn_dialog_ok").performClick();

        SdkTestSupport.STUB.setPaySign("demo_pay_sign");
        assertEquals("0 登录成功", submit("bn_login_submit"));
    }

    @Test
    public void phoneLoginRegistersAnUnknownPhoneThenForgotPasswordLogsIn() {
        int sms = SdkTestSupport.STUB.requests("/user/sms_send").size();
        sdk.init();
        sdk.login();
        sdk.click("bn_login_to_phone");
        sdk.type("bn_login_phone", "13800000001");
        sdk.click("bn_login_next");
        sdk.click("bn_login_send");
        SdkTestSupport.idleUntil(() -> SdkTestSupport.STUB.smsCode("13800000001") != null);
        // One send leads to two sms_send requests here; both must be in before the code is typed.
        SdkTestSupport.idleUntil(() -> SdkTestSupport.STUB.requests("/user/sms_send").size() == sms + 2);
        sdk.type("bn_login_code", SdkTestSupport.STUB.smsCode("13800000001"));
        // verify signs in an unknown phone by registering it, and the saved account's type is "1".
        assertEquals("0 登录成功", submit("bn_login_verify"));
        assertEquals("1", UserInfoService.getUserList(-1).get(0).type);

        sdk.login();
        sdk.click("bn_login_other");
        sdk.click("bn_login_to_forgot");
        sdk.type("bn_login_phone", "13800000001");
        sdk.click("bn_login_send");
        SdkTestSupport.idleUntil(() -> SdkTestSupport.STUB.requests("/user/sms_send").size() == sms + 3);
        // Waits for the send button to show the resend label before the code is read.
        SdkTestSupport.idleUntil(() -> "重新获取".equals(sdk.text("bn_login_dialog", "bn_login_send")));
        sdk.type("bn_login_code", SdkTestSupport.STUB.smsCode("13800000001"));
        sdk.type("bn_login_password", "newpass1");
        assertEquals("0 登录成功", submit("bn_login_reset"));
        // STUB names a phone-registered account "bn" plus the phone.
        assertEquals("bn13800000001", LoginSDK.getInstance().getLoginData().username);
    }

    @Test
    public void savedAccountLogsInByTokenFallsBackToPasswordAndCanBeDeleted() {
        sdk.initAndFastLogin();
        String username = LoginSDK.getInstance().getLoginData().username;

        int tokenLogins = SdkTestSupport.STUB.requests("/user/token_login").size();
        int passwordLogins = SdkTestSupport.STUB.requests("/user/login").size();
        sdk.login();
        // The saved account's title is the username after two spaces.
        assertEquals("  " + username, sdk.text("bn_login_dialog", "bn_account_title"));
        // Clicking the title logs in by token, which makes one more token_login request.
        assertEquals("0 登录成功", submit("bn_account_title"));
        assertEquals(tokenLogins + 1, SdkTestSupport.STUB.requests("/user/token_login").size());

        // With the stored token replaced, token login fails and the SDK falls back to a password
        // login.
        UserInfoService.updateToken(username, "expired");
        sdk.login();
        assertEquals("0 登录成功", submit("bn_account_title"));
        assertEquals(passwordLogins + 1, SdkTestSupport.STUB.requests("/user/login").size());

        sdk.login();
        // Closing the saved account deletes it, and the dialog falls back to the username form.
        sdk.click("bn_account_close");
        assertEquals(0, UserInfoService.getCount());
        assertNotNull(sdk.find("bn_login_username"));
    }

    @Test
    public void loginBeforeInitIsRefused() {
        IBnSdk.getInstance().login(sdk.activity, (token, uid, code, msg) -> sdk.results.add(code + " " + msg));
        // Before init, login answers 1 and no dialog opens.
        assertEquals("1 未进行初始化", sdk.awaitResult(1));
        assertNull(sdk.dialog("bn_login_dialog"));
    }
}
