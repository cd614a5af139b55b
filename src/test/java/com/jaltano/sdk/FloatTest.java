/*
 * Drives the float ball and its details dialog under Robolectric. The ball appears after login,
 * docks after a countdown, follows the Activity's stop and resume, and is gone after exit. A tap
 * opens a tabbed dialog built from the init config's float_setting list, and its zone page binds a
 * phone, verifies a real name, dials the service number and logs out. Helpers fake a tap and
 * flatten the dialog's view tree, so tests can search it by type or by resource name.
 */
package com.jaltano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.jaltano.bn.bnfloat.widget.FloatWindowSmallView;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.ui.widget.BnTabLayout;
import com.jaltano.sdk.utils.BnSdkStateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatTest {
    /**
     * Resource name of the details dialog that a tap on the ball opens.
     */
    private static final String DETAILS = "bn_float_details";

    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    /**
     * A DOWN and then an UP 50 ms later at the same point (10, 10) reads as a tap, not a drag; the
     * wait covers the dialog opening asynchronously.
     */
    private void tapBall() {
        FloatWindowSmallView ball = sdk.floatBall();
        long now = SystemClock.uptimeMillis();
        ball.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        SdkTestSupport.idleUntil(() -> sdk.dialog(DETAILS) != null);
    }

    /**
     * Depth-first with each parent before its children, so views come in layout order; a root with
     * two leaf children gives three views.
     */
    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }

    /**
     * Returns the first match in that order, or null; the details dialog must already be open.
     */
    private <T extends View> T first(Class<T> type) {
        for (View view : views(sdk.dialog(DETAILS).getWindow().getDecorView())) {
            if (type.isInstance(view)) return type.cast(view);
        }
        return null;
    }

    /**
     * Looks the view up by resource name inside the details dialog, then clicks it.
     */
    private void clickIn(String name) {
        sdk.find(DETAILS, name).performClick();
    }

    @Test
    public void ballShowsAfterLoginDocksAfterTheCountdownFollowsTheActivityAndGoesOnExit() {
        sdk.initAndFastLogin();
        FloatWindowSmallView ball = sdk.floatBall();
        assertNotNull(ball);
        // Width before docking, compared below.
        int fullWidth = ((WindowManager.LayoutParams) ball.getLayoutParams()).width;
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Five simulated seconds pass the countdown, and the docked ball keeps a third of the
        // width by integer division, so 150 becomes 50.
        assertEquals(fullWidth / 3, ((WindowManager.LayoutParams) ball.getLayoutParams()).width);

        // Stopping the Activity removes the ball, and resuming it puts the ball back.
        IBnSdk.getInstance().onStop(sdk.activity);
        assertNull(sdk.floatBall());
        IBnSdk.getInstance().onResume(sdk.activity);
        assertNotNull(sdk.floatBall());

        IBnSdk.getInstance().closeFloat();
        assertNull(sdk.floatBall());
        IBnSdk.getInstance().showFloat();
        assertNotNull(sdk.floatBall());
        sdk.exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The exit result is the third one, after init and login.
        assertEquals("exit 0", sdk.awaitResult(3));
        // Checks the views attached to the window manager, to show that no ball remains after
        // exit.
        ShadowWindowManagerImpl windowManager = Shadow.extract(sdk.activity.getWindowManager());
        assertTrue(windowManager.getViews().stream().noneMatch(view -> view instanceof FloatWindowSmallView));
    }

    @Test
    public void tapOpensOneTabPerFloatSettingAndTheWebTabCarriesTheToken() {
        // Three float_setting entries give three tabs; only the third carries a url and a name.
        SdkTestSupport.STUB.setInitConfig("{\"float_setting\":[{\"id\":\"1\"},{\"id\":\"5\"},"
                + "{\"id\":\"3\",\"url\":\"http://127.0.0.1/act\",\"name\":\"活动\"}]}");
        sdk.initAndFastLogin();
        tapBall();
        BnTabLayout tabs = first(BnTabLayout.class);
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        WebView web = null;
        // The last visible WebView in traversal order is the one checked.
        for (View view : views(sdk.dialog(DETAILS).getWindow().getDecorView())) {
            if (view instanceof WebView && view.isShown()) web = (WebView) view;
        }
        // The page url has the login token, authorize_code and username appended as the
        // access_token, user_id and user_name query parameters.
        assertEquals("http://127.0.0.1/act?access_token=" + LoginSDK.getInstance().getLoginData().token
                        + "&user_id=" + LoginSDK.getInstance().getLoginData().authorize_code
                        + "&user_name=" + LoginSDK.getInstance().getLoginData().username,
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void zoneBindsPhoneVerifiesRealNameDialsServiceAndLogsOut() {
        sdk.initAndFastLogin();
        tapBall();
        // The zone status fills in after the dialog opens, so the test waits for it.
        SdkTestSupport.idleUntil(() -> sdk.find(DETAILS, "bn_zone_phone_status") != null);
        assertEquals("未绑定", sdk.text(DETAILS, "bn_zone_phone_status"));

        clickIn("bn_zone_phone");
        ((android.widget.TextView) sdk.find(DETAILS, "bn_float_phone_number")).setText("13900000002");
        clickIn("bn_float_send");
        // The SMS code is read from STUB once the send request has reached it, then typed into the
        // code field.
        SdkTestSupport.idleUntil(() -> SdkTestSupport.STUB.smsCode("13900000002") != null);
        ((android.widget.TextView) sdk.find(DETAILS, "bn_float_phone_code")).setText(SdkTestSupport.STUB.smsCode("13900000002"));
        clickIn("bn_float_submit");
        // Binding finishes asynchronously, so the test waits for the status text to change.
        SdkTestSupport.idleUntil(() -> "已绑定".equals(sdk.text(DETAILS, "bn_zone_phone_status")));

        clickIn("bn_zone_idcard");
        ((android.widget.TextView) sdk.find(DETAILS, "bn_float_real_name")).setText("张三");
        ((android.widget.TextView) sdk.find(DETAILS, "bn_float_real_id")).setText("11010119900101123X");
        clickIn("bn_float_submit");
        SdkTestSupport.idleUntil(() -> "已验证".equals(sdk.text(DETAILS, "bn_zone_realname_status")));

        clickIn("bn_zone_service");
        // The dial button is found by its label, not by a resource id.
        for (View view : views(sdk.dialog(DETAILS).getWindow().getDecorView())) {
            if (view instanceof Button && "拨打电话".contentEquals(((Button) view).getText())) view.performClick();
        }
        Intent dial = shadowOf(sdk.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Dialling opens ACTION_DIAL with the service number as a tel URI; it does not place a
        // call.
        assertEquals("tel:000-00000000", dial.getDataString());

        // The logout button is hidden at this point; a back key in the dialog makes it visible.
        assertFalse(sdk.find(DETAILS, "bn_zone_logout").isShown());
        sdk.dialog(DETAILS).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(sdk.find(DETAILS, "bn_zone_logout").isShown());
        clickIn("bn_zone_logout");
        // Logout is the third result; lifeCycle drops back to 1, the value right after init, and
        // the ball is removed.
        assertEquals("21 注销成功", sdk.awaitResult(3));
        assertEquals(1, BnSdkStateManager.getInstance().lifeCycle);
        assertNull(sdk.floatBall());
    }
}
