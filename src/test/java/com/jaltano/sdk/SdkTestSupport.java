/*
 * Gives each test a fresh demo Activity and reset SDK singletons, drives the Robolectric main
 * looper until a condition holds, and wraps the SDK calls the tests repeat: init, login through
 * the dialog, loginRsp, pay and exit. Part of the SDK's work runs on background threads that talk
 * to STUB over HTTP, so every helper that expects an answer polls with idleUntil rather than
 * idling once. Helpers take the callback count before acting, so awaitResult returns the callback
 * their own action caused.
 */
package com.jaltano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jaltano.bn.bnfloat.FloatWindowManager;
import com.jaltano.bn.bnfloat.widget.FloatWindowSmallView;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.demo.DemoGameActivity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils.BnDialogFragmentManager;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.stub.BnStubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Shared by the tests: one stand-in server per JVM, the demo Activity, waiting on the main looper,
 * and the SDK calls that most tests start from. A test holds it as a {@code @Rule}.
 */
public final class SdkTestSupport extends ExternalResource {
    /**
     * Started once when the class loads, on a port the system picks, and never stopped. It is
     * shared by every test in the JVM, so its request log and accounts carry over and tests
     * compare against counts taken first.
     */
    public static final BnStubServer STUB = startStub();
    /** Each callback the game got, as "code msg". */
    public final List<String> results = new ArrayList<>();
    /**
     * Built anew in before(), so each test's dialogs and float hang off its own Activity.
     */
    public DemoGameActivity activity;
    /** The user id that the last login answered, which the game's server hands back to loginRsp. */
    public String userId;

    private static BnStubServer startStub() {
        try {
            BnStubServer stub = BnStubServer.start(0);
            // The SDK finds STUB through this system property, which is set before any test runs.
            System.setProperty("bn.api.host", "http://127.0.0.1:" + stub.port());
            return stub;
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions; a failure here fails loading
            // the class, and with it every test that uses it.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void before() {
        // The state singleton and LoginSDK keep their values from the previous test, so lifeCycle,
        // the login lock, kickState and isBackground are reset and the user is logged out.
        BnSdkStateManager state = BnSdkStateManager.getInstance();
        state.lifeCycle = 0;
        state.loginlock = false;
        state.kickState = 0;
        state.isBackground = false;
        LoginSDK.getInstance().logout();
        // STUB's settings also carry over, so each test starts from the pay sign the SDK signs
        // with, an empty init config, unpaid orders and pay type "0".
        STUB.setPaySign("demo_pay_sign");
        STUB.setInitConfig("{}");
        STUB.setPaid(false);
        STUB.setPayType("0");
        // setup() takes the Activity through create, start and resume before the test runs.
        activity = Robolectric.buildActivity(DemoGameActivity.class).setup().get();
    }

    /** The float and the dialogs live on this test's Activity: they go with it. */
    @Override
    protected void after() {
        FloatWindowManager.getInstance().close();
        BnDialogFragmentManager.getInstance().clear();
        // Runs what closing and clearing posted, so none of it leaks into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each pass drains the main looper and then checks the condition; between passes it sleeps 10
     * ms of real time so background threads can answer. If the condition does not hold within 10 s
     * it fails with "timed out waiting". A condition that is already true returns after one idle.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until the game has got n callbacks and returns the last one. */
    public String awaitResult(int n) {
        idleUntil(() -> results.size() >= n);
        // n counts from 1 over all callbacks of the test.
        return results.get(n - 1);
    }

    public String init() {
        int n = results.size() + 1;
        IBnSdk.getInstance().init(activity, 6, (code, msg) -> results.add(code + " " + msg));
        return awaitResult(n);
    }

    public void login() {
        // The uid answered here is kept in userId, which loginRspPayload sends back.
        IBnSdk.getInstance().login(activity, (token, uid, code, msg) -> {
            userId = uid;
            results.add(code + " " + msg);
        });
        // Returns once the login dialog is showing, not when the login finishes.
        idleUntil(() -> dialog("bn_login_dialog") != null);
    }

    /** Init, then a fast register through the login dialog; returns the login callback. */
    public String initAndFastLogin() {
        init();
        return initAndFastLoginAfterInit();
    }

    /** A fast register through the login dialog; returns the login callback. */
    public String initAndFastLoginAfterInit() {
        login();
        // n is taken before the clicks, so the next callback is the fast login's answer; the enter
        // button shows only on the page after the fast register.
        int n = results.size() + 1;
        click("bn_login_fast");
        idleUntil(() -> find("bn_login_enter") != null);
        click("bn_login_enter");
        return awaitResult(n);
    }

    public Dialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        // A dialog counts only while its fragment is found and its Dialog is showing, so a
        // dismissed dialog gives null, and find and text then give null too.
        return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null : fragment.getDialog();
    }

    /** A view of the login dialog's current page, by its resource name. */
    public View find(String name) {
        return find("bn_login_dialog", name);
    }

    public View find(String dialogTag, String name) {
        Dialog dialog = dialog(dialogTag);
        return dialog == null ? null : dialog.findViewById(id(name));
    }

    public String text(String dialogTag, String name) {
        return ((TextView) find(dialogTag, name)).getText().toString();
    }

    public void click(String name) {
        find(name).performClick();
        // Idles so that what the click posted runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    public void type(String name, String text) {
        ((TextView) find(name)).setText(text);
    }

    /** The float ball while it is in the Activity's window and visible, else null. */
    public FloatWindowSmallView floatBall() {
        // The float is looked for among the views the shadow WindowManager holds for this
        // Activity.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        for (View view : windowManager.getViews()) {
            if (view instanceof FloatWindowSmallView && view.getVisibility() == View.VISIBLE) return (FloatWindowSmallView) view;
        }
        return null;
    }

