/*
 * Runs the check tool's automatic game test against the stub server from a logged-out start, then
 * checks the requests it sent. These are registration, three role reports carrying the logged-in
 * user id, and one payment order for 600 with role pc167.
 */
package com.bg.sdk.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bg.sdk.common.BGSession;
import com.bg.sdk.report.BGReportAction;
import com.prisara.union.UnionLoginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StubServer;
import testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class CheckGameButtonsTest {

    @Test
    public void autoTestRegistersLogsInReportsTheRoleAndPays600() {
        // Starting logged out is what makes autoTest register, checked at 724.
        UnionLoginTest.startLoggedOut();
        StubServer server = StubServer.get();

        new BGCheckGameManager().autoTest();
        // The chain is asynchronous, so the test waits until both the enter report and the order
        // have arrived.
        Wait.until(() -> !server.received("/v2/payment/payChooseInfo").isEmpty()
                && !server.received("/v2/report/roleEnterGame").isEmpty());
        // Gives late requests time to arrive, so the count of one order at 720 is not checked too
        // early.
        Wait.idle(500);
        // the chain's report listener is static: leave none behind for later tests
        BGReportAction.setListener(null);
        String userId = BGSession.getLoginInfo().getUserId();
        for (String path : new String[]{"roleCreate", "roleEnterGame", "roleUpgrade"}) {
            // Each report's tx_id must equal the session's user id.
            assertEquals(userId, server.received("/v2/report/" + path).get(0).params.get("tx_id"));
        }
        // one order: the enter report's answer leads to the upgrade report, whose answer leads to the order
        assertEquals(1, server.received("/v2/payment/payChooseInfo").size());
        StubServer.Request pay = server.received("/v2/payment/payChooseInfo").get(0);
        assertEquals("600", pay.params.get("money"));
        assertEquals("pc167", pay.params.get("role_id"));
        assertFalse(server.received("/v2/user/register").isEmpty());
    }
}
