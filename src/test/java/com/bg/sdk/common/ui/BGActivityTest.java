/*
 * Tests the mini-game flow end to end against a stub backend. showMiniGame reads the server's
 * mini_game_config and starts BGActivity only when the config allows it. That activity loads the
 * configured url and shows a tip popup after the configured duration. setUp edits the stub's
 * config object in place before each test, so tests change the behavior by adding properties to
 * it. tearDown resets the server and closes the shared webview so no popup carries into the next
 * test.
 */
package com.bg.sdk.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bg.sdk.common.BGMiniGameManager;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.helper.BGUIHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StubServer;
import backend.UserRoutes;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class BGActivityTest {
    private Activity host;
    private JsonObject config;

    @Before
    public void setUp() {
        StubServer.start().reset();
        // The returned object is the live stub data, so later addProperty calls change what the
        // server answers.
        config = StubServer.get().data.getAsJsonObject("mini_game_config");
        config.addProperty("is_show_mini_game", 1);
        // The test below waits out this duration of 5: four idle seconds show no tip, and the
        // fifth shows it.
        config.addProperty("duration", 5);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The mini game is started from the session's main activity, which is why the next started
        // intent is read from host.
        BGSession.setMainActivity(host);
    }

    @After
    public void tearDown() {
        StubServer.get().reset();
        // Closing the shared webview singleton keeps its popup from outliving this test's host
        // window.
        BGWebview.getInstance().close();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs showMiniGame to its init callback and returns the activity it started, or null. */
    private Intent showMiniGame() {
        List<Object> finished = new ArrayList<>();
        BGMiniGameManager.getInstance().showMiniGame(object -> finished.add("done"));
        // Polls until the init callback has added its marker, so the started intent is read only
        // after showMiniGame has finished deciding.
        Wait.until(() -> !finished.isEmpty());
        // This is null when showMiniGame started nothing, which the negative checks rely on.
        return shadowOf(host).getNextStartedActivity();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void miniGameShowsPageThenTipAndIsShownOnceUnlessForced() {
        Intent intent = showMiniGame();
        assertEquals(BGActivity.class.getName(), intent.getComponent().getClassName());
        // The intent is replayed into a real activity because Robolectric only records activity
        // starts and does not launch them.
        BGActivity game = Robolectric.buildActivity(BGActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        WebView web = game.findViewById(BGUIHelper.ID("bg_webview"));
        assertEquals(config.get("url").getAsString(), shadowOf(web).getLastLoadedUrl());

        PopupWindow before = popup();
        // The popups are compared by identity. After four seconds the latest popup is still the
        // earlier one, so no tip exists yet; one more second crosses the duration of 5 and the tip
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(before == popup());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow tip = popup();
        assertNotSame(before, tip);
        assertTrue(tip.isShowing());
        TextView tips = tip.getContentView().findViewById(BGUIHelper.ID("tv_tips"));
        assertEquals(config.get("detail").getAsString(), tips.getText().toString());

        // Confirming the tip closes it, finishes the game screen, stores the first-open flag as
        // "1" and clears the running state.
        tip.getContentView().findViewById(BGUIHelper.ID("iv_confirm")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tip.isShowing());
        assertTrue(game.isFinishing());
        assertEquals("1", BGSPHelper.loadCustom("tx_mini_game_first_open"));
        assertFalse(BGMiniGameManager.getInstance().isMiniGameRun());

        // With the first-open flag stored, a second show starts nothing; setting
        // is_show_mini_game_force makes it start the screen again.
        assertNull(showMiniGame());
        config.addProperty("is_show_mini_game_force", 1);
        assertEquals(BGActivity.class.getName(), showMiniGame().getComponent().getClassName());
    }

    @Test
    public void miniGameScreenWithoutConfigCloses() {
        // Started without an intent carrying the config, the activity finishes itself at once.
        assertTrue(Robolectric.buildActivity(BGActivity.class).setup().get().isFinishing());
    }

    @Test
    public void miniGameLoginRegistersOnceWhenLoginKeepsFailing() {
        StubServer server = StubServer.get();
        // Every login attempt fails with a server error, so the manager falls back to registering.
        // The half-second idle gives any extra attempts time to arrive before the check that
        // registration happened exactly once.
        server.route("/v2/user/login", req -> {
            throw new StubServer.Fail(1002, "密码错误");
        });
        try {
            BGMiniGameManager.getInstance().miniGameLogin();
            Wait.until(() -> !server.received("/v2/user/login").isEmpty());
            Wait.idle(500);
            assertEquals(1, server.received("/v2/user/register").size());
        } finally {
            // Restores the stub's normal user routes even when an assertion fails, since the
            // override would otherwise stay on the shared server.
            UserRoutes.register(server);
        }
    }

    @Test
    public void miniGameIsNotShownWhenConfigSaysNo() {
        // With is_show_mini_game set to 0, no activity is started.
        config.addProperty("is_show_mini_game", 0);
        assertNull(showMiniGame());
    }
}
