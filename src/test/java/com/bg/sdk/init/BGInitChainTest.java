/*
 * Drives BGSDK's start-up the way a game screen does: first the ad SDK's mainInit, then the union
 * SDK's, whose init callback counts into finished. The chain asks for permissions, sends the
 * device start and init requests to the stub server, keeps the returned init model and report
 * config, and asks for the mini-game config. Depending on that data it may then show the recommend
 * page, the test-mode check icon or the mini-game screen. setUp clears the singletons and session
 * state the chain fills, so each test runs it from the start. Tests steer the chain by editing the
 * stub's init data and by granting or answering permissions.
 */
package com.bg.sdk.init;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.bg.adsdk.init.BGAdInitManager;
import com.bg.sdk.BGSDK;
import com.bg.sdk.check.BGCheckFloatView;
import com.bg.sdk.check.BGCheckManager;
import com.bg.sdk.common.BGMiniGameManager;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGPermissionsHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.ui.BGActivity;
import com.bg.sdk.common.ui.BGUserAgreePopWindow;
import com.bg.sdk.common.ui.BGWebview;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prisara.ad.ITXAdUnionSDK;
import com.prisara.union.ITXUnionSDK;
import com.prisara.union.UnionLoginTest;
import com.prisara.union.listener.ITXLoginOutListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import backend.StubServer;
import testing.Fields;
import testing.Views;
import testing.Wait;

/** BGSDK's start-up chain (issue 3), run as the game screen starts it through the ad and union SDKs. */
@RunWith(RobolectricTestRunner.class)
public class BGInitChainTest {
    /**
     * The three permissions the chain checks. Granted up front, they skip both request rounds, and
     * their short names joined by commas are what init reports as main_permission.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    private StubServer server;
    private Activity activity;
    /**
     * Counts how many times the game's init callback has fired; tests wait on its value.
     */
    private final AtomicInteger finished = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        UnionLoginTest.startLoggedOut();
        server = StubServer.get();
        // the game's own login is another job: keep it out of the start chain here
        init().addProperty("is_silence_login", 0);
        Fields.setStatic(BGUserAgreePopWindow.class, "instance", null);
        Fields.setStatic(BGInitManager.class, "instance", null);
        Fields.setStatic(BGPermissionsHelper.class, "instance", null);
        Fields.setStatic(BGAdInitManager.class, "instance", null);
        Fields.setStatic(BGWebview.class, "instance", null);
        // BGCheckManager keeps its float view in a static field, so it is cleared to make the
        // test-mode icon check see only this run's view.
        Fields.setStatic(BGCheckManager.class, "mBgCheckFloatView", null);
        BGSession.setInitModel(null);
        BGSession.setReportConfig(null);
        BGMiniGameManager.getInstance().setMiniGameRun(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
    }

    @Test
    public void appStartRunsTheChainToTheGamesInitFinishAndRecommendsOnlyOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // A GPS fix at longitude 116.5 and latitude 39.5; init reports these same numbers as
        // strings.
        here.setLongitude(116.5);
        here.setLatitude(39.5);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(here);
        startGame();
        // The wait also covers the hotfix request, so the checks run only after that request has
        // arrived too.
        Wait.until(() -> finished.get() == 1 && !server.received("/v2/util/hotfix").isEmpty());

        assertEquals("10001", server.received("/v2/device/start").get(0).params.get("package_id"));
        assertEquals("READ_PHONE_STATE,WRITE_EXTERNAL_STORAGE,ACCESS_FINE_LOCATION",
                server.received("/v2/init/init").get(0).params.get("main_permission"));
        assertEquals("116.5", server.received("/v2/init/init").get(0).params.get("longitude"));
        assertEquals("39.5", server.received("/v2/init/init").get(0).params.get("latitude"));
        assertEquals(init().get("recommend_url").getAsString(), BGSession.getInitModel().getRecommend_url());
        assertFalse(BGSession.getInitModel().is_test());
        // The report config comes from the init response: two rows, the first with use_index pay.
        assertEquals(2, BGSession.getReportConfig().getRows().size());
        assertEquals("pay", BGSession.getReportConfig().getRows().get(0).getUse_index());
        assertEquals(1, server.received("/v2/util/miniGame").size());
        // Set once the chain has handled permissions.
        assertTrue(BGSession.isIsDealPermission());
        // first launch: the recommend page is shown
        assertEquals("yes", BGSPHelper.loadCustom("is_first_open_app"));
        PopupWindow recommend = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WebView web = recommend.getContentView().findViewById(BGUIHelper.ID("bg_webview"));
        assertEquals(init().get("recommend_url").getAsString(), shadowOf(web).getLastLoadedUrl());

