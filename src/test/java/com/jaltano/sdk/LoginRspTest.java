/*
 * Checks what the SDK's loginRsp does with the game server's verified-login payload, and how a
 * verified session ends. Each test gets a fresh DemoGameActivity and reset SDK state from the
 * SdkTestSupport rule. It usually inits and fast-registers through the login dialog, feeds
 * loginRsp a payload built by loginRspPayload, and then inspects BnSdkStateManager, BnSdkData,
 * LoginSDK, the saved accounts and the requests STUB recorded. Every game callback of a test lands
 * in one sdk.results list, so awaitResult indices count them all: init is 1, the fast login 2,
 * loginRsp 3 and the next callback 4.
 */
package com.jaltano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.widget.TextView;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.login.adpter.UserLoginListViewHolder;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.utils.BnSdkStateManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginRspTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    /**
     * Role passed to initRoleInfo; its rn and sn values come back joined on the moved account's
     * row, as "勇者 | 一区" in the second test.
     */
    private static HashMap<String, Object> role() {
        HashMap<String, Object> role = new HashMap<>();
        role.put("rid", "r1");
        role.put("rn", "勇者");
        role.put("sid", "s1");
        role.put("sn", "一区");
        return role;
    }

    @Test
    public void verifiedLoginUploadsDeviceInfoAndStartsTheKickCheck() {
        // STUB lives for the whole JVM and keeps every request, so the upload count is taken first
        // and the first upload past it is read.
        int uploads = SdkTestSupport.STUB.requests("/ysdk/info").size();
        sdk.initAndFastLogin();
        // Empty cData, so the payload carries only accessToken, userId and sdkData; code 7 is the
        // third callback.
        assertEquals("7 账号验证成功", sdk.loginRsp(""));
        // lifeCycle goes from 2 after the fast login (see LoginTest) to 3 once verified, and
        // kickState 1 marks the kick check as running.
        assertEquals(3, BnSdkStateManager.getInstance().lifeCycle);
        assertEquals(1, BnSdkStateManager.getInstance().kickState);
        // The channel uid is the sdkData.channelUid that loginRspPayload always sends.
        assertEquals("c-1", BnSdkData.getInstance().getChannelLoginEntity().getCUid());
        // The device-info upload arrives asynchronously, so the looper is driven until STUB has
        // it.
        SdkTestSupport.idleUntil(() -> SdkTestSupport.STUB.requests("/ysdk/info").size() > uploads);
        Map<String, String> info = SdkTestSupport.STUB.requests("/ysdk/info").get(uploads);
        assertEquals("100", info.get("game_id"));
        assertEquals("200", info.get("app_id"));
        assertEquals(LoginSDK.getInstance().getLoginData().authorize_code, info.get("user_id"));
        assertEquals("demo", info.get("channel"));
        // 32 characters is the length of an MD5 digest in hex, the form STUB checks signs in.
        assertEquals(32, info.get("sign").length());
        // The game's accessToken from the payload must not reach the log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("game-token")));
    }

    @Test
    public void bindDataIsDecryptedAndShownOnTheMovedAccountsRow() throws Exception {
        // The shared account file checked below goes to external storage, which must be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sdk.initAndFastLogin();
        // bnPassword is built as the SDK is expected to read it: RC4 over the UTF-8 password,
        // keyed with the pay sign that before() gives STUB, then Base64 without line breaks.
        Cipher rc4 = Cipher.getInstance("ARCFOUR");
        rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("demo_pay_sign".getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
        String bnPassword = Base64.encodeToString(rc4.doFinal("movedPass".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        // cData starts with a comma, so it lands as one more field of data beside sdkData.
        assertEquals("7 账号验证成功", sdk.loginRsp(",\"cData\":{\"bnUid\":\"777\",\"bnUsername\":\"moved1\",\"bnPassword\":\"" + bnPassword + "\"}"));

        // The preferences file is named after the app id ("200", as the info upload reports it)
        // and keyed by the login's user id; its JSON holds the decrypted password.
        JSONObject bind = new JSONObject(sdk.activity.getSharedPreferences("200", Context.MODE_PRIVATE).getString(sdk.userId, ""));
        assertEquals("movedPass", bind.getString("pass"));
        assertEquals("moved1", bind.getString("user_name"));
        List<Path> shared;
        // Exactly one file under the jaltano folder of external storage must hold the moved
        // username but not the password.
        try (Stream<Path> files = Files.walk(new File(Environment.getExternalStorageDirectory(), "jaltano").toPath())) {
            shared = files.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        assertEquals(1, shared.size());
        String sharedText = new String(Files.readAllBytes(shared.get(0)), StandardCharsets.UTF_8);
        assertTrue(sharedText.contains("moved1"));
        assertFalse(sharedText.contains("movedPass"));

        // GAME events are counted first because STUB's log spans tests; the event after
        // initRoleInfo must carry the moved bnUid 777, not the fast-login uid.
        int events = SdkTestSupport.events("GAME").size();
        IBnSdk.getInstance().initRoleInfo(role());
        SdkTestSupport.idleUntil(() -> SdkTestSupport.events("GAME").size() > events);
        assertEquals("777", SdkTestSupport.events("GAME").get(events).get("uid"));

        // The moved account is picked out of the saved accounts by username and must be stored
        // with no password.
        SqlDataEntity moved = null;
        for (SqlDataEntity user : UserInfoService.getUserList(-1)) {
            if ("moved1".equals(user.username)) moved = user;
        }
        assertNull(moved.password);
        assertEquals(1, UserInfoService.getUserList(1).size());
        // The row is inflated from the bn_item_account layout, resolved by name, with no parent.
        UserLoginListViewHolder row = new UserLoginListViewHolder(sdk.activity,
                sdk.activity.getResources().getIdentifier("bn_item_account", "layout", sdk.activity.getPackageName()), null);
        row.setData(moved);
        assertEquals("（原游戏：示例游戏）", ((TextView) row.itemView.findViewById(sdk.id("bn_account_game"))).getText().toString());
        assertEquals("（原账号：勇者 | 一区）", ((TextView) row.itemView.findViewById(sdk.id("bn_account_role"))).getText().toString());
    }

    @Test
    public void aKickedUidIsLoggedOut() {
        sdk.initAndFastLogin();
        sdk.loginRsp("");
        // From now on STUB answers kick 1 for this uid.
        SdkTestSupport.STUB.kick(BnSdkData.getInstance().getChannelLoginEntity().getBnUid());
        // Moves the main looper's clock 31 seconds so a kick check scheduled on it comes due; the
        // logout then arrives as the fourth callback.
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("21 注销成功", sdk.awaitResult(4));
        assertEquals("账号异常，请重新登录", ShadowToast.getTextOfLatestToast());
        // After a kick, lifeCycle drops back to 1 and the kick check stops.
        assertEquals(1, BnSdkStateManager.getInstance().lifeCycle);
        assertEquals(0, BnSdkStateManager.getInstance().kickState);
    }

    @Test
    public void loginWhileVerifiedLogsOutAndForgetsTheAccountThenLogoutIsRefused() {
        sdk.initAndFastLogin();
        sdk.loginRsp("");
        // Role info and the fetched account info are set up first, so the checks below show that
        // login clears them too.
        IBnSdk.getInstance().initRoleInfo(role());
        SdkTestSupport.idleUntil(() -> BnSdkData.getInstance().getAccountInfo() != null);
        // Calling login while verified logs out (code 21 on this new callback) instead of opening
        // the dialog, and forgets everything that identifies the account.
        IBnSdk.getInstance().login(sdk.activity, (token, uid, code, msg) -> sdk.results.add(code + " " + msg));
        assertEquals("21 注销成功", sdk.awaitResult(4));
        assertEquals(0, BnSdkStateManager.getInstance().kickState);
        assertNull(LoginSDK.getInstance().getLoginData());
        assertNull(sdk.floatBall());
        ChannelLoginEntity account = BnSdkData.getInstance().getChannelLoginEntity();
        assertNull(account.getBnUid());
        assertNull(account.username);
        assertNull(account.token);
        assertNull(BnSdkData.getInstance().getLoginVerifiData().userId);
        assertNull(BnSdkData.getInstance().getAccountInfo());
        assertTrue(BnSdkData.getInstance().getUserInfo().isEmpty());

        IBnSdk.getInstance().logout((token, uid, code, msg) -> sdk.results.add(code + " " + msg));
        assertEquals("22 当前未登录，无法注销", sdk.awaitResult(5));

        // A login whose dialog is dismissed answers 1 and leaves no session, so logout is refused
        // again.
        sdk.login();
        sdk.dialog("bn_login_dialog").dismiss();
        assertEquals("1 取消登录", sdk.awaitResult(6));
        IBnSdk.getInstance().logout((token, uid, code, msg) -> sdk.results.add(code + " " + msg));
        assertEquals("22 当前未登录，无法注销", sdk.awaitResult(7));
    }

    @Test
    public void badPayloadsLogOutThroughTheSavedLoginCallback() {
        // Before init, loginRsp answers 8 as the test's first callback.
        IBnSdk.getInstance().loginRsp("{}", (code, msg) -> sdk.results.add(code + " " + msg));
        assertEquals("8 未进行初始化", sdk.awaitResult(1));

        sdk.initAndFastLogin();
        // Both payloads are bad; the session is closed through the saved login callback, not the
        // rsp callback, whose "rsp" entries never match. The first logs out (21) and the second
        // finds no session left (22).
        String[] payloads = {"", "not json"};
        for (int i = 0; i < payloads.length; i++) {
            IBnSdk.getInstance().loginRsp(payloads[i], (code, msg) -> sdk.results.add("rsp " + code));
            assertEquals(i == 0 ? "21 注销成功" : "22 当前未登录，无法注销", sdk.awaitResult(4 + i));
        }
        assertEquals(1, BnSdkStateManager.getInstance().lifeCycle);
    }
}
