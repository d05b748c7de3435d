/*
 * Robolectric tests of the payment flow against a local stub server. They cover creating an order
 * through the union pay call or BGPayAction, BGOrderManager polling the status of pending orders,
 * and the pay listener that reports paid or failed order ids. setUp starts each test logged out,
 * installs a short polling config and registers a listener that collects order ids. The tests then
 * wait on polls, counted from the checkOrderStatus requests the stub server recorded. tearDown
 * puts back ORDER_COUNT and the loop-config flag, because both are static or session state that
 * would otherwise carry into later tests.
 */
package com.bg.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.bg.sdk.BGSDK;
import com.bg.sdk.common.BGMiniGameManager;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGSPHelper;
import com.bg.sdk.report.BGReportAction;
import com.google.gson.Gson;
import com.prisara.union.ITXUnionSDK;
import com.prisara.union.entity.ITXOrderEntity;
import com.prisara.union.UnionLoginTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;

import backend.PayRoutes;
import backend.StubServer;
import testing.Fields;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Status-poll path. polls() counts the requests recorded under it.
     */
    private static final String CHECK = "/v2/payment/checkOrderStatus";
    private StubServer server;
    /**
     * Copy-on-write lists, because the pay listener adds ids from whatever thread the order
     * manager answers on while the test thread reads them in its waits.
     */
    private final List<Object> paid = new CopyOnWriteArrayList<>();
    private final List<Object> failed = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        UnionLoginTest.startLoggedOut();
        server = StubServer.get();
        // Sets a 1 s period for both new and cached orders, so the polling waits in these tests
        // finish within seconds.
        loopConfig(1, 20, 1, 2);
        BGSDK.setPayListener(new BGOrderManager.BGPayListener() {
            @Override
            public void onPaySuccess(Object orderId) {
                paid.add(orderId);
            }

            @Override
            public void onPayFail(Object orderId) {
                failed.add(orderId);
            }
        });
    }

    @After
    public void tearDown() {
        // One test lowers the static limit to 2. It is raised back here so that later tests poll
        // without that cap.
        BGOrderManager.ORDER_COUNT = 999999;
        BGSession.getInitModel().setHas_order_loop_config(0);
    }

    /** The loop config as the init answer gives it: read from JSON by Gson, so its numbers are Doubles. */
    private static void loopConfig(int newPeriod, int newCount, int oldPeriod, int oldCount) {
        // For example, loopConfig(1, 20, 1, 2) builds
        // {"new":{"period":1,"orderCount":20},"old":{"period":1,"orderCount":2}}.
        String json = String.format("{\"new\":{\"period\":%d,\"orderCount\":%d},\"old\":{\"period\":%d,\"orderCount\":%d}}",
                newPeriod, newCount, oldPeriod, oldCount);
        BGSession.getInitModel().setOrderLoopConfig(new Gson().fromJson(json, Map.class));
        BGSession.getInitModel().setHas_order_loop_config(1);
    }

    private static BGOrderInfo orderInfo(int money) {
        return new BGOrderInfo().setMoney(money).setProductName("元宝").setRoleId("r7");
    }

    /**
     * Counts recorded status polls that name this order. The order_ids parameter is matched with
     * contains, so one poll carrying several ids counts once for each id it holds.
     */
    private int polls(String orderId) {
        int polls = 0;
        for (StubServer.Request request : server.received(CHECK)) {
            polls += request.params.get("order_ids").contains(orderId) ? 1 : 0;
        }
        return polls;
    }

    @Test
    public void payCreatesAnOrderThatSucceedsOnlyAfterItIsPaid() throws Exception {
        UnionLoginTest.login();
        // Goes through the public union pay entry. This shows a pay-way dialog before any order is
        // created.
        ITXUnionSDK.pay(ITXOrderEntity.create().setMoney(600).setProductName("元宝").setRoleId("r7").setServerId("s1"));
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Picks the second item of the dialog. The createOrder request below then carries pay_way
        // "wechat".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The order id is known only once it appears in the locally saved pending orders.
        Wait.until(() -> !BGSPHelper.loadOrders().isEmpty());
        StubServer.Request create = server.received("/v2/payment/createOrder").get(0);
        assertEquals("wechat", create.params.get("pay_way"));
        assertEquals("600", create.params.get("money"));
        assertEquals("s1", create.params.get("server_key"));
        String orderId = BGSPHelper.loadOrders().keySet().iterator().next();

        // Two or more polls with no success show that success waits on the server's status, not on
        // the creation itself.
        Wait.until(() -> polls(orderId) >= 2);
        assertTrue(paid.isEmpty());
        // Switches the stub's status answer for this order to paid. The next poll should then
        // report success.
        PayRoutes.markPaid(orderId);
        Wait.until(() -> paid.contains(orderId));
        // A paid order leaves the pending list, yet its order info stays readable locally with the
        // money it was created with.
        assertFalse(BGSPHelper.loadOrders().containsKey(orderId));
        assertEquals(600, BGOrderManager.getInstance().getOrderInfoFromLocal(orderId).getMoney());
        assertTrue(failed.isEmpty());
    }

    @Test
    public void anOrderNeverPaidIsDroppedAsFailedWhenItsCountRunsOut() {
        UnionLoginTest.login();
        // Caps the polls per order at 2. The test then expects exactly two polls before the order
        // fails.
        BGOrderManager.ORDER_COUNT = 2;
        // One-element holder, so the anonymous listener can hand the id back to the test.
        final String[] orderId = new String[1];
        BGPayAction.order(orderInfo(6), "alipay", new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String code) {
                orderId[0] = ((JSONObject) map.get("data")).optString("order_id");
            }
        });
        // Until the create callback fills the holder it holds null, and failed.contains(null)
        // stays false, so the wait simply keeps going.
        Wait.until(() -> failed.contains(orderId[0]));
        assertEquals(2, polls(orderId[0]));
        assertTrue(paid.isEmpty());
        // A failed order is dropped from both local stores: the pending orders and the order
        // infos.
        assertFalse(BGSPHelper.loadOrders().containsKey(orderId[0]));
        assertFalse(BGSPHelper.loadOrderInfos().containsKey(orderId[0]));
    }

    @Test
    public void silentLoginAtStartPollsCachedOrdersWithTheOldLoopConfigAndPurgesInfoOlderThanSevenDays() {
        BGOrderInfo old = orderInfo(6);
        // 8 days and 6 days sit on either side of the seven-day purge limit named in the test.
        old.setClassCreateTime(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        BGOrderInfo recent = orderInfo(6);
        recent.setClassCreateTime(System.currentTimeMillis() - 6L * 24 * 3600 * 1000);
        BGSPHelper.saveOrderInfo("old", new Gson().toJson(old));
        BGSPHelper.saveOrderInfo("recent", new Gson().toJson(recent));
        // A pending order with no order info, which only the cached-order polling started at login
        // can pick up.
        BGSPHelper.saveOrder("cached", 50);

        BGMiniGameManager.getInstance().miniGameLogin();
        // three polls within the wait only at the old config's 1 s period (10 s without it), then it stops
        Wait.until(() -> polls("cached") >= 3);
        // Lets the cached order's polling run out. The count taken after that must not grow over
        // the next 1.5 s, which shows the polling stopped.
        Wait.idle(2500);
        int polls = polls("cached");
        Wait.idle(1500);
        assertEquals(polls, polls("cached"));
        assertFalse(BGSPHelper.loadOrderInfos().containsKey("old"));
        assertTrue(BGSPHelper.loadOrderInfos().containsKey("recent"));
    }

    @Test
    public void aNewPollingRunIsNotStoppedByTheRunItReplaced() throws Exception {
        // New runs poll every 60 s. The old config's count of 0 gives the cached-order run the
        // smallest budget, so it would end within the wait below.
        loopConfig(60, 1, 1, 0);
        BGOrderManager orders = BGOrderManager.getInstance();
        orders.notifyOldOrder();
        // Starting the new-order run replaces the old one. The field read next then holds the new
        // run's executor.
        orders.notifyNewOrder();
        ScheduledExecutorService run = (ScheduledExecutorService) Fields.field(BGOrderManager.class, "service").get(orders);
        // the old run would have ended its own budget by now
        Wait.idle(2500);
        assertFalse(run.isShutdown());
        // Shut down by hand so that the 60 s run does not outlive the test.
        run.shutdown();
    }

    @Test
    public void enjoyGameAndCardListAnswerForTheLoggedInUser() {
        UnionLoginTest.login();
        final Map<String, String> codes = new HashMap<>();
        final Map<String, Object> data = new HashMap<>();
        BGPayAction.requestCardList(orderInfo(600), (map, code) -> {
            codes.put("card", code);
            data.put("card", map.get("data"));
        });
        BGPayAction.enjoyGame(orderInfo(600), (map, code) -> {
            codes.put("swh", code);
            data.put("swh", map.get("data"));
        });
        // Both requests answer asynchronously. The wait ends only when each callback has stored
        // its code.
        Wait.until(() -> codes.size() == 2);
        assertEquals("200", codes.get("card"));
        // The stub's card list answer carries two pay ways.
        assertEquals(2, ((JSONObject) data.get("card")).optJSONArray("pay_ways").length());
        assertEquals("200", codes.get("swh"));
        assertEquals(1, ((JSONObject) data.get("swh")).optInt("is_pay"));
        // The enjoy-game request is sent with pay_from "0".
        assertEquals("0", server.received("/v2/payment/swh").get(0).params.get("pay_from"));
    }

    @Test
    public void reportChLogPaySendsThePayEventWithTheExtraParams() {
        UnionLoginTest.login();
        // Extra parameters added before the report are sent along with it, as the is_ch_report_pay
        // check below shows.
        BGReportAction.addExtraParams("is_ch_report_pay", "1");
        BGReportAction.reportChLogPay("toutiao", "600");
        Wait.until(() -> server.received("/v2/report/channelLog").size() > 0);
        Map<String, String> params = server.received("/v2/report/channelLog").get(0).params;
        assertEquals("pay", params.get("event"));
        assertEquals("toutiao", params.get("sdkType"));
        assertEquals("600", params.get("money"));
        // tx_id is taken from the logged-in session, not from the report's arguments.
        assertEquals(BGSession.getLoginInfo().getUserId(), params.get("tx_id"));
        assertEquals("1", params.get("is_ch_report_pay"));
    }
}
