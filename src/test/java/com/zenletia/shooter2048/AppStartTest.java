/*
 * Robolectric tests that start the app and its UnityPlayerActivity against StubServer. Through the
 * static fields that the imported SDK classes record, they check what start-up handed on. They
 * then check which lifecycle and input calls reach the player, in order, and what back does. Each
 * test builds its own activity and player, so player.calls never mixes tests.
 */
package com.zenletia.shooter2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.X.L;

import com.file.SFclass;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;
import com.zenletia.common.sdk.SdkConfig;
import com.zenletia.common.sdk.SdkManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void appStartLoadsConfigAndShowsTheUnityView() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the application before each test method, so these checks read what
        // start-up already did: the config is loaded, L was given that same Application, and the
        // Umeng key and Bugly id were taken from the config.
        SdkConfig config = SdkManager.getInstance().getConfig();
        assertNotNull(config);
        assertSame(app, L.application);
        assertEquals(config.getUmengAppKey(), UMConfigure.appKey);
        assertEquals(config.getBuglyAppId(), CrashReport.appId);

        // setup() runs create through resume, and the activity must name "data.zip" to SFclass
        // during it.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertEquals("data.zip", SFclass.dataFile);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
    }

    @Test
    public void lifecycleAndInputReachTheUnityView() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayer player = controller.get().mUnityPlayer;
        // Drops the calls setup() already forwarded, so only the steps below are compared.
        player.calls.clear();
        // restart runs onRestart and onStart, yet the list expects a single "start" for it.
        controller.pause().stop().restart().resume().newIntent(new Intent()).windowFocusChanged(true);
        controller.get().onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        controller.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        controller.get().onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        controller.pause().stop().destroy();
        // KEYCODE_A is 29 and ACTION_DOWN is 0, hence "key 29" and "motion 0". The critical trim
        // level arrives as lowMemory. The list is compared in order, so a reordered or doubled
        // forward fails.
        assertEquals(Arrays.asList("pause", "stop", "start", "resume", "newIntent", "windowFocusChanged true",
                "key 29", "motion 0", "lowMemory", "pause", "stop", "destroy"), player.calls);
    }

    @Test
    public void backAsksTheUnionSdkToConfirmTheExit() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button declines the exit, so the activity must not be finishing afterwards.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
    }
}
