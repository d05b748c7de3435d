/*
 * Tests the report paths through the stub server: role reports, action logs held back until
 * permissions are dealt with, the channel report switch, purchase-report sampling and crash logs.
 * Each test also checks the check panel entries those reports mark. setUp starts logged out, marks
 * permissions as dealt with, drops any loaded report config and resets every game and report entry
 * to not passed. check() reads an entry's passed flag, searching the report list before the game
 * list. The answers list collects {map, code} pairs from the asynchronous listeners, and the tests
 * wait on its size.
 */
package com.bg.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.bg.sdk.check.BGCheckConfig;
import com.bg.sdk.check.CheckEntries;
import com.bg.sdk.check.BGCheckManager;
import com.bg.sdk.common.BGCrashHandler;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.login.BGLoginInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prisara.union.ITXUnionSDK;
import com.prisara.union.UnionLoginTest;
import com.prisara.union.common.ITXSession;
import com.prisara.union.common.ITXUtils;
import com.prisara.union.entity.ITXDataEntity;
import com.prisara.union.entity.ITXLoginEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import backend.StubServer;
import testing.Fields;
import testing.Wait;

/** Reports (BGReportAction, BGReportManager), their check list entries and the report switch. */
@RunWith(RobolectricTestRunner.class)
public class BGReportTest {
    private StubServer server;
    private final List<Object[]> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        UnionLoginTest.startLoggedOut();
        server = StubServer.get();
        BGSession.setIsDealPermission(true);
        // With no report config loaded, switch and purchase checks behave as if nothing is
        // configured until a test loads it with reportConfig.
        BGSession.setReportConfig(null);
        BGCheckManager.getInstance();
        CheckEntries.resetAll(BGCheckConfig.gameList, BGCheckConfig.reportList);
    }

    @Test
    public void roleReportsNeedALoginAndReachTheServerWithTheirFields() throws Exception {
        Map<String, Object> ext = new HashMap<>();
        ext.put("role_level", "99");
        // Reported before any login. The 300 ms wait then shows no roleCreate request was sent.
        ITXUnionSDK.reportData(role(ITXDataEntity.REPORT_CREATE_ROLE).setExt(ext));
        Wait.idle(300);
        assertTrue(server.received("/v2/report/roleCreate").isEmpty());

        ITXLoginEntity login = UnionLoginTest.login();
        ITXUnionSDK.reportData(role(ITXDataEntity.REPORT_CREATE_ROLE).setExt(ext));
        ITXUnionSDK.reportData(role(ITXDataEntity.REPORT_ENTER_GAME));
        // Waits for both the request and the check entry, since the entry may be marked after the
        // request is recorded.
        Wait.until(() -> server.received("/v2/report/roleEnterGame").size() == 1 && Boolean.TRUE.equals(check("角色进入")));

        Map<String, String> create = server.received("/v2/report/roleCreate").get(0).params;
        assertEquals("r1", create.get("role_id"));
        assertEquals("s1", create.get("server_key"));
        assertEquals("99", create.get("role_level"));
        // The user id and auth code of the login are sent as tx_id and token.
        assertEquals(login.getUserId(), create.get("tx_id"));
        assertEquals(login.getAuthorizeCode(), create.get("token"));
        // role() sets no zone, and the request still carries server_zone_id as an empty string.
        assertEquals("", create.get("server_zone_id"));
        assertTrue(check("创建角色"));
        assertTrue(check("角色进入"));
        // No update report was made, so the update-role entry stays unpassed.
        assertFalse(check("更新角色"));
        // The manager keeps the last role reported.
        assertEquals("r1", BGReportManager.getInstance().getGameRoleInfo().getRoleId());
    }

    @Test
    public void actionLogsWaitUntilPermissionsAreDealtWith() throws Exception {
        // Clears the singleton, so the manager is built afresh while permissions are still not
        // dealt with.
        Fields.setStatic(BGReportManager.class, "instance", null);
        BGSession.setIsDealPermission(false);
        ITXUnionSDK.reportData(ITXDataEntity.create().setDataType(ITXDataEntity.REPORT_SPLASH_START));
        ITXUnionSDK.reportData(ITXDataEntity.create().setDataType(ITXDataEntity.REPORT_SPLASH_FINISH));
        Wait.idle(300);
        assertTrue(server.received("/v2/report/actionLog").isEmpty());

        // Turning the flag on releases the two held logs. The third report afterwards is sent
        // directly.
        BGSession.setIsDealPermission(true);
        Wait.until(() -> server.received("/v2/report/actionLog").size() == 2);
        ITXUnionSDK.reportData(ITXDataEntity.create().setDataType(ITXDataEntity.REPORT_LOGIN_PAGE));
        Wait.until(() -> server.received("/v2/report/actionLog").size() == 3);
        List<String> events = new ArrayList<>();
        for (StubServer.Request request : server.received("/v2/report/actionLog")) {
            events.add(request.params.get("event"));
            assertEquals(BGReportAction.LOG_TYPE_INFO, request.params.get("log_type"));
        }
        // The held logs are compared as a set, because the order in which they are released is not
        // fixed.
        assertEquals(new HashSet<>(Arrays.asList("splash_screen_start", "splash_screen_finish")),
                new HashSet<>(events.subList(0, 2)));
        assertEquals("login_page", events.get(2));
    }

    @Test
    public void reportSwitchFollowsTheReportConfig() {
        ITXUtils.setChReportListener((map, code) -> answers.add(new Object[]{map, code}));
        String userId = UnionLoginTest.login().getUserId();
        // Loads the report config. Its own answer is cleared once it arrives, so the answers below
        // start at index 0.
        BGReportManager.getInstance().reportConfig((map, code) -> answers.add(new Object[]{map, code}));
        Wait.until(() -> answers.size() == 1);
        answers.clear();

        // no config for "reg": answered at once, and the check list records it
        ITXUtils.requestChReportSwitch("reg", userId);
        // An event with no config is answered synchronously, so answers.get(0) is read without any
        // wait.
        assertEquals("reg", ((Map<?, ?>) answers.get(0)[0]).get("use_index"));
        assertEquals("200", answers.get(0)[1]);
        assertTrue(check("注册"));

        // configured: the server's switch decides (level 12 reaches trigger 10, level 3 does not)
        ITXUtils.requestChReportSwitch("role_level", 3);
        ITXUtils.requestChReportSwitch("role_level", 12);
        Wait.until(() -> server.received("/v2/report/eventSwitch").size() == 2 && answers.size() == 2);
        // Level 3 stays below the trigger and gets no answer. The 300 ms idle shows a second
        // answer never comes, so answers.get(1) belongs to level 12.
        Wait.idle(300);
        assertEquals(2, answers.size());
        assertEquals(12, ((Map<?, ?>) answers.get(1)[0]).get("data"));
        assertEquals("role_level", ((Map<?, ?>) answers.get(1)[0]).get("type"));

        // the server refusing the request (a wrong token) answers "500"
        JsonObject wrong = new JsonObject();
        wrong.addProperty("tx_id", userId);
        wrong.addProperty("token", "wrong");
        // Login info with a wrong token. The stub refuses the switch request, and the listener
        // gets a null map and "500".
        BGSession.setLoginInfo(new Gson().fromJson(wrong, BGLoginInfo.class));
        ITXUtils.requestChReportSwitch("role_level", 12);
        Wait.until(() -> answers.size() == 3);
        assertNull(answers.get(2)[0]);
        assertEquals("500", answers.get(2)[1]);
    }

    @Test
    public void purchaseReportIsSampledOncePerUserAboveTheTrigger() {
        ITXLoginEntity entity = new ITXLoginEntity();
        entity.setUserId("u1");
        entity.setAdPositionId("2001");
        ITXSession.setLoginEntity(entity);
        // Before any report config is loaded, every amount counts as a purchase report.
        assertTrue(ITXUtils.isPurchaseReport(1));

        BGReportManager.getInstance().reportConfig((map, code) -> answers.add(new Object[]{map, code}));
        Wait.until(() -> answers.size() == 1);
        assertFalse(ITXUtils.isPurchaseReport(1));
        // Below the trigger the result is stored empty under "purchase_rate" followed by the user
        // id and ad position id, here "purchase_rateu12001".
        assertEquals("", BGSPHelper.loadCustom("purchase_rateu12001"));
        // Reaching the trigger stores "1" for this user and position and saves money_ratio.
        assertTrue(ITXUtils.isPurchaseReport(10));
        assertEquals("1", BGSPHelper.loadCustom("purchase_rateu12001"));
        assertEquals("1", BGSPHelper.loadCustom("money_ratio"));
        // sampled once: the stored result holds even below the trigger
        assertTrue(ITXUtils.isPurchaseReport(1));
    }

    @Test
    public void uncaughtExceptionsAreReportedThenPassedToThePreviousHandler() {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // Installed before init, so BGCrashHandler takes this recorder as the handler it passes
        // crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            BGCrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            String userId = UnionLoginTest.login().getUserId();
            IllegalStateException crash = new IllegalStateException("boom");
            // Calls the handler directly instead of throwing, so the test thread survives to check
            // both outcomes.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Arrays.asList(crash), passedOn);
            Wait.until(() -> server.received("/v2/report/log").size() == 1);
            Map<String, String> log = server.received("/v2/report/log").get(0).params;
            assertEquals(BGReportAction.LOG_TYPE_EXCEPTION, log.get("log_type"));
            assertEquals(userId, log.get("tx_id"));
            // The log content starts with the exception's toString, with type and message.
            assertTrue(log.get("content").startsWith("java.lang.IllegalStateException: boom"));
        } finally {
            // Restored in finally, so a failed assertion does not leave the recorder as the
            // JVM-wide handler.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    private static ITXDataEntity role(int type) {
        return ITXDataEntity.create().setDataType(type).setRoleId("r1").setRoleName("n1").setRoleLevel("1")
                .setServerId("s1").setServerName("server 1");
    }

    /** The check panel's entry of that name (report list first): passed or not (null if there is none). */
    private static Boolean check(String name) {
        Object[] entry = CheckEntries.find(name, BGCheckConfig.reportList, BGCheckConfig.gameList);
        return entry == null ? null : (Boolean) entry[0];
    }
}
