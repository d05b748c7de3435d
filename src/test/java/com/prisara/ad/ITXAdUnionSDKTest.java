/*
 * Robolectric tests of the ad union layer inside the game's Unity activity. They cover the splash,
 * banner, interstitial and reward flows, the mini-game ad switch with its float icons and coupon
 * web page, and the init listeners. Ad outcomes are read back from the lines the game screen logs
 * under tag GameAct, which gameEvents parses into event codes. Rewards are read from the messages
 * recorded by UnityPlayer. Because the SDKs start once per JVM, state is reset by reflection:
 * singletons are set to null and placement ids are written into TopOnChannel statics, then
 * restored from the channel parameters after each test. The stub server starts once per class and
 * is reset before each test.
 */
package com.prisara.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.anythink.banner.api.ATBannerView;
import com.bg.adsdk.init.BGAdInitManager;
import com.bg.sdk.check.BGCheckConfig;
import com.bg.sdk.check.CheckEntries;
import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGMiniGameManager;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGPermissionsHelper;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.ui.BGUserAgreePopWindow;
import com.bg.sdk.common.ui.BGWebview;
import com.bg.sdk.common.web.BGJsInterface;
import com.bg.sdk.floatwin.BGMiniGameFloatView;
import com.bg.sdk.floatwin.BGMiniGameTurntableFloatView;
import com.bg.sdk.init.BGInitManager;
import com.google.gson.JsonObject;
import com.prisara.ad.channel.TopOnChannel;
import com.prisara.ad.listener.ITXAdListener;
import com.unity3d.player.UnityPlayer;
import com.zenletia.shooter2048.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.StubServer;
import testing.Fields;
import testing.Views;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class ITXAdUnionSDKTest {
    /**
     * The message array Unity should receive for a granted reward. The reward test compares the
     * first recorded message to it.
     */
    private static final String[] REWARD = {"Ad Controller", "GetRewardFormVideo", ""};

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void reset() {
        Wait.settle();
        // Clears recorded requests, Unity messages and login. It also turns the shop and
        // remove-ads flags off, unless a test sets them itself.
        StubServer.get().reset();
        UnityPlayer.messages.clear();
        BGSession.setLoginInfo(null);
        BGSPHelper.saveCustom("ad_oppo_dialog", "0");
        BGSPHelper.saveCustom("ad_oppo_type", "0");
    }

    /** The SDKs start once per JVM: put back the placement ids a test changed. */
    @After
    public void restorePlacements() throws Exception {
        for (String name : new String[]{"SPLASH_ID", "BANNER_ID", "INTERSTITIAL_ID", "REWARD_ID", "IS_BANNER_TOP"}) {
            // Writes each placement back to the value the channel parameters give, undoing
            // placement() calls from the test.
            placement(name, BGCHParams.getParams(name));
        }
    }

    @Test
    public void splashOverlayIsAddedThenRemovedOnDismiss() {
        // Only create(), not setup(). The overlay is added after creation, so the listener set
        // below still sees it arrive and leave.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        ViewGroup decor = (ViewGroup) controller.get().getWindow().getDecorView();
        List<String> seen = new ArrayList<>();
        decor.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // findViewById also searches the child itself, so the overlay root and any wrapper
                // around it both match.
                if (child.findViewById(BGUIHelper.ID("splash_ad_container")) != null) seen.add("added");
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (child.findViewById(BGUIHelper.ID("splash_ad_container")) != null) seen.add("removed");
            }
        });
        Wait.until(() -> seen.contains("removed"));
        assertEquals(Arrays.asList("added", "removed"), seen);
        assertTrue(gameEvents("splash").contains(100001));
    }

    @Test
    public void showInADShowsOneInterstitial() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        activity.showInAD("B");
        Wait.until(() -> gameEvents("doInterstitialVideo").contains(300004));
        // Idles after the closing event, so a second interstitial would show up as extra codes in
        // the list below.
        Wait.idle(1500);
        assertEquals(Arrays.asList(300001, 300018, 300017, 300004), gameEvents("doInterstitialVideo"));
    }

    @Test
    public void leavingWhileAnInterstitialWaitsToShowShowsNothingAndCrashesNothing() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            controller.get().showInAD("B");
            // The activity is torn down while the interstitial is still pending. The recorder
            // catches any crash from background threads.
            Wait.idle(100);
            controller.pause().stop().destroy();
            Wait.idle(1500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(new ArrayList<>(), crashes);
        assertTrue(gameEvents("doInterstitialVideo").isEmpty());
    }

    @Test
    public void focusChangeWithTheActivityEndsAtTheChannel() {
        // Has no assertion: the test passes as long as the call reaches the channel without
        // throwing.
        new ITXAdUnionSDK().onWindowFocusChanged(Robolectric.buildActivity(Activity.class).get(), true);
    }

    @Test
    public void bannerSitsAtTheBottomOrTopAndIsRemoved() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        activity.showBanner("x");
        Wait.until(() -> banners(decor).size() == 1 && gameEvents("doBanner").contains(200001));
        int[] at = new int[2];
        banners(decor).get(0).getLocationInWindow(at);
        // The banner's bottom edge lies on the window's bottom: its top y plus its height equals
        // the decor height.
        assertEquals(decor.getHeight(), at[1] + banners(decor).get(0).getHeight());

        placement("IS_BANNER_TOP", "1");
        activity.showBanner("x");
        Wait.until(() -> gameEvents("doBanner").size() == 2);
        // Showing again replaces the banner instead of adding one, and with the top flag it sits
        // at y 0.
        assertEquals(1, banners(decor).size());
        banners(decor).get(0).getLocationInWindow(at);
        assertEquals(0, at[1]);

        ITXAdUnionSDK.removeBannerAd();
        Wait.until(() -> banners(decor).isEmpty());
    }

    @Test
    public void removeAdsFromTheAdSwitchRemovesTheBanner() throws Exception {
        UnityPlayerActivity activity = startGame();
        View decor = activity.getWindow().getDecorView();
        activity.showBanner("x");
        Wait.until(() -> banners(decor).size() == 1);
        // with the shop on, the check asks the ad switch again until remove-ads is bought
        BGSPHelper.saveCustom("ad_oppo_dialog", "1");
        // Edits the stub's live answer data. Later switch requests in this test see the new
        // values.
        JsonObject config = StubServer.get().data.getAsJsonObject("casual_game");
        config.addProperty("switch", "1");
        config.addProperty("is_remove_ads", "1");
        BGMiniGameManager.getInstance().cheackRemoveAd();
        Wait.until(() -> banners(decor).isEmpty());
        // Removing ads also stores ad_oppo_type "1".
        assertEquals("1", BGSPHelper.loadCustom("ad_oppo_type"));
        BGMiniGameManager.getInstance().cheackRemoveAd();
        Wait.idle(300);
        // Counts every switch request since the reset, including the one startGame waited for.
        assertEquals(2, StubServer.get().received("/v2/casualGame/switch").size());
    }

    @Test
    public void shopSwitchShowsFloatIconsThatOpenTheirPages() throws Exception {
        UnityPlayerActivity activity = startGame();
        View decor = activity.getWindow().getDecorView();
        JsonObject config = StubServer.get().data.getAsJsonObject("casual_game");
        config.addProperty("switch", "1");
        config.addProperty("is_remove_ads", "1");
        config.addProperty("lottery_switch", "1");
        BGMiniGameManager.getInstance().getAdSwitch(true);
        BGMiniGameManager.getInstance().getLotterySwitch();
        // Waits until the stored float icon URL matches the configured icon and the turntable view
        // has been added.
        Wait.until(() -> config.get("icon").getAsString().equals(BGSPHelper.loadCustom("ad_float_icon_url"))
                && Views.of(decor, BGMiniGameTurntableFloatView.class).size() == 1);
        // Closes the page the start opened, so that the icon clicks can open their own pages.
        closeWebPage();
        Views.of(decor, BGMiniGameFloatView.class).get(0).performClick();
        assertTrue(webPage().endsWith("adIntegral.html"));
        closeWebPage();
        Views.of(decor, BGMiniGameTurntableFloatView.class).get(0).performClick();
        assertTrue(webPage().endsWith("adLottery.html"));
    }

    @Test
    public void rewardReachesUnityOnlyAfterRewardThenClose() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        activity.showRewardVideo("x");
        Wait.until(() -> gameEvents("doRewardVideo").contains(400014));
        // Reward events come in this order, and exactly one Unity message is sent.
        assertEquals(Arrays.asList(400017, 400011, 400018, 400014), gameEvents("doRewardVideo"));
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals(Arrays.asList(REWARD), Arrays.asList(UnityPlayer.messages.get(0)));

        // a video that fails to load gives no reward
        placement("REWARD_ID", "");
        activity.showRewardVideo("x");
        Wait.until(() -> gameEvents("doRewardVideo").contains(400015));
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void emptyPlacementIdsGiveFailureEventsAndFailedChecks() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        for (String id : new String[]{"SPLASH_ID", "BANNER_ID", "INTERSTITIAL_ID", "REWARD_ID"}) {
            // Restored after the test from the channel parameters.
            placement(id, "");
        }
        List<Integer> events = new CopyOnWriteArrayList<>();
        ITXAdListener listener = (status, message) -> events.add(status);
        ITXAdUnionSDK.doSplash(activity, listener);
        ITXAdUnionSDK.doBanner(activity, listener);
        ITXAdUnionSDK.doInterstitial(activity, listener);
        ITXAdUnionSDK.doRewardVideo(activity, listener);
        Wait.until(() -> events.size() == 4);
        // containsAll, because the four ad kinds answer in no fixed order.
        assertTrue(events.containsAll(Arrays.asList(100005, 200005, 300005, 400015)));
        for (String name : new String[]{"闪屏", "横屏", "插屏", "激励"}) {
            Object[] check = check(name);
            assertEquals(name, false, check[0]);
            // Each entry fails, and its message names the missing placement id.
            assertTrue(name, check[1].toString().contains("no placement id"));
        }
        // A failed splash leaves no overlay in the window.
        assertNull(activity.getWindow().getDecorView().findViewById(BGUIHelper.ID("splash_ad_container")));
    }

    @Test
    public void mainInitAnswersTheAdInitListenerAndStartsTheUnionInitAndLogin() throws Exception {
        startGame();
        // The init listener of the ad layer was called, and logged with a null message.
        assertTrue(ShadowLog.getLogsForTag("GameAct").stream().anyMatch(l -> l.msg.equals("ITXAdUnionSDK.onInitFinish: null")));
        assertEquals(true, check("广告初始化")[0]);
        assertEquals(1, StubServer.get().received("/v2/init/init").size());
        // The switch request carries the logged-in user id, so the silent login finished before
        // the switch was asked for.
        assertEquals(BGSession.getLoginInfo().getUserId(), StubServer.get().received("/v2/casualGame/switch").get(0).params.get("tx_id"));
    }

    @Test
    public void couponChoiceGivesTheRewardWithOrWithoutTheVideo() throws Exception {
        BGSPHelper.saveCustom("ad_oppo_dialog", "1");
        // Shop on with two coupons, which makes a reward request open the coupon page.
        StubServer.get().data.getAsJsonObject("casual_game").addProperty("video_coupon_num", "2");
        UnityPlayerActivity activity = startGame();
        // with coupons the coupon page opens and no video plays until the page answers
        closeWebPage();
        activity.showRewardVideo("x");
        Wait.until(() -> StubServer.get().received("/v2/casualGame/getInfo").size() == 1);
        Wait.idle(300);
        assertTrue(gameEvents("doRewardVideo").isEmpty());
        assertTrue(webPage().endsWith("adCoupon.html"));
        // the page answers twice: one choice, one reward
        pageScript().onReward("1");
        pageScript().onReward("1");
        Wait.idle(100);
        // Both page answers together give the reward exactly once, with 400030 among the events.
        assertEquals(Arrays.asList(400017, 400011, 400030, 400014), gameEvents("doRewardVideo"));
        assertEquals(1, UnityPlayer.messages.size());

        closeWebPage();
        activity.showRewardVideo("x");
        Wait.until(() -> StubServer.get().received("/v2/casualGame/getInfo").size() == 2);
        Wait.idle(300);
        // Answering "0" plays the video: 400018 appears and a second Unity message follows.
        pageScript().onReward("0");
        Wait.until(() -> UnityPlayer.messages.size() == 2);
        assertTrue(gameEvents("doRewardVideo").contains(400018));

        // without coupons the video plays at once
        StubServer.get().data.getAsJsonObject("casual_game").addProperty("video_coupon_num", "0");
        activity.showRewardVideo("x");
        Wait.until(() -> UnityPlayer.messages.size() == 3);
        // Even with no coupons, each reward request still asks for the info. This makes three
        // requests in all.
        assertEquals(3, StubServer.get().received("/v2/casualGame/getInfo").size());
    }

    @Test
    public void adInitWithNoScreenToAskOnStillAnswersThePermissionListener() throws Exception {
        Activity screen = BGSession.getMainActivity();
        Fields.setStatic(BGAdInitManager.class, "instance", null);
        List<Object> answers = new ArrayList<>();
        // The extra listener receives the outcome of the permission request, which is false below.
        BGAdInitManager.getInstance().setExtraListener(answers::add);
        BGAdInitManager.getInstance().addRequestPermission(Arrays.asList(Manifest.permission.READ_PHONE_STATE));
        // With no main activity there is no screen to ask on, yet both listeners still answer,
        // with "init" first.
        BGSession.setMainActivity(null);
        BGAdInitManager.getInstance().AdSDKInit(message -> answers.add("init"));
        BGSession.setMainActivity(screen);
        // Cleared again, so later tests build an ad init manager that has no extra listener or
        // permission request.
        Fields.setStatic(BGAdInitManager.class, "instance", null);
        assertEquals(Arrays.asList("init", false), answers);
    }

    /** Starts the game screen with the permissions granted and waits for its silent login to ask for the ad switch. */
    private static UnityPlayerActivity startGame() throws Exception {
        // Granted in advance, so the screen's init finds its permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET);
        // the SDKs start once per JVM: start their init afresh, without the permission requests of earlier screens
        for (Class<?> type : new Class<?>[]{BGInitManager.class, BGPermissionsHelper.class,
                BGAdInitManager.class, BGUserAgreePopWindow.class, BGWebview.class}) {
            Fields.setStatic(type, "instance", null);
        }
        BGMiniGameManager.getInstance().setMiniGameRun(false);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The first switch request marks the end of the silent login the screen started.
        Wait.until(() -> StubServer.get().received("/v2/casualGame/switch").size() == 1);
        return activity;
    }

    /** Event codes the game screen logged for one kind of ad, in order. */
    private static List<Integer> gameEvents(String kind) {
        List<Integer> codes = new ArrayList<>();
        String prefix = kind + ".onAdEvent: ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameAct")) {
            if (item.msg.startsWith(prefix)) {
                // For example, "splash.onAdEvent: 100001,ok" becomes "100001,ok" after the prefix,
                // and the part before the first comma, 100001, is the code.
                codes.add(Integer.parseInt(item.msg.substring(prefix.length()).split(",")[0]));
            }
        }
        return codes;
    }

    private static List<ATBannerView> banners(View view) {
        return Views.of(view, ATBannerView.class);
    }

    /** Closes the web popup (the first start's recommend page, say), so that the next page can open. */
    private static void closeWebPage() {
        BGWebview.getInstance().close();
        // Idles briefly, so the close is handled before the next page opens.
        Wait.idle(100);
    }

    /** The page the latest web popup loaded. */
    private static String webPage() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /** The script interface of the latest web popup, as its page calls it. */
    private static BGJsInterface pageScript() {
        return (BGJsInterface) shadowOf(webView()).getJavascriptInterface("BGJsInterface");
    }

    private static WebView webView() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The web view is looked up by id in the content view of the most recent popup the
        // application shadow recorded.
        return popup.getContentView().findViewById(BGUIHelper.ID("bg_webview"));
    }

    /** Sets a placement parameter of the TopOn channel (read from the channel parameters at app start). */
    private static void placement(String name, String value) throws Exception {
        // The name must match a static field of the channel class exactly.
        Fields.setStatic(TopOnChannel.class, name, value);
    }

    /** {isOk, msg} of the ad check list entry with this name. */
    private static Object[] check(String name) {
        Object[] entry = CheckEntries.find(name, BGCheckConfig.adList);
        if (entry == null) {
            // A missing entry fails with its name, instead of failing with a null dereference at
            // the caller.
            throw new AssertionError("no check entry " + name);
        }
        return entry;
    }
}
