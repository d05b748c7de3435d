/*
 * Runs the SDK's websocket client against a local socket server shared by the whole class. Each
 * test starts with a fresh BGWebSocketManager and a fresh login. The server records what each
 * tx_id sent, and start marks where this test's connection begins, so sent() and count() see only
 * the current traffic. push sends a server message, waits until the listener has seen it, then
 * drains the main looper so the manager's handling is done before the assertions. The
 * bridge-configured page is where the manager's JavaScript callbacks land, and lastJs() reads them
 * back.
 */
package com.bg.sdk.common.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bg.sdk.BGSDK;
import com.bg.sdk.common.BGMiniGameManager;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.shortcut.BGShortcutManager;
import com.bg.sdk.common.ui.BGWebview;
import com.bg.sdk.common.web.BGWebHelper;
import com.bg.sdk.init.BGInitModel;
import com.bg.sdk.login.BGLoginAdapter;
import com.bg.sdk.login.BGLoginInfo;
import com.bg.sdk.login.BGLoginListener;
import com.bg.sdk.pay.BGOrderManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.SocketServer;
import backend.StubServer;
import testing.Fields;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class BGWebSocketManagerTest {
    /**
     * Started once for the whole class; tests tell their traffic apart by tx_id and by start.
     */
    private static SocketServer socket;
    /**
     * Every text the manager receives, in order, filled by the socket listener; push waits on this
     * list.
     */
    private final List<String> texts = new ArrayList<>();
    private WebView page;
    private String txId;
    /** Where this test's connection starts in what its tx_id sent (earlier tests may share the tx_id). */
    private int start;

    @BeforeClass
    public static void startServers() {
        StubServer.start();
        socket = SocketServer.get();
    }

    /** Logs in through BGSDK and waits until the socket has connected, sent sdkData and told the page. */
    @Before
    public void login() throws Exception {
        Wait.settle();
        // A fresh manager, so its heartbeat and reconnect check run on this test's main looper.
        BGWebSocketManager.getInstance().disConnect(false);
        // Waits for the old connection to close before the new manager is built.
        Wait.until(() -> !socket.connected(null));
        Constructor<BGWebSocketManager> constructor = BGWebSocketManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        // The private constructor is called by reflection and the new object stored as the
        // singleton, replacing the manager disconnected above.
        Fields.setStatic(BGWebSocketManager.class, "instance", constructor.newInstance());
        BGWebSocketManager.getInstance().setSocketlistener((websocket, text) -> texts.add(text));

        page = new WebView(RuntimeEnvironment.getApplication());
        BGWebHelper.setUpWebConfig(page);
        // An empty init model and cleared login info make BGSDK.login run its login against the
        // stub server.
        BGSession.setInitModel(new BGInitModel());
        BGSession.setLoginInfo(null);
        BGSDK.login(new BGLoginListener() {
            @Override
            public void loginSuccess(BGLoginInfo loginInfo) {
            }

            @Override
            public void loginFail(Object object) {
            }
        });
        Wait.until(() -> BGSession.getLoginInfo() != null);
        // The logged-in user id is the tx_id the socket connects with.
        txId = BGSession.getLoginInfo().getUserId();
        Wait.until(() -> socket.connected(txId));
        // openedAt gives the index in the tx_id's received list where this connection began.
        start = socket.openedAt(txId);
        // Setup ends only when the page has been told of the connection and exactly one sdkData
        // has gone out, so every test starts from the same point.
        Wait.until(() -> "onSocketConnect()".equals(lastJs()) && count("sdkData") == 1);
    }

    @Test
    public void loginConnectsWithTxIdAndSendsSdkData() {
        // The first message on the connection is sdkData, carrying the login's id and token and
        // the app's package name.
        JsonObject info = json(sent().get(0)).getAsJsonObject("info");
        assertEquals(txId, info.get("tx_id").getAsString());
        assertEquals(BGSession.getLoginInfo().getAuthorizeCode(), info.get("token").getAsString());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), info.get("package_name").getAsString());
    }

    @Test
    public void closedSocketReconnectsUnlessDisconnectWasCalled() {
        // A drop from the server side shows up as onSocketDisConnect on the page. Ten idle seconds
        // then let the reconnect check run, and a second sdkData goes out on the new connection.
        socket.drop(txId);
        Wait.until(() -> "onSocketDisConnect()".equals(lastJs()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Wait.until(() -> count("sdkData") == 2 && "onSocketConnect()".equals(lastJs()));

        // After disconnect() the same wait brings no reconnect: half a second more passes and
        // sdkData still counts two.
        BGWebSocketManager.getInstance().disconnect();
        Wait.until(() -> "onSocketDisConnect()".equals(lastJs()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Wait.idle(500);
        assertEquals(2, count("sdkData"));
    }

    @Test
    public void serverActionsReachTheSdk() {
        // redPoint stores its list in the static Session.redPoints.
        push("{\"code\":200,\"action\":\"redPoint\",\"info\":{\"redPointList\":[\"user\",\"gift_package\"]}}");
        assertEquals(Arrays.asList("user", "gift_package"), BGWebSocketManager.Session.redPoints);

        // getSDKInfo makes the client send sdkData again.
        push("{\"code\":200,\"action\":\"getSDKInfo\"}");
        Wait.until(() -> count("sdkData") == 2);

        // floatIcon sets the init model's icon url, and a message without a url sets it back to
        // null.
        push("{\"code\":200,\"action\":\"floatIcon\",\"info\":{\"float_icon_url\":\"https://sdk.example/icon.png\"}}");
        assertEquals("https://sdk.example/icon.png", BGSession.getInitModel().getFloat_icon_url());
        push("{\"code\":200,\"action\":\"floatIcon\",\"info\":{}}");
        assertNull(BGSession.getInitModel().getFloat_icon_url());

        // addRedPoint is passed to the page as an addFloatWinRedPoint call with the name quoted.
        push("{\"code\":200,\"action\":\"addRedPoint\",\"info\":{\"red_point\":\"gift_package\"}}");
        assertEquals("addFloatWinRedPoint(\"gift_package\")", lastJs());
    }

    @Test
    public void logoutToastsAndLogsOut() {
        List<Object> loggedOut = new ArrayList<>();
        BGLoginAdapter.setLoginOutListener(loggedOut::add);
        // logout shows its msg as a toast, calls the logout listener with the user id and clears
        // the login info.
        push("{\"code\":200,\"action\":\"logout\",\"msg\":\"signed in elsewhere\"}");
        assertEquals("signed in elsewhere", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList((Object) txId), loggedOut);
        assertNull(BGSession.getLoginInfo());
    }

    @Test
    public void quickAppPinsAShortcut() {
        // quickApp pins a shortcut labeled with the given name whose intent opens the given url.
        push("{\"code\":200,\"action\":\"quickApp\",\"msg\":\"quick app\",\"info\":{\"name\":\"Box\",\"url\":\"https://sdk.example/box\"}}");
        ShortcutInfo shortcut = pinnedShortcuts().get(0);
        assertEquals("Box", shortcut.getShortLabel().toString());
        assertEquals(Uri.parse("https://sdk.example/box"), shortcut.getIntent().getData());
    }

    @Test
    public void openWebviewShowsThePageInItsCustomSize() {
        // A new main activity and a closed webview make the popup found below one that the push
        // itself opened.
        BGSession.setMainActivity(Robolectric.buildActivity(Activity.class).setup().get());
        BGWebview.getInstance().close();
        shadowOf(Looper.getMainLooper()).idle();
        // custom is a JSON string nested inside the JSON message, and its width of 300 becomes the
        // layout width of bg_webview_layout.
        push("{\"code\":200,\"action\":\"openWebview\",\"info\":{\"url\":\"https://sdk.example/page\",\"type\":\"center\","
                + "\"custom\":\"{\\\"width\\\":300,\\\"height\\\":200}\"}}");
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        assertEquals(300, popup.getContentView().findViewById(BGUIHelper.ID("bg_webview_layout")).getLayoutParams().width);
        BGWebview.getInstance().close();
    }

    @Test
    public void payNoticeTellsThePayListenerOfCachedOrdersOnly() {
        List<Object> paid = new ArrayList<>();
        BGOrderManager.getInstance().setPayListener(new BGOrderManager.BGPayListener() {
            @Override
            public void onPaySuccess(Object orderId) {
                paid.add(orderId);
            }

            @Override
            public void onPayFail(Object orderId) {
            }
        });
        // Only an order saved through BGSPHelper is reported: order-2 was never saved and is
        // ignored, while order-1 reaches onPaySuccess.
        BGSPHelper.saveOrderInfo("order-1", "{}");
        push("{\"code\":200,\"action\":\"payNotice\",\"info\":{\"order_id\":\"order-2\"}}");
        assertTrue(paid.isEmpty());
        push("{\"code\":200,\"action\":\"payNotice\",\"info\":{\"order_id\":\"order-1\"}}");
        assertEquals(Arrays.asList((Object) "order-1"), paid);
    }

    @Test
    public void messageWindowShowsUnlessCodeIsNot200OrActionIsLogin() {
        BGSession.setMainActivity(Robolectric.buildActivity(Activity.class).setup().get());
        PopupWindow before = latestPopup();
        // A code other than 200, or the login action, opens no popup, which shows in the latest
        // popup staying the same.
        push("{\"code\":500,\"action\":\"notice\",\"data\":{\"content\":\"a\"}}");
        push("{\"code\":200,\"action\":\"login\",\"data\":{\"content\":\"b\"}}");
        assertSame(before, latestPopup());

        // With the webview closed, a notice opens a message popup whose content view is the text
        // itself.
        BGWebview.getInstance().close();
        push("{\"code\":200,\"action\":\"notice\",\"data\":{\"content\":\"c\",\"url\":\"https://sdk.example/news\"}}");
        PopupWindow message = latestPopup();
        assertEquals("c", ((TextView) message.getContentView()).getText().toString());
        // a tap closes it and opens its url
        message.getContentView().performClick();
        assertFalse(message.isShowing());
        assertEquals("https://sdk.example/news",
                shadowOf((WebView) latestPopup().getContentView().findViewById(BGUIHelper.ID("bg_webview"))).getLastLoadedUrl());
        BGWebview.getInstance().close();
    }

    @Test
    public void redPointNamesSendRedPointTouchAndOtherTextGoesAsItIs() {
        BGWebSocketManager manager = BGWebSocketManager.getInstance();
        // Index 0 of sent() is the sdkData from setup, so these six calls fill indexes 1 to 6.
        // "Gift" and "Message" become redPointTouch messages for gift_package and news, and
        // "hello" is sent unchanged.
        manager.sendMessage("Gift");
        manager.sendMessage("Message");
        manager.sendMessage("hello");
        manager.queryRedPoint();
        manager.sendUpdateFloatIcon();
        manager.sendTestMessage();
        // Seven in all: the sdkData from setup plus one message for each call.
        Wait.until(() -> sent().size() == 7);
        List<String> sent = sent();
        assertEquals("redPointTouch", json(sent.get(1)).get("action").getAsString());
        assertEquals("gift_package", json(sent.get(1)).get("red_point").getAsString());
        assertEquals("news", json(sent.get(2)).get("red_point").getAsString());
        assertEquals("hello", sent.get(3));
        assertEquals("redPoint", json(sent.get(4)).get("action").getAsString());
        assertEquals("floatIcon", json(sent.get(5)).get("action").getAsString());
        assertEquals("test", json(sent.get(6)).get("action").getAsString());
    }

    @Test
    public void heartbeatEveryMinute() {
        // Pings already sent are counted first, so the check is that sixty idle seconds bring
        // exactly one more.
        int pings = count("ping");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Wait.until(() -> count("ping") == pings + 1);
    }

    @Test
    public void miniGameLoginAddsTheConfiguredShortcut() {
        // The stub now returns this shortcut config; the finally block removes it so other tests
        // see the stub without it.
        StubServer.get().data.add("shortcut", json("{\"name\":\"Shooter\",\"url\":\"https://sdk.example/shortcut\"}"));
        try {
            // With is_use_shortcut_config at 0, requestShortcutInfo pins nothing, checked after a
            // 300 ms wait.
            BGSession.setInitModel(new Gson().fromJson("{\"is_use_shortcut_config\":0}", BGInitModel.class));
            BGShortcutManager.requestShortcutInfo();
            Wait.idle(300);
            assertTrue(pinnedShortcuts().isEmpty());

            // With the flag on and the login cleared, miniGameLogin logs in again; the wait
            // expects both the configured shortcut to be pinned and a second sdkData on the
            // socket.
            BGSession.getInitModel().setIs_use_shortcut_config(1);
            BGSession.setLoginInfo(null);
            BGMiniGameManager.getInstance().miniGameLogin();
            Wait.until(() -> !pinnedShortcuts().isEmpty() && count("sdkData") == 2);
            assertEquals("Shooter", pinnedShortcuts().get(0).getShortLabel().toString());
            assertEquals("https://sdk.example/shortcut", BGSession.getInitModel().getShortcutModel().getUrl());
        } finally {
            StubServer.get().data.remove("shortcut");
        }
    }

    private void push(String json) {
        // Waits for the connection first, since a reconnect started by a test may still be under
        // way.
        Wait.until(() -> socket.connected(txId));
        socket.push(txId, json);
        // Waiting for this exact text, not just any message, ties the idle below to this push.
        Wait.until(() -> texts.contains(json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(String action) {
        int n = 0;
        for (String text : sent()) {
            // Matches on the raw text, so it depends on the client writing "action":"name" with no
            // spaces around the colon.
            if (text.contains("\"action\":\"" + action + "\"")) {
                n++;
            }
        }
        return n;
    }

    private List<String> sent() {
        // received holds everything sent under the tx_id, including traffic from earlier tests on
        // the same id, so the list is cut at start.
        List<String> all = socket.received(txId);
        return all.subList(start, all.size());
    }

    private String lastJs() {
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static List<ShortcutInfo> pinnedShortcuts() {
        // Pinned shortcuts are read from the application's ShortcutManager.
        return RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }
}
