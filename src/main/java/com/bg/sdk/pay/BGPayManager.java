/*
 * Runs a payment in two server round trips. pay asks BGPayAction for the pay ways allowed for the
 * order and lists them in a dialog on the main activity. The way the player picks goes to order,
 * which places the order and loads the returned pay_url in BGWebview. Both steps treat any code
 * other than "200" as failure and only show a toast, so nothing is reported to the game from this
 * class.
 */
package com.bg.sdk.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.ui.BGWebview;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付：取支付方式，玩家选择后下单并打开服务器给的支付页面。
 * 支付结果由 BGOrderManager 轮询订单得到，经 BGSDK.setPayListener 设置的回调告知游戏。
 */
public class BGPayManager {
    /**
     * Created when the class loads, so getInstance needs no lock or null check.
     */
    private static final BGPayManager instance = new BGPayManager();

    private BGPayManager() {
    }

    public static BGPayManager getInstance() {
        return instance;
    }

    public void pay(final BGOrderInfo orderInfo) {
        BGPayAction.requestCardList(orderInfo, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String code) {
                if (!code.equals("200")) {
                    // Shows the server's msg when there is one, otherwise the raw code.
                    BGLog.toast("获取支付方式失败：" + (map.get("msg") == null ? code : map.get("msg")));
                    return;
                }
                JSONArray ways = ((JSONObject) map.get("data")).optJSONArray("pay_ways");
                // payWays and names are filled at the same index, so the row the player taps
                // (which) picks the matching pay_way code. For example, tapping the second name
                // sends payWays[1].
                final String[] payWays = new String[ways.length()];
                String[] names = new String[ways.length()];
                for (int i = 0; i < ways.length(); i++) {
                    payWays[i] = ways.optJSONObject(i).optString("pay_way");
                    names[i] = ways.optJSONObject(i).optString("name");
                }
                // The dialog is attached to BGSession's main activity. The cancel button only
                // closes it, so no order is placed.
                new AlertDialog.Builder(BGSession.getMainActivity())
                        .setTitle("请选择支付方式")
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                order(orderInfo, payWays[which]);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }

    private void order(BGOrderInfo orderInfo, String payWay) {
        BGPayAction.order(orderInfo, payWay, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String code) {
                if (code.equals("200")) {
                    // On "200", the pay_url from the data object is loaded in the BGWebview
                    // instance.
                    BGWebview.getInstance().show(((JSONObject) map.get("data")).optString("pay_url"), "screen");
                } else {
                    BGLog.toast("下单失败：" + (map.get("msg") == null ? code : map.get("msg")));
                }
            }
        });
    }
}
