/*
 * Covers behaviour driven by the lifecycle: getters backed by the manifest and the exit
 * confirmation, background and foreground switches that end the account-time count and pause
 * periodic reports, a repeated game entry that must not add PERIOD events, a failed time upload
 * that the next init sends again, and a sandbox setting. Before each lifecycle call, the
 * foreground state is controlled by replacing the ActivityManager's process list.
 */
package com.jaltano.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

import com.jaltano.sdk.statistics.StatisticsSDK;
import com.jaltano.sdk.utils.BnSdkStateManager;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import prj.iyinghun.platform.sdk.manager.MyCommon;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    /**
     * Installs a single running process named after the package, with the given importance; this
     * is the list SdkUtils.isAppOnForeground reads.
     */
    private void appIn(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = sdk.activity.getPackageName();
        process.importance = importance;
        ActivityManager manager = (ActivityManager) sdk.activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    private void toBackground() {
        // The process state is set first so it is already in place when onStop runs.
        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        IBnSdk.getInstance().onStop(sdk.activity);
    }

    private void toForeground() {
        appIn(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        IBnSdk.getInstance().onResume(sdk.activity);
    }

    @Test
    public void gettersAnswerTheManifestValuesAndExitNeedsConfirming() {
        sdk.initAndFastLogin();
        assertEquals("100", IBnSdk.getInstance().getGameID());
        assertEquals("1", IBnSdk.getInstance().getChannelID());
        assertEquals("200", IBnSdk.getInstance().getAppID());
        assertEquals(6, IBnSdk.getInstance().getOrientation());

        // Declining exit adds no result beyond init and login, and leaves lifeCycle at 2, its
        // value after login without verification.
        sdk.exitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, sdk.results.size());
        assertEquals(2, BnSdkStateManager.getInstance().lifeCycle);

        sdk.exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming exit delivers "exit 0" as the third result.
        assertEquals("exit 0", sdk.awaitResult(3));
    }

    @Test
    public void backgroundEndsTheAccountTimeAndPausesThePeriod() {
        sdk.initAndFastLogin();
        sdk.loginRsp("");
        // 100 simulated seconds of play before the switch to the background.
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        toBackground();
        // kickState is 2 after going to the background and 3 after coming back to the foreground.
        assertEquals(2, BnSdkStateManager.getInstance().kickState);
        // Going to the background produces a DUR upload carrying the 100 seconds played.
        SdkTestSupport.idleUntil(() -> SdkTestSupport.events("DUR").stream().anyMatch(e -> "100".equals(e.get("dur"))));
        // Another 500 seconds in the background produce no PERIOD event.
        ShadowLooper.idleMainLooper(500, TimeUnit.SECONDS);
        assertTrue(SdkTestSupport.events("PERIOD").isEmpty());

        toForeground();
        assertEquals(3, BnSdkStateManager.getInstance().kickState);
        // After 90 seconds in the foreground a PERIOD event appears, with period 3.
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        SdkTestSupport.idleUntil(() -> !SdkTestSupport.events("PERIOD").isEmpty());
        assertEquals("3", SdkTestSupport.events("PERIOD").get(0).get("period"));
    }

    @Test
    public void aSecondEntryCountsThePeriodOnce() {
        sdk.init();
        int periods = SdkTestSupport.events("PERIOD").size();
        // A second entryGame right after init; the assertion requires that no new PERIOD event
        // appears within the next 179 seconds.
        StatisticsSDK.getInstance().entryGame();
        ShadowLooper.idleMainLooper(179, TimeUnit.SECONDS);
        SdkTestSupport.settle();
        assertEquals(periods, SdkTestSupport.events("PERIOD").size());
    }

    @Test
    public void aFailedTimeUploadIsResentByTheNextInit() {
        sdk.initAndFastLogin();
        sdk.loginRsp("");
        ShadowLooper.idleMainLooper(42, TimeUnit.SECONDS);
        String host = System.getProperty("bn.api.host");
        // With the host unreachable, the background DUR upload fails, and the test waits for that
        // failure's BN_DEBUG log.
        System.setProperty("bn.api.host", "http://127.0.0.1:1");
        try {
            toBackground();
            SdkTestSupport.idleUntil(() -> ShadowLog.getLogsForTag("BN_DEBUG").stream()
                    .anyMatch(log -> log.msg.contains("upload Online time length fail")));
        } finally {
            System.setProperty("bn.api.host", host);
        }
        // Resetting lifeCycle to 0 lets init run again, since a repeated init is otherwise
        // refused.
        BnSdkStateManager.getInstance().lifeCycle = 0;
        sdk.init();
        // After the new init, a DUR event with the 42 seconds from the failed upload appears.
        SdkTestSupport.idleUntil(() -> SdkTestSupport.events("DUR").stream().anyMatch(e -> "42".equals(e.get("dur"))));
    }

    @Test
    public void yhUtilitiesReadTheSandboxSetting() {
        // getYsdkSandBox answers 1 under this test's manifest setup.
        assertEquals(1, MyCommon.getYsdkSandBox(sdk.activity));
    }
}
