/*
 * Exercises the SDK's web screens through Robolectric shadows: the BGWebview popup in its center
 * and screen forms, the full-screen BGWebActivity, the user-agreement popup, the scrolling
 * subtitle banner, the floating icon, and the JavaScript bridge used for photo picking and socket
 * pushes. Each test gets a fresh main activity registered in BGSession. Popups are found through
 * the application shadow's latest popup window, so comparing that value by identity shows whether
 * a new popup was created. After each test the shared webview is closed and the main looper
 * drained, so no popup outlives its window.
 */
package com.bg.sdk.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bg.sdk.BGSDK;
import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGUIHelper;
import com.bg.sdk.common.http.BGUrl;
import com.bg.sdk.common.web.BGJsInterface;
import com.bg.sdk.common.web.BGWebActivity;
import com.bg.sdk.common.web.BGWebHelper;
import com.bg.sdk.init.BGInitModel;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import testing.Fields;

@RunWith(RobolectricTestRunner.class)
public class BGScreensTest {
    /**
     * A fixed page address, used wherever a test only needs some url to be loaded and compared.
     */
    private static final String PAGE = "https://sdk.example/h5/page.html";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BGSession.setMainActivity(activity);
        // a popup left open by an earlier test belongs to a window of that test
        Fields.setStatic(BGWebview.class, "instance", null);
    }

    @After
    public void closeWebview() {
        BGWebview.getInstance().close();
        // Draining the looper lets the close take effect before the next test builds its own
        // activity.
        idle();
    }

    /**
     * Runs every task on the main looper that is due now; delayed tasks stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PopupWindow popup() {
        // Robolectric records the most recent popup window shown in the application, so an
        // unchanged result means no new popup was opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static <T extends View> T find(View root, String id) {
        // Views are looked up by resource name through BGUIHelper.ID, so renaming a layout id
        // breaks these lookups.
        return root.findViewById(BGUIHelper.ID(id));
    }

    @Test
    public void webviewCenterLoadsPageAndASecondShowCloses() {
        // The center form wraps its content, which the width check below confirms.
        BGWebview.getInstance().show(BGUrl.BG_URL_H5 + "user.html", "center");
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, pop.getWidth());
        WebView web = find(pop.getContentView(), "bg_webview");
        assertEquals(BGUrl.BG_URL_H5 + "user.html", shadowOf(web).getLastLoadedUrl());

        // a second show only closes the open popup
        BGWebview.getInstance().show(PAGE, "center");
        // The close is checked only after the main looper has run.
        idle();
        assertFalse(pop.isShowing());
        // The same popup object is still the latest one, so the second show did not open PAGE in a
        // new popup.
        assertSame(pop, popup());
    }

    @Test
    public void webviewScreenShowsErrorLayoutAndRefreshReloads() {
        BGWebview.getInstance().show(PAGE, "screen");
        PopupWindow pop = popup();
        // The screen form fills its parent instead of wrapping its content.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, pop.getWidth());
        WebView web = find(pop.getContentView(), "bg_webview");
        View error = find(pop.getContentView(), "bg_web_error_rl");
        // A failed load is reproduced by calling the client's error callback; it responds by
        // hiding the web view and showing the error layout.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", PAGE);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());

        // Loading a blank page first gives the refresh check meaning: PAGE becomes the last loaded
        // url again only if the refresh reloads the failed url.
        web.loadUrl("about:blank");
        find(pop.getContentView(), "bg_btn_refresh").performClick();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, error.getVisibility());
        // An error followed by a new page start and finish ends with the web view shown and the
        // error layout hidden, so a later successful load clears the earlier error.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", PAGE);
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void webActivityOpensFullScreenWithOrientationAndCloses() {
        // The activity is launched from the session's main activity, and orientation "0" gives
        // landscape.
        new BGWebActivity().startBGWebActivity(BGUrl.BG_URL_H5 + "pay.html", "0");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        BGWebActivity page = Robolectric.buildActivity(BGWebActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        // The full-screen flag must be set in the window's layout attributes.
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        WebView web = page.findViewById(BGUIHelper.ID("bg_webview"));
        assertEquals(BGUrl.BG_URL_H5 + "pay.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", BGUrl.BG_URL_H5 + "pay.html");
        assertEquals(View.VISIBLE, page.findViewById(BGUIHelper.ID("bg_web_error_rl")).getVisibility());
        // Back finishes the page even while the error layout is showing.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());

        // Reusing the same intent with orientationType "1" gives portrait.
        intent.putExtra("orientationType", "1");
        BGWebActivity portrait = Robolectric.buildActivity(BGWebActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, portrait.getRequestedOrientation());
        WebView portraitWeb = portrait.findViewById(BGUIHelper.ID("bg_webview"));
        ((BGJsInterface) shadowOf(portraitWeb).getJavascriptInterface("BGJsInterface")).closeWebView();
        // The finish after the bridge's closeWebView is checked only after the main looper has
        // run.
        idle();
        assertTrue(portrait.isFinishing());
    }

    @Test
    public void userAgreementDeclineKeepsPopupAndAgreeIsRemembered() throws Exception {
        // The channel parameters are a static Properties object reached by reflection. The flag is
        // overridden in place, and the finally block puts the saved value back so later tests see
        // the original setting.
        Properties params = (Properties) Fields.field(BGCHParams.class, "params").get(null);
        String saved = BGCHParams.getParams("is_use_user_agree");
        params.setProperty("is_use_user_agree", "1");
        try {
            agreeOrDecline();
        } finally {
            params.setProperty("is_use_user_agree", saved);
        }
    }

    private void agreeOrDecline() throws Exception {
        List<String> inner = new ArrayList<>();
        List<String> outer = new ArrayList<>();
        // inner collects what the window's own listener hears. outer collects the answers given to
        // callers of showUserAgreement.
        newAgreement(inner).showUserAgreement((map, msg) -> outer.add(msg));
        idle();
        PopupWindow pop = popup();
        WebView web = find(pop.getContentView(), "bg_webview");
        // The agreement url is loaded with the package name appended as a query parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(BGCHParams.getParams("user_agree_url") + "?package_name="));

        // Back and a tap outside leave it open: only the buttons answer
        View root = pop.getContentView().getRootView();
        // Back down and up events and an outside touch are sent to the popup's root view, the same
        // route a real window would use to deliver them.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        idle();
        assertTrue(pop.isShowing());
        // Cancel reports "-1" to the inner listener but answers no outer caller, and the popup
        // stays up with a dialog shown over it.
        find(pop.getContentView(), "bg_btn_cancel").performClick();
        assertEquals(Arrays.asList("-1"), inner);
        assertTrue(outer.isEmpty());
        assertTrue(pop.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // asked again while open (the ad and the union init both ask): answered with the first
        BGUserAgreePopWindow.getInstance().showUserAgreement((map, msg) -> outer.add("again"));

        // Agreeing reports "200" to inner and then answers both waiting callers in the order they
        // asked: the first with "200" and the second through its own lambda.
        find(pop.getContentView(), "bg_btn_read").performClick();
        assertEquals(Arrays.asList("-1", "200"), inner);
        assertEquals(Arrays.asList("200", "again"), outer);
        assertFalse(pop.isShowing());

        // asked again later, e.g. after a re-login, it answers at once
        BGUserAgreePopWindow.getInstance().showUserAgreement((map, msg) -> outer.add(msg));
        idle();
        // The later request is answered with "200" without a new popup, since the latest popup is
        // still the old one.
        assertEquals(Arrays.asList("200", "again", "200"), outer);
        assertSame(pop, popup());
    }

    private static BGUserAgreePopWindow newAgreement(List<String> inner) throws Exception {
        // Clearing the singleton makes getInstance build a new window, so no listener or state
        // from an earlier test is carried in.
        Fields.setStatic(BGUserAgreePopWindow.class, "instance", null);
        BGUserAgreePopWindow window = BGUserAgreePopWindow.getInstance();
        window.setUserAgreeListener((map, msg) -> inner.add(msg));
        return window;
    }

    @Test
    public void slideSubtitleOpensBrowserChooserAndClosesAfterScrolling() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // An activity that handles https view intents is registered so that opening the banner's
        // link has something to resolve to.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);

        BGSlideSubtitleView.show();
        PopupWindow pop = popup();
        TextView text = find(pop.getContentView(), "slide_tv");
        assertTrue(pop.isShowing());
        assertTrue(text.getText().length() > 0);
        text.performClick();
        // The click starts a chooser rather than a direct view intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // the text scrolls once, then the banner closes itself and may show again
        idle();
        // The scroll finishes within one idle, after which the banner has dismissed itself; a new
        // show creates a fresh popup, which dismiss then closes.
        assertFalse(pop.isShowing());
        BGSlideSubtitleView.show();
        pop = popup();
        assertTrue(pop.isShowing());
        BGSlideSubtitleView.dismiss();
        assertFalse(pop.isShowing());
    }

    @Test
    public void floatWinOpensUserCenterAndHides() {
        BGInitModel saved = BGSession.getInitModel();
        // The init model supplies user_url, which is what the float icon opens in the webview
        // popup.
        BGSession.setInitModel(new Gson().fromJson("{\"user_url\":\"" + PAGE + "\"}", BGInitModel.class));
        try {
            BGSDK.showFloatWin();
            idle();
            // The icon is found by its tag on the main activity's decor view.
            View icon = activity.getWindow().getDecorView().findViewWithTag("bg_floatwin");
            assertEquals(View.VISIBLE, icon.getVisibility());
            icon.performClick();
            assertEquals(PAGE, shadowOf((WebView) find(popup().getContentView(), "bg_webview")).getLastLoadedUrl());
            // Hiding sets the same icon view to GONE rather than removing it, so showing it again
            // makes that view visible.
            BGSDK.hideFloatWin();
            idle();
            assertEquals(View.GONE, icon.getVisibility());
            BGSDK.showFloatWin();
            idle();
            assertEquals(View.VISIBLE, icon.getVisibility());
        } finally {
            BGSession.setInitModel(saved);
        }
    }

    @Test
    public void photoPickGoesToThePageAndSocketMessagesArePushed() throws Exception {
        WebView web = new WebView(activity);
        // setUpWebConfig registers the BGJsInterface bridge; the test takes the bridge back from
        // the shadow and calls it as the page would.
        BGWebHelper.setUpWebConfig(web);
        BGJsInterface js = (BGJsInterface) shadowOf(web).getJavascriptInterface("BGJsInterface");
        js.choosePhoto();
        idle();
        // choosePhoto starts a pick for result with request code 1888, the same code
        // onActivityResult is called with below.
        assertEquals(1888, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        File picked = new File(activity.getCacheDir(), "picked.png");
        // For a file uri, its path is passed to the page as a quoted JavaScript string argument to
        // givePhotoTOH5.
        BGSDK.onActivityResult(activity, 1888, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        assertEquals("givePhotoTOH5(" + JSONObject.quote(picked.getPath()) + ")", shadowOf(web).getLastEvaluatedJavascript());

        Uri content = Uri.parse("content://media/external/images/media/7");
        // For a content uri, the stream's bytes are copied to a file and that file's path is
        // pushed; the test reads the file back to check the content arrived.
        shadowOf(activity.getContentResolver()).registerInputStream(content, new ByteArrayInputStream("img".getBytes()));
        BGSDK.onActivityResult(activity, 1888, Activity.RESULT_OK, new Intent().setData(content));
        idle();
        String pushed = shadowOf(web).getLastEvaluatedJavascript();
        // The path is cut from between the opening quote and the closing quote and parenthesis,
        // and escaped slashes are turned back into plain slashes, so the copy can be opened.
        String copy = pushed.substring("givePhotoTOH5(\"".length(), pushed.length() - 2).replace("\\/", "/");
        assertEquals("img", new String(Files.readAllBytes(new File(copy).toPath())));

        // onSocketReceive is called statically, and the message reaches the configured page as a
        // quoted JavaScript string argument.
        BGJsInterface.onSocketReceive("{\"action\":\"redPoint\"}");
        idle();
        assertEquals("onSocketReceive(\"{\\\"action\\\":\\\"redPoint\\\"}\")", shadowOf(web).getLastEvaluatedJavascript());
    }
}