        // a later init (reset SDK) does not recommend again
        BGSDK.resetSDK();
        // A second init after the reset sends init again and sets is_first_open_app to no; the
        // latest popup is still the recommend popup, so no new one was shown.
        BGInitManager.getInstance().sdkInit(o -> finished.incrementAndGet());
        Wait.until(() -> finished.get() == 2);
        assertEquals(2, server.received("/v2/init/init").size());
        assertEquals("no", BGSPHelper.loadCustom("is_first_open_app"));
        assertTrue(recommend == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void testModeShowsTheCheckIconAndTheMiniGameConfigLaunchesBGActivity() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // is_test "1" turns on test mode, and the check float view is then added under the
        // activity's decor view.
        init().addProperty("is_test", "1");
        server.data.getAsJsonObject("mini_game_config").addProperty("is_show_mini_game", 1);
        startGame();
        Wait.until(() -> finished.get() == 1);

        assertTrue(BGSession.getInitModel().is_test());
        assertFalse(Views.of(activity.getWindow().getDecorView(), BGCheckFloatView.class).isEmpty());
        // With is_show_mini_game at 1, the chain starts BGActivity with the config as a
        // serializable extra and marks the mini game as running.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BGActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getSerializableExtra("mini_game_config"));
        assertTrue(BGMiniGameManager.getInstance().isMiniGameRun());
    }

    @Test
    public void failedInitToastsAndRetriesEveryFiveSeconds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        JsonArray packages = server.data.getAsJsonArray("game_packages");
        // An empty game_packages list makes init fail, so a toast is shown and finished stays
        // zero; the original list is kept so it can be restored.
        server.data.add("game_packages", new JsonArray());
        startGame();
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("4004:SDK初始化失败"));
        Wait.idle(300);
        assertEquals(1, server.received("/v2/init/init").size());
        assertEquals(0, finished.get());

        // Four seconds in, no retry has gone out. The fifth second, with the packages restored,
        // brings the second init and the finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Wait.idle(300);
        assertEquals(1, server.received("/v2/init/init").size());

        server.data.add("game_packages", packages);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Wait.until(() -> finished.get() == 1);
        assertEquals(2, server.received("/v2/init/init").size());
    }

    @Test
    public void permissionsAreAskedInTwoRoundsBeforeTheInitRequest() throws Exception {
        // Without granted permissions the chain asks in two rounds, phone state and storage first
        // and then location. is_apply_location is set to "1" between the rounds, and no init
        // request goes out until both are answered.
        startGame();
        answerPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("1", BGSPHelper.loadCustom("is_apply_location"));
        assertTrue(server.received("/v2/init/init").isEmpty());

        answerPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Wait.until(() -> finished.get() == 1);
        assertEquals("READ_PHONE_STATE,WRITE_EXTERNAL_STORAGE,ACCESS_FINE_LOCATION",
                server.received("/v2/init/init").get(0).params.get("main_permission"));
    }

    /** Waits for the SDK's permission request (a started permission screen), grants and answers it. */
    private void answerPermissions(String... permissions) {
        // A one-element array, so the lambda can hand back the requested names.
        String[][] asked = new String[1][];
        Wait.until(() -> {
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            if (request != null) {
                // The permission request shows up as an activity started for result, whose intent
                // holds the names under the platform's permission-names extra.
                asked[0] = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            }
            return asked[0] != null;
        });
        assertArrayEquals(permissions, asked[0]);
        // The SDK's fragment tagged PermissionFragment is given the result directly. The
        // permissions are granted in the shadow first so later checks agree, and the all-zero int
        // array means PERMISSION_GRANTED for each.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("PermissionFragment");
        int[] granted = new int[permissions.length];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        fragment.onRequestPermissionsResult(1, permissions, granted);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the SDKs as the game screen does: the ad SDK's mainInit, then the union SDK's. */
    private void startGame() {
        // The ad SDK is started first, as the game screen does; only the union SDK's callback
        // feeds finished.
        ITXAdUnionSDK.mainInit(activity, 1, o -> { });
        ITXUnionSDK.mainInit(activity, 1, o -> finished.incrementAndGet(), new ITXLoginOutListener() {
            @Override
            public void loginOutSuccess(Object o) {
            }

            @Override
            public void loginOutFail(Object o) {
            }
        });
    }

    private JsonObject init() {
        // The stub's init response body, edited in place to steer the chain.
        return server.data.getAsJsonObject("init");
    }
}
