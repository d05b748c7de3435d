/*
 * Robolectric test of the check tool's floating icon and panel. It installs a fresh icon in test
 * mode, taps it to open the popup, and checks that every named button has text and a click
 * handler. It then sets three ad entries to different states and checks their row colours in the
 * ad group. Clicking a row shows its stored message as JSON, and clicking buttons opens dialogs
 * with the expected titles. Static config and session state are changed and put back along the
 * way.
 */
package com.bg.sdk.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGUIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import testing.Fields;

@RunWith(RobolectricTestRunner.class)
public class BGCheckToolTest {
    /**
     * Resource id names looked up via BGUIHelper.ID; a name missing from the panel gives a null
     * button and the loop fails.
     */
    private static final String[] BUTTONS = {"check_auto_game_btn", "check_init_btn", "check_game_login_btn",
            "check_game_logout_btn", "check_game_pay_btn", "check_game_pay_six_btn", "check_game_role_create_btn",
            "check_game_role_enter_btn", "check_game_role_upgrade_btn", "check_game_exit_btn", "check_ad_splash_btn",
            "check_ad_insert_btn", "check_ad_banner_btn", "check_ad_reward_btn"};

    /**
     * Throwing with the name makes a missing entry show up in the failure message.
     */
    private static int indexOf(List<BGCheckConfig.model> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).name.equals(name)) return i;
        }
        throw new AssertionError(name);
    }

    @Test
    public void testModeIconOpensPanelWithButtonsColoursAndRowMessages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BGSession.setMainActivity(activity);
        Field icon = Fields.field(BGCheckManager.class, "mBgCheckFloatView");
        // Clears the static icon so the one read back at 603 is the one this test's call creates.
        icon.set(null, null);
        // Saved and restored in finally so the forced test flag does not leak into other tests.
        String savedTest = BGSession.getInitModel().is_test() ? "1" : "0";
        BGSession.getInitModel().setIs_test("1");
        try {
            BGCheckManager.getInstance().showCheckFloatViewInTestMode();
        } finally {
            BGSession.getInitModel().setIs_test(savedTest);
        }
        // Runs work posted to the main looper before the icon is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        BGCheckFloatView floatView = (BGCheckFloatView) icon.get(null);
        assertTrue(floatView.getParent() == activity.getWindow().getDecorView());
        assertNotNull(floatView.getDrawable());

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap with no movement, which must open
        // the panel.
        floatView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        floatView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // The popup the tap just opened.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        View view = panel.getContentView();
        for (String id : BUTTONS) {
            Button button = view.findViewById(BGUIHelper.ID(id));
            assertTrue(id, button.getText().length() > 0 && button.hasOnClickListeners());
        }

        // Splash gets status "200" and a message map, insert "0" and no map; the checks below
        // expect green and red for them.
        BGCheckManager.getInstance().confiure("闪屏", BGCheckConfig.AD_SPLASH, Collections.singletonMap("msg", "ok"), "200");
        BGCheckManager.getInstance().confiure("插屏", BGCheckConfig.AD_INSERT, null, "0");
        int banner = indexOf(BGCheckConfig.adList, "横屏");
        String bannerType = BGCheckConfig.adList.get(banner).type;
        // A blank type is expected to give yellow; adList is static, so the original type is put
        // back at 630.
        BGCheckConfig.adList.get(banner).type = "";
        ExpandableListView list = view.findViewById(BGUIHelper.ID("check_lv"));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group 1 must be the ad group, since colour reads children of group 1.
        assertEquals("广告", ((TextView) adapter.getGroupView(1, false, null, list)).getText().toString());
        int splash = indexOf(BGCheckConfig.adList, "闪屏");
        assertEquals(Color.GREEN, colour(adapter, list, splash));
        assertEquals(Color.RED, colour(adapter, list, indexOf(BGCheckConfig.adList, "插屏")));
        assertEquals(Color.YELLOW, colour(adapter, list, banner));
        BGCheckConfig.adList.get(banner).type = bannerType;

        // Expanding first gives the child a flat position, which performItemClick needs.
        list.expandGroup(1);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, splash)), 0);
        ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        // The map from 618 shown as JSON proves the row dialog uses the stored message.
        assertEquals("{\"msg\":\"ok\"}", dialog.getMessage().toString());
        // buttons reach their BGCheckGameManager calls, whose results show in a dialog
        String[][] clicks = {{"check_ad_splash_btn", "闪屏type:"}, {"check_ad_banner_btn", "横屏/banner type:"},
                {"check_ad_reward_btn", "激励 type:"}, {"check_game_exit_btn", "提示"}};
        for (String[] click : clicks) {
            view.findViewById(BGUIHelper.ID(click[0])).performClick();
            // Lets each click's posted work show its dialog before the latest one is read.
            shadowOf(Looper.getMainLooper()).idle();
            String title = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
            // Only the title prefix is checked, since what follows depends on the call's result.
            assertTrue(click[0] + ": " + title, title.startsWith(click[1]));
        }
    }

    private static int colour(ExpandableListAdapter adapter, ViewGroup list, int child) {
        // The text colour of a row in group 1, the ad group.
        return ((TextView) adapter.getChildView(1, child, false, null, list)).getCurrentTextColor();
    }
}
