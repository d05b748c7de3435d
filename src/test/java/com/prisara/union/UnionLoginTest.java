/*
 * Exercises the union SDK's login flows against StubServer under Robolectric, checking both the
 * requests StubServer recorded and the static sessions the SDK leaves behind. startLoggedOut
 * clears the BG and ITX sessions and joins the application, login() blocks until the listener
 * answers, and received() filters the recorded user requests by endpoint. The tests cover a first
 * login that registers an account, the fallback from a saved token to the stored account to a new
 * account, logout, silent login from the mini game manager, the exit prompt, a focus callback and
 * role reporting. Only the static SDK fields and StubServer carry state from one test to the next,
 * so each reset in startLoggedOut matters.
 */
package com.prisara.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.bg.sdk.BGSDK;
import com.bg.sdk.common.BGMiniGameManager;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGSPHelper;
import com.google.gson.JsonObject;
import com.prisara.union.common.ITXSession;
import com.prisara.union.entity.ITXDataEntity;
import com.prisara.union.entity.ITXLoginEntity;
import com.prisara.union.listener.ITXLoginListener;
import com.prisara.union.listener.ITXLoginOutListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.StubServer;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class UnionLoginTest {
    /**
     * Holds every request the SDK sent, plus the init answer and account store that tests edit.
     */
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() {
        // startLoggedOut starts and resets the server, so StubServer.get() must come after it to
        // return that reset instance.
        activity = startLoggedOut();
        server = StubServer.get();
    }

    /** A screen with nobody logged in, the stand-in reset and this test's application joined to the union SDK. */
    public static Activity startLoggedOut() {
        Wait.settle();
        StubServer.start().reset();
        // the app's init runs once per JVM: join this test's application the same way
        ITXUnionSDK.appInit(RuntimeEnvironment.getApplication());
        BGSDK.disableLoading = true;
        // All three sessions are cleared because login() answers at once from an existing login
        // entity, as the second half of the first test shows.
        BGSession.setLoginInfo(null);
        BGSession.setUserInfo(null);
        ITXSession.setLoginEntity(null);
        // Each test gets a new started Activity, which also supplies the external files directory
        // for the account picture.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Logs in through the union SDK and waits for the answer. */
    public static ITXLoginEntity login() {
        // A one-element array lets the listener hand back its result; it stays null until
        // loginSuccess runs.
        final ITXLoginEntity[] result = new ITXLoginEntity[1];
        ITXUnionSDK.login(new ITXLoginListener() {
            @Override
            public void loginSuccess(ITXLoginEntity loginEntity) {
                result[0] = loginEntity;
            }

            @Override
            public void loginFail(Object object) {
                // Any failure answer throws, with the failure object in the message.
                throw new AssertionError("login failed: " + object);
            }
        });
        // Polls until loginSuccess has filled the slot.
        Wait.until(() -> result[0] != null);
        return result[0];
    }

    /**
     * Prefixes /v2/user/ so tests name an endpoint by its last segment; the list is in arrival
     * order, which later tests rely on through get(0) and get(1).
     */
    private List<StubServer.Request> received(String path) {
        return server.received("/v2/user/" + path);
    }

    @Test
    public void loginMakesANewAccountAndAnswersWithItsUserIdAndToken() throws Exception {
        ITXLoginEntity entity = login();

        // With nothing saved, the first login registers exactly once before it logs in.
        assertEquals(1, received("register").size());
        String account = received("login").get(0).params.get("account");
        assertEquals(account, ITXUnionSDK.getITXUserInfo().getString("account"));
        assertEquals(entity.getUserId(), ITXUnionSDK.getITXUserInfo().getString("tx_id"));
        // loadToken returns a pair whose second element is the token; saveToken(userId, "stale")
        // in the next test shows that the user id comes first.
        assertEquals(entity.getAuthorizeCode(), BGSPHelper.loadToken()[1]);
        assertTrue(entity.isFirstLogin());
        assertEquals("2001", entity.getAdPositionId());
        assertSame(entity, ITXSession.getLoginEntity());
        // A new account also writes a non-empty picture named after its account into the
        // activity's external pictures directory.
        File picture = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "account_" + account + ".png");
        assertTrue(picture.length() > 0);
        assertEquals("2001", ITXUnionSDK.getITXParams().get("ad_position_id"));
        assertEquals("10001", ITXUnionSDK.getITXParams().get("package_id"));

        // logged in: answered at once, without asking the server again
        final List<ITXLoginEntity> again = new ArrayList<>();
        // again.get(0) is read without waiting, so an already logged-in SDK must call loginSuccess
        // before login returns.
        ITXUnionSDK.login(new ITXLoginListener() {
            @Override
            public void loginSuccess(ITXLoginEntity loginEntity) {
                again.add(loginEntity);
            }

            @Override
            public void loginFail(Object object) {
            }
        });
        assertEquals(entity.getUserId(), again.get(0).getUserId());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginFallsBackFromTokenToHistoryToANewAccount() {
        // The first login registers the account and saves its token.
        String userId = login().getUserId();

        // Clearing only the login info keeps the saved token, so the next login goes through
        // tokenLogin, and the login count stays at one.
        BGSession.setLoginInfo(null);
        ITXLoginEntity byToken = login();
        assertEquals(userId, byToken.getUserId());
        assertFalse(byToken.isFirstLogin());
        assertEquals(1, received("tokenLogin").size());
        assertEquals(1, received("login").size());

        BGSession.setLoginInfo(null);
        // A stale token makes tokenLogin fail, so the SDK falls back to logging in with the stored
        // account; that second login request carries is_md5 "1", and no new account is registered.
        BGSPHelper.saveToken(userId, "stale");
        assertEquals(userId, login().getUserId());
        assertEquals("1", received("login").get(1).params.get("is_md5"));
        assertEquals(1, received("register").size());

        // the saved password no longer matches: a new account, as the mini game login does
        BGSession.setLoginInfo(null);
        BGSPHelper.saveToken(userId, "stale");
        // The server's store maps each account name to its JSON record; changing the password
        // there makes the stored-account login fail as well.
        String account = received("login").get(0).params.get("account");
        ((Map<String, JsonObject>) server.store.get("user.accounts")).get(account).addProperty("password", "changed");
        ITXLoginEntity fresh = login();
        // With both fallbacks failing, a second register call creates a different first-login
        // user.
        assertNotEquals(userId, fresh.getUserId());
        assertTrue(fresh.isFirstLogin());
        assertEquals(2, received("register").size());
    }

    @Test
    public void loginOutClearsTheLoginAndTellsTheGame() throws Exception {
        // Setting is_silence_login to 0 in the init answer keeps mainInit from starting a silent
        // login, so only the explicit login below runs.
        server.data.getAsJsonObject("init").addProperty("is_silence_login", 0);
        final List<Object> loggedOut = new ArrayList<>();
        ITXUnionSDK.mainInit(activity, 1, object -> { }, new ITXLoginOutListener() {
            @Override
            public void loginOutSuccess(Object object) {
                loggedOut.add(object);
            }

            @Override
            public void loginOutFail(Object object) {
                throw new AssertionError(object);
            }
        });
        String userId = login().getUserId();

        // loginOut calls the listener before returning, passing the user id, and clears both
        // sessions and the tx_id in the union user info.
        ITXUnionSDK.loginOut();
        assertEquals(1, loggedOut.size());
        assertEquals(userId, loggedOut.get(0));
        assertNull(ITXSession.getLoginEntity());
        assertNull(BGSession.getLoginInfo());
        assertFalse(ITXUnionSDK.getITXUserInfo().has("tx_id"));
    }

    /** What mainInit starts when the init answer has is_silence_login 1. */
    @Test
    public void silentLoginLogsInKeepsTheUserInfoAndBroadcastsOnlyAFirstLogin() throws Exception {
        // Drives the silent login directly and waits until the BG user info carries a tx_id.
        BGMiniGameManager.getInstance().miniGameLogin();
        Wait.until(() -> BGSession.getUserInfo().has("tx_id"));
        String userId = BGSession.getLoginInfo().getUserId();
        assertEquals(userId, BGSession.getUserInfo().getString("tx_id"));
        // A first silent registration sends exactly one silencereg broadcast, and a later union
        // login returns the same user.
        assertEquals(1, silentRegBroadcasts());
        assertEquals(userId, login().getUserId());

        // With both sessions cleared, the second silent login uses tokenLogin with the saved
        // tx_id, and the broadcast count stays at one.
        BGSession.setLoginInfo(null);
        BGSession.setUserInfo(null);
        BGMiniGameManager.getInstance().miniGameLogin();
        Wait.until(() -> BGSession.getUserInfo().has("tx_id"));
        assertEquals(userId, BGSession.getLoginInfo().getUserId());
        assertEquals(userId, received("tokenLogin").get(0).params.get("tx_id"));
        assertEquals(1, silentRegBroadcasts());
    }

    /**
     * Counts the broadcasts with the silencereg action that Robolectric has recorded for the
     * application.
     */
    private static int silentRegBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            count += "com.prisara.silencereg".equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void exitAsksFirstAndTellsTheGameOnlyOnConfirm() {
        final List<Object> exits = new ArrayList<>();
        ITXUnionSDK.exit(exits::add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the prompt; Wait.idle gives any posted callback time to
        // run before the empty check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Wait.idle(50);
        assertTrue(exits.isEmpty());

        ITXUnionSDK.exit(exits::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.idle(50);
        assertEquals(1, exits.size());
    }

    @Test
    public void focusChangeWithTheActivityEndsAtTheChannel() {
        // Passes as long as the call with a live activity completes without throwing.
        new ITXUnionSDK().onWindowFocusChanged(activity, true);
    }

    @Test
    public void reportDataSendsTheRoleReport() {
        // The user logs in first, so the role report carries a tx_id.
        String userId = login().getUserId();
        Map<String, Object> ext = new HashMap<>();
        // Values in ext are expected to reach the request parameters unchanged.
        ext.put("role_create_time", "1700000000000");
        // Both before and create_time are whole seconds, so the report's create_time cannot be
        // smaller than before.
        long before = System.currentTimeMillis() / 1000;
        ITXUnionSDK.reportData(ITXDataEntity.create().setRoleId("r7").setRoleLevel("3").setServerId("s1")
                .setDataType(ITXDataEntity.REPORT_UPDATE_ROLE).setExt(ext));
        Wait.until(() -> server.received("/v2/report/roleUpgrade").size() > 0);
        Map<String, String> params = server.received("/v2/report/roleUpgrade").get(0).params;
        assertEquals("r7", params.get("role_id"));
        assertEquals(userId, params.get("tx_id"));
        assertEquals("1700000000000", params.get("role_create_time"));
        assertTrue(Long.parseLong(params.get("create_time")) >= before);
    }
}
