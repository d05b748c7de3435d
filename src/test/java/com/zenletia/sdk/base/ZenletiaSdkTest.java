/*
 * Tests the Zenletia base SDK under Robolectric against StubServer, which is started once per
 * class and shared by every test. setUp re-inits the BaseSdk singleton with this test's
 * application and installs init and login listeners that append results and errors to events,
 * which of() then filters by type. To simulate an app start or restart, tests null the static
 * singleton fields, then check that the referrer is parsed into TimeApi, that server time reaches
 * UnityPlayer messages, that policy pages open on attachActivity and that guest login results and
 * errors arrive. Several tests replace routes, so restoreRoutes re-registers the standard
 * ZenletiaRoutes after each one.
 */
package com.zenletia.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.unity3d.player.UnityPlayer;
import com.zenletia.common.sdk.SdkManager;
import com.zenletia.internal.sdk.api.TimeApi;
import com.zenletia.internal.sdk.base.ReferrerHandlerImpl;
import com.zenletia.sdk.api.ApiProvider;
import com.zenletia.sdk.base.net.Failure;
import com.zenletia.sdk.base.net.Request;
import com.zenletia.sdk.base.net.SdkCallback;
import com.zenletia.sdk.base.net.UserRaw;
import com.zenletia.sdk.base.ui.PolicyActivity;
import com.zenletia.sdk.login.LoginApi;
import com.zenletia.sdk.login.LoginListenerAdapter;
import com.zenletia.sdk.login.bean.ErrorInfo;
import com.zenletia.sdk.login.bean.UserInfo;
import com.zenletia.shooter2048.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import backend.StubServer;
import backend.ZenletiaRoutes;
import testing.Fields;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class ZenletiaSdkTest {
    /**
     * Guest login endpoint, whose received count and route the tests inspect and override.
     */
    private static final String LOGIN = "/v2/zenletia/guestLogin";
    /**
     * Shared by the init and login listeners; an async silent login may also append to it after it
     * is cleared.
     */
    private final List<Object> events = new ArrayList<>();
    private final InitListener initListener = new InitListener() {
        @Override
        public void onInitFailure(Throwable throwable, String message) {
            events.add(throwable);
        }

        @Override
        public void onInitSuccess(boolean isInChina) {
            events.add("success");
        }
    };
    private Application app;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static SDK state outlives the test that made it: give BaseSdk this test's application.
        BaseSdk.getInstance().init(app, initListener);
        // The listener is replaced in every test, so events reach only this test instance's list.
        LoginApi.getInstance().setListener(new LoginListenerAdapter() {
            @Override
            public void onLoginSuccess(UserInfo user) {
                events.add(user);
            }

            @Override
            public void onError(ErrorInfo error) {
                events.add(error);
            }
        });
        // Cleared last, so setup's own init success is not counted.
        events.clear();
    }

    @After
    public void restoreRoutes() {
        // Puts back the routes that individual tests overrode with route or routeRaw.
        ZenletiaRoutes.register(StubServer.get());
    }

    @Test
    public void appStartInitsLibrariesReadsReferrerAndLogsInSilently() throws Exception {
        // The referrer is stored before loadConfig, so the ApiProvider built below reads user.pid
        // 7 and user.type ad.
        referrer("user.pid=7&user.type=ad");
        Wait.idle(1000); // lets a silent login of this test's own app start finish first
        events.clear();
        // Baseline so the wait below expects exactly one more guest login from this app start.
        int logins = StubServer.get().received(LOGIN).size();
        // Nulling both singletons makes loadConfig build new ones, as a cold start would;
        // SdkManager's field is reached through Fields.setStatic.
        ApiProvider.instance = null;
        Fields.setStatic(SdkManager.class, "instance", null);

        SdkManager.getInstance().loadConfig(app);

        TimeApi api = (TimeApi) ApiProvider.getInstance();
        assertEquals("7", api.userPid.value);
        assertEquals("ad", api.userType.value);
        Wait.until(() -> StubServer.get().received(LOGIN).size() == logins + 1 && !of(UserInfo.class).isEmpty());
    }

    @Test
    public void getTimeSendsTheServerTimeToUnity() throws Exception {
        // getTime sends its answer through this activity to UnityPlayer messages.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        TimeZone zone = TimeZone.getDefault();
        // With UTC as the default zone, 1700000000 seconds formats to 2023-11-14 22:13:20; the
        // previous zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            StubServer.get().routeRaw("/time.php", req -> {
                JsonObject body = new JsonObject();
                body.addProperty("time", 1700000000L);
                return body;
            });
            assertEquals("2023-11-14 22:13:20", getTime(activity));
            // The answer's clientTime is the device clock, not the server's time.
            String[] client = new String[1];
            ApiProvider.getInstance().requestServerTime(new SdkCallback() {
                @Override
                public void onFailure(Request request, Failure failure) {
                }

                @Override
                public void onSuccess(Request request, UserRaw raw) {
                    client[0] = raw.data.get("clientTime").asString();
                }
            });
            Wait.until(() -> client[0] != null);
            // Parsed in the same default zone it was formatted in, then required to be within a
            // minute of now.
            long clientTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(client[0]).getTime();
            assertTrue(Math.abs(clientTime - System.currentTimeMillis()) < 60_000);
        } finally {
            TimeZone.setDefault(zone);
        }

        // A body that is not an object, or a route that throws, makes getTime send an empty
        // string.
        StubServer.get().routeRaw("/time.php", req -> new JsonPrimitive("no time"));
        assertEquals("", getTime(activity));
        StubServer.get().routeRaw("/time.php", req -> {
            throw new IllegalStateException("server down");
        });
        assertEquals("", getTime(activity));
    }

    @Test
    public void attachActivityShowsEachPolicyPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Landscape is set on the host so the test can check that the policy page inherits it.
        host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Policy display is enabled only around attachActivity and switched off in finally, so
        // other tests launch no pages.
        SdkManager.getInstance().getConfig().setZenletiaShowPolicy(true);
        BaseSdk.getInstance().setPolicyPages(new String[]{"zenletia/policy.html", "zenletia/policy2.html"});
        try {
            SdkManager.getInstance().attachActivity(host);
        } finally {
            SdkManager.getInstance().getConfig().setZenletiaShowPolicy(false);
        }
        // Newest first: the first page was started last, so it is on top.
        Intent first = shadowOf(host).getNextStartedActivity();
        Intent second = shadowOf(host).getNextStartedActivity();
        assertEquals("file:///android_asset/zenletia/policy2.html", second.getStringExtra("url"));
        assertEquals("file:///android_asset/zenletia/policy.html", first.getStringExtra("url"));

        // The first page shows the "Privacy Policy" title, the host's orientation and the asset
        // URL in its web view.
        PolicyActivity page = Robolectric.buildActivity(PolicyActivity.class, first).setup().get();
        assertEquals("Privacy Policy", ((TextView) page.findViewById(ResIds.Id.zenletia_title)).getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertEquals("file:///android_asset/zenletia/policy.html", shadowOf(page.webView).getLastLoadedUrl());
        // The back view finishes the page.
        page.findViewById(ResIds.Id.zenletia_back).performClick();
        assertTrue(page.isFinishing());

        // An empty url makes the page finish at once.
        PolicyActivity empty = Robolectric.buildActivity(PolicyActivity.class, new Intent(app, PolicyActivity.class)
                .putExtra("url", "")).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void installReferrerIsKeptAcrossRestart() {
        // The broadcast is limited to this package; the referrer holds a plus sign, an escaped
        // ampersand and a key with no value.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "user.pid=old&user.type=ad+x%26y&flag"));
        // Runs the main looper so the registered receiver handles the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        // Overrides user.pid only; user.type remains as the broadcast left it.
        referrer("user.pid=42");
        // Restart: new SDK objects read what was stored.
        ReferrerHandlerImpl.instance = null;
        ApiProvider.instance = null;
        BaseSdk.instance = null;
        BaseSdk.getInstance().init(app, initListener);
        // Re-init reports success exactly once.
        assertEquals(Arrays.asList("success"), of(String.class));
        TimeApi api = (TimeApi) ApiProvider.getInstance();
        assertEquals("42", api.userPid.value);
        // "ad+x%26y" decodes to "ad x&y", a key with no value reads as an empty string, and an
        // unknown key reads as null.
        assertEquals("ad x&y", api.userType.value);
        assertEquals("", ReferrerHandlerImpl.getInstance().get("flag").value);
        assertNull(ReferrerHandlerImpl.getInstance().get("user.none").value);
    }

    @Test
    public void guestLoginGivesTheSameUserForTheSameDevice() {
        // Two inits make two guest logins, and both must give the same guest user id for this
        // device.
        LoginApi.getInstance().init();
        LoginApi.getInstance().init();
        // Uses at least two because a silent login may add further users.
        Wait.until(() -> of(UserInfo.class).size() >= 2);
        for (UserInfo user : of(UserInfo.class)) {
            assertTrue(user.userId.startsWith("guest"));
            assertEquals(of(UserInfo.class).get(0).userId, user.userId);
        }
    }

    @Test
    public void guestLoginErrorsReachTheListener() {
        // A Fail(403, "banned") answer reaches the listener as an ErrorInfo with that code and
        // message.
        StubServer.get().route(LOGIN, req -> {
            throw new StubServer.Fail(403, "banned");
        });
        LoginApi.getInstance().init();
        Wait.until(() -> of(ErrorInfo.class).stream().anyMatch(e -> e.code == 403 && "banned".equals(e.message)));

        // A route that throws is reported with the NETWORK code.
        StubServer.get().route(LOGIN, req -> {
            throw new IllegalStateException("server down");
        });
        LoginApi.getInstance().init();
        Wait.until(() -> of(ErrorInfo.class).stream().anyMatch(e -> e.code == ErrorInfo.NETWORK));

        // Clearing events keeps the earlier NETWORK error from satisfying the next wait; a body
        // that is not an object also gives NETWORK.
        events.clear();
        StubServer.get().routeRaw(LOGIN, req -> new JsonPrimitive("busy"));
        LoginApi.getInstance().init();
        Wait.until(() -> of(ErrorInfo.class).stream().anyMatch(e -> e.code == ErrorInfo.NETWORK));
    }

    @Test
    public void loginResultsReachTheGameScreen() {
        // The game activity must exist for the "onLoginSuccess: guest..." log under the GameAct
        // tag to appear.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        LoginApi.getInstance().init();
        Wait.until(() -> ShadowLog.getLogsForTag("GameAct").stream().anyMatch(log -> log.msg.startsWith("onLoginSuccess: guest")));
    }

    /** The events of one kind; a silent login still under way from app start may add others. */
    private <T> List<T> of(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Object event : events) {
            if (type.isInstance(event)) {
                list.add(type.cast(event));
            }
        }
        return list;
    }

    private String getTime(UnityPlayerActivity activity) {
        // Records the index of the next message; each message is an array of object name, method
        // name and payload.
        int sent = UnityPlayer.messages.size();
        activity.getTime("Clock", "OnTime");
        Wait.until(() -> UnityPlayer.messages.size() > sent);
        String[] message = UnityPlayer.messages.get(sent);
        assertEquals(Arrays.asList("Clock", "OnTime"), Arrays.asList(message[0], message[1]));
        return message[2];
    }

    /**
     * Hands the intent straight to the handler, without a broadcast or package.
     */
    private void referrer(String value) {
        ReferrerHandlerImpl.getInstance().handleReferrer(app,
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", value));
    }
}