    /** The game's pay callback for a complete order of 600 (fen). */
    public String pay() {
        return pay("600");
    }

    public String pay(String amount) {
        HashMap<String, String> order = new HashMap<>();
        for (String key : ORDER_KEYS) {
            // For example, cp_order_id becomes "v-cp_order_id" and product_id becomes
            // "v-product_id", while amount takes the given string as it is, non-numeric or not.
            order.put(key, key.equals("amount") ? amount : "v-" + key);
        }
        int n = results.size() + 1;
        IBnSdk.getInstance().onPay(activity, order, (code, msg) -> results.add(code + " " + msg));
        return awaitResult(n);
    }

    public static final String[] ORDER_KEYS = {"cp_order_id", "role_id", "role_name", "role_level", "vip_level",
            "server_id", "server_name", "amount", "product_count", "product_name", "product_type", "product_id",
            "desc", "rate", "notify_url"};

    /** loginRsp with a verified payload for the logged-in user, wrapped as a game's server answers it. */
    public String loginRsp(String cData) {
        int n = results.size() + 1;
        IBnSdk.getInstance().loginRsp(loginRspPayload(cData), (code, msg) -> results.add(code + " " + msg));
        return awaitResult(n);
    }

    public String loginRspPayload(String cData) {
        // cData is spliced into data after sdkData, so it must be empty or begin with a comma; an
        // empty cData gives
        // {"content":{"data":{"accessToken":"game-token","userId":"<uid>","sdkData":{"channelUid":"c-1"}}}}.
        // Without an earlier login() call, userId is null and the text "null" is sent.
        return "{\"content\":{\"data\":{\"accessToken\":\"game-token\",\"userId\":\"" + userId + "\","
                + "\"sdkData\":{\"channelUid\":\"c-1\"}" + cData + "}}}";
    }

    /** Two BN pays in a row: each is billed under the order id that the stand-in handed out for it. */
    public void payTwiceUnderOwnOrderIds() {
        assertEquals("33 订单未支付", pay());
        assertEquals("33 订单未支付", pay());
        // The last two /pay/bn_pay requests are these two pays. Their order ids must differ, and
        // the second must be the order STUB recorded for this cp_order_id and the one the SDK
        // still holds.
        List<Map<String, String>> bills = STUB.requests("/pay/bn_pay");
        String first = bills.get(bills.size() - 2).get("order_id");
        String second = bills.get(bills.size() - 1).get("order_id");
        assertNotEquals(first, second);
        assertEquals("v-cp_order_id", STUB.order(second).get("cp_order_id"));
        assertEquals(second, BnSdkData.getInstance().getPayInfoEntity().orderId);
    }

    /** exitGame, whose callback records "exit" and the lifeCycle; returns the confirm dialog. */
    public AlertDialog exitDialog() {
        IBnSdk.getInstance().exitGame(activity, () -> results.add("exit " + BnSdkStateManager.getInstance().lifeCycle));
        // Waits until the latest dialog of any kind is a showing AlertDialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Lets the main looper and the stand-in run for a while, for what must not happen. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        // The condition stays false for 500 ms, so idleUntil keeps draining the looper and
        // sleeping the whole time, well inside its 10 s limit.
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /** The statistics uploads the stand-in got for this event, oldest first. */
    public static List<Map<String, String>> events(String event) {
        List<Map<String, String>> found = new ArrayList<>();
        // STUB's upload log spans every test in the JVM, so callers count events before acting.
        for (Map<String, String> upload : STUB.requests("/statistics/upload")) {
            if (event.equals(upload.get("event"))) found.add(upload);
        }
        return found;
    }

    public int id(String name) {
        // getIdentifier gives 0 for a name that is not among the app's resources.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
