/*
 * Plays a whole session through the SDK and prints each result: init, a fast-account login, login
 * verification, role setup, one purchase, logout, a second login with the saved account, a minute
 * of play and exit. Before each step that ends in a callback, the test records n, the number of
 * results so far plus one, so that awaitResult waits for that new entry and does not return an
 * earlier one. The reported play time equals 60 only because the Robolectric main looper is moved
 * forward 60 seconds.
 */
package com.jaltano.demo;

import android.content.DialogInterface;

import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.SdkTestSupport;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The example: a game calling the SDK against the stand-in server, under Robolectric. Run it with
 * {@code mvn -q test -Dtest=DemoGameRun -Dsurefire.failIfNoSpecifiedTests=false}; it prints each
 * callback the game gets.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoGameRun {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    @Test
    public void playTheGame() {
        IBnSdk game = IBnSdk.getInstance();

        print("init", sdk.init());

        // The player opens the login dialog, takes a fast account and enters the game.
        sdk.login();
        sdk.click("bn_login_fast");
        // The enter button exists only after the fast account has been created, so the test waits
        // for it before clicking.
        SdkTestSupport.idleUntil(() -> sdk.find("bn_login_enter") != null);
        // Taken before the click, because the click is what produces the login callback; with one
        // init result already recorded, n is 2.
        int n = sdk.results.size() + 1;
        sdk.click("bn_login_enter");
        print("login", sdk.awaitResult(n));

        // The game's server verified the login (the token and the user id that login returned).
        print("loginRsp", sdk.loginRsp(""));

        HashMap<String, Object> role = new HashMap<>();
        role.put("rid", "r1");
        role.put("rn", "勇者");
        role.put("sid", "s1");
        role.put("sn", "一区");
        role.put("level", "10");
        // Sent without waiting for a callback; the test only prints a line.
        game.initRoleInfo(role);
        System.out.println("role: initRoleInfo sent for " + role.get("rn") + " uid " + role.get("uid"));

        HashMap<String, String> order = new HashMap<>();
        // Each pair is a key and its value, copied into the string map that onPay takes.
        String[][] keys = {{"cp_order_id", "cp-1"}, {"role_id", "r1"}, {"role_name", "勇者"}, {"role_level", "10"},
                {"vip_level", "1"}, {"server_id", "s1"}, {"server_name", "一区"}, {"amount", "600"},
                {"product_count", "60"}, {"product_name", "钻石"}, {"product_type", "1"}, {"product_id", "p60"},
                {"desc", "60钻石"}, {"rate", "10"}, {"notify_url", "http://127.0.0.1/notify"}};
        for (String[] key : keys) {
            order.put(key[0], key[1]);
        }
        n = sdk.results.size() + 1;
        // The callback adds "code msg" to the shared results list that awaitResult reads.
        game.onPay(sdk.activity, order, (code, msg) -> sdk.results.add(code + " " + msg));
        print("pay", sdk.awaitResult(n));

        n = sdk.results.size() + 1;
        game.logout((token, uid, code, msg) -> sdk.results.add(code + " " + msg));
        print("logout", sdk.awaitResult(n));

        // The player logs in again with the saved account, plays a minute and leaves the game.
        sdk.login();
        n = sdk.results.size() + 1;
        // Tapping the saved account's title logs in directly, with no enter step.
        sdk.click("bn_account_title");
        print("login", sdk.awaitResult(n));
        print("loginRsp", sdk.loginRsp(""));
        // Moves the simulated clock forward 60 seconds, the play time expected in the DUR upload.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);

        n = sdk.results.size() + 1;
        sdk.exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        print("exitGame", sdk.awaitResult(n));
        // The duration upload is asynchronous, so the test idles until a DUR event with dur 60
        // arrives, and only then prints.
        SdkTestSupport.idleUntil(() -> SdkTestSupport.events("DUR").stream().anyMatch(e -> "60".equals(e.get("dur"))));
        for (Map<String, String> upload : SdkTestSupport.events("DUR")) {
            print("play time", upload.get("dur") + " s, uid " + upload.get("uid"));
        }
    }

    private static void print(String call, String result) {
        System.out.println(call + ": " + result);
    }
}
