/*
 * Sends SDK reporting requests to the server. Each static method builds a parameter map from
 * BGParamsHelper.deviceParams(), adds its own fields, and posts it with BGHttp.post; the callback
 * logs the outcome and sometimes forwards it to a listener. reportConfig stores the server's
 * report configuration in BGSession. Role reports and the activation request notify the static
 * listener and pass the result to BGCheckManager. Channel logs raised before BGSession reports
 * permission handling done are queued in chLogs, and one background thread replays them once it
 * is.
 */
package com.bg.sdk.report;

import com.bg.sdk.check.BGCheckManager;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSDKListener;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.http.BGHttp;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class BGReportAction {

    /**
     * Event names for the channel log; chLog compares its event against REG, and reportChLogPay
     * sends PAY as the event.
     */
    public static final String INIT = "init";
    public static final String ACTIVE = "active";
    public static final String REG = "reg";
    public static final String START = "start";
    public static final String PAY = "pay";
    public static final String ROLE_CREATE = "role_create";
    public static final String ROLE_UPGRADE = "role_upgrade";

    /**
     * Shared by every role report and the activation request, which call it with a null map and
     * the log message as the second argument; callbacks skip it while it is still null.
     */
    private static BGSDKListener mListener;

    Timer timer = new Timer();

    public static void setListener(BGSDKListener listener) {
        mListener = listener;
    }

    /**
     * Fetches the report configuration. The caller's listener is called unconditionally with the
     * raw map and status, so it must not be null.
     */
    public static void reportConfig(BGSDKListener listener) {


        Map<String, String> params = BGParamsHelper.deviceParams();

        BGHttp.post("https://sdk.example/v2/report/config", params, false,
                new BGSDKListener() {
                    @Override
                    public void onFinish(Map<String, Object> map, String s) {
                        // Only status "200" parses and stores the config; any other status still
                        // reaches the caller's listener.
                        if (s.equals("200")) {

                            // Gson parses the string form of the "data" entry, so a "200" response
                            // needs that entry present.
                            BGReportConfig config = new Gson().fromJson(
                                    map.get("data").toString(), BGReportConfig.class);
                            BGSession.setReportConfig(config);
                        }
                        listener.onFinish(map, s);
                    }
                }
        );

    }

    /**
     * 行为日志上报
     */
    public static void reportActionLog(final BGDataEntity dataEntity) {

        Map<String, String> params = BGParamsHelper.deviceParams();

        // Action logs are always tagged with the INFO log type.
        params.put("log_type", LOG_TYPE_INFO);

        // Data types 11–15, 26 and 27 each map to one event name; for example, type 13 sends
        // "loading_start". Any other type posts an empty event string.
        String eventName = "";
        switch (dataEntity.getDataType()) {
            case 15:
                eventName = "login_page";
                break;
            case 13:
                eventName = "loading_start";
                break;
            case 14:
                eventName = "loading_finish";
                break;
            case 11:
                eventName = "splash_screen_start";
                break;
            case 12:
                eventName = "splash_screen_finish";
                break;

            case 26:
                eventName = "show_login_view";
                break;
            case 27:
                eventName = "close_login_view";
                break;
        }

        params.put("event", eventName);

        params.put("create_time", dataEntity.getDataCreateTime() + "");

        // The outcome is only logged; no listener hears about action logs.
        BGHttp.post("https://sdk.example/v2/report/actionLog", params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String s) {
                if (s.equals("200")) {
                    BGLog.d("上报行为日志成功");
                } else {
                    BGLog.d("上报行为日志失败");
                }
            }
        });

    }

    /**
     * 角色上报
     */
    public static void reportRoleInfo(final BGDataEntity dataEntity) {

        // tx_id and token come from the login info, so without a login nothing is posted.
        if (BGSession.getLoginInfo() == null) {
            BGLog.d("角色上报失败---请登录");
            return;
        }

        Map<String, String> params = BGParamsHelper.deviceParams();
        // Null entity fields become "" so that every key is always sent.
        params.put("role_id", dataEntity.getRoleId() == null ? "" : dataEntity.getRoleId());
        params.put("role_name", dataEntity.getRoleName() == null ? "" : dataEntity.getRoleName());
        params.put("role_level", dataEntity.getRoleLevel() == null ? "" : dataEntity.getRoleLevel());
        params.put("server_key", dataEntity.getServerId() == null ? "" : dataEntity.getServerId());
        params.put("server_name", dataEntity.getServerName() == null ? "" : dataEntity.getServerName());

        params.put("origin_srver_id", dataEntity.getOriginSrverId() == null ? "" : dataEntity.getOriginSrverId());
        params.put("origin_server_name", dataEntity.getOriginServerName() == null ? "" : dataEntity.getOriginServerName());
        params.put("server_zone_id", dataEntity.getServerZoneId() == null ? "" : dataEntity.getServerZoneId());
        params.put("server_unique_id", dataEntity.getServerUniqueId() == null ? "" : dataEntity.getServerUniqueId());
        params.put("role_unique_id", dataEntity.getRoleUniqueId() == null ? "" : dataEntity.getRoleUniqueId());


        params.put("create_time", dataEntity.getDataCreateTime() + "");
        params.put("tx_id", BGSession.getLoginInfo().getUserId());
        params.put("token", BGSession.getLoginInfo().getAuthorizeCode());

        // Ext entries are copied after the fixed keys, so an ext key such as "role_id" overwrites
        // the fixed value. Values are stringified by concatenation, so a null value becomes
        // "null". Exceptions here are swallowed so that the report is still sent.
        Map<String, Object> ext = dataEntity.getExt();
        try {
            if (ext != null && ext.size() > 0) {
                Iterator<String> iterator = ext.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = "" + ext.get(key);
                    params.put(key, value);
                }
            }
        } catch (Exception e) {
        }

        String path = "";
        String actionName = "";
        // Type 1 selects the create endpoint, 2 the upgrade endpoint and 3 the enter-game
        // endpoint. Other types leave path and actionName empty.
        switch (dataEntity.getDataType()) {
            case 1:
                path = "https://sdk.example/v2/report/roleCreate";
                actionName = "创建";
                break;
            case 2:
                path = "https://sdk.example/v2/report/roleUpgrade";
                actionName = "升级";
                break;
            case 3:
                path = "https://sdk.example/v2/report/roleEnterGame";
                actionName = "进入游戏";
                break;
        }

        // The messages are built before posting because the anonymous callback can only use final
        // locals.
        final String succuessDes = "角色" + actionName + "上报--成功";
        final String failDes = "角色" + actionName + "上报--失败";

        BGHttp.post(path, params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String s) {
                if (s.equals("200")) {
                    BGLog.d(succuessDes);
                    if (mListener != null)
                        mListener.onFinish(null, succuessDes);
                } else {
                    BGLog.d(failDes);
                    if (mListener != null)
                        mListener.onFinish(null, failDes);
                }

                String event = "";
                String des = "";
                // The same data type is mapped again, inside the callback, to the event name and
                // description that BGCheckManager receives.
                switch (dataEntity.getDataType()) {
                    case 1:
                        event = "game_role_create";
                        des = "创建角色";
                        break;
                    case 2:
                        event = "game_role_update";
                        des = "更新角色";
                        break;
                    case 3:
                        event = "game_role_enter";
                        des = "角色进入";
                        break;
                }

                try {
                    // confiure takes an Object-valued map, so the String params are copied across.
                    // Failures are printed rather than thrown so the callback finishes.
                    HashMap<String, Object> tmpMap = new HashMap<>();
                    Iterator<String> keyIt = params.keySet().iterator();
                    while (keyIt.hasNext()) {
                        String k = keyIt.next();
                        tmpMap.put(k, params.get(k));
                    }
                    BGCheckManager.getInstance().confiure(des, event, tmpMap, s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Posts device params as the activation report, notifies mListener, and passes the raw
     * response map and status to BGCheckManager under "report_game_active".
     */
    public static void requestGameStart() {

        Map<String, String> params = BGParamsHelper.deviceParams();

        final String des = "游戏激活";
        BGHttp.post("https://sdk.example/v2/device/start", params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String s) {
                if (s.equals("200")) {
                    BGLog.d("激活上报成功");
                    if (mListener != null)
                        mListener.onFinish(null, "激活上报成功");
                } else {
                    BGLog.d("激活上报失败");
                    if (mListener != null)
                        mListener.onFinish(null, "激活上报失败");
                }
                BGCheckManager.getInstance().confiure(des, "report_game_active", map, s);
            }
        });


    }

    /**
     * 在线上报
     */
    @Deprecated
    public static void reportOnline() {

    }

    /**
     * Values passed as logType to reportLog; reportActionLog uses LOG_TYPE_INFO.
     */
    public static final String LOG_TYPE_INFO = "INFO";
    public static final String LOG_TYPE_ERROR = "ERROR";
    public static final String LOG_TYPE_WARNING = "WARNNING";
    public static final String LOG_TYPE_EXCEPTION = "EXCEPTION";

    /**
     * Calls BGSession.getLoginInfo() directly, so a login must exist first; the listener is
     * optional and receives the raw response.
     */
    public static void reportLog(String data, String logType, final BGSDKListener listener) {

        Map<String, String> params = BGParamsHelper.deviceParams();

        params.put("tx_id", BGSession.getLoginInfo().getUserId());
        params.put("log_type", logType);
        params.put("content", data);

        BGHttp.post("https://sdk.example/v2/report/log", params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String s) {
                if (s.equals("200")) {
                    BGLog.d("上报日志成功");
                } else {
                    BGLog.d("上报日志失败");
                }
                if (listener != null)
                    listener.onFinish(map, s);
            }
        });

    }

    /**
     * Channel events waiting for permission handling, kept in arrival order. Both reportChLog and
     * the replay thread access it under the BGReportAction class lock.
     */
    private static List<Map<String, String>> chLogs = new ArrayList<>();
    /**
     * Created only on the first queued event; the null check inside the synchronized method keeps
     * it to one thread.
     */
    static Thread chReportThread;

    /**
     * Synchronized on the class, so queueing cannot interleave with the replay loop. Before
     * permission handling the event is queued; afterwards it is sent at once.
     */
    public static synchronized void reportChLog(final String sdkType, final String event) {

        if (!BGSession.isIsDealPermission()) {
            Map<String, String> map = new HashMap<>();
            map.put("sdk_type", sdkType);
            map.put("event", event);
            chLogs.add(map);
            if (chReportThread == null) {
                chReportThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Polls the session flag until permission handling is done, then takes the
                        // class lock so reportChLog cannot add while the list is iterated.
                        while (true) {
                            if (BGSession.isIsDealPermission())
                                break;
                        }
                        synchronized (BGReportAction.class) {
                            for (Map<String, String> data : chLogs) {
                                chLog(data.get("sdk_type"), data.get("event"));
                            }
                        }
                    }
                });
                chReportThread.start();
            }
        } else {
            chLog(sdkType, event);
        }

    }

    /**
     * Calls equals on event, so event must not be null. tx_id is added only for REG events and
     * only when a user is logged in.
     */
    private static void chLog(String sdkType, String event) {

        Map<String, String> params = BGParamsHelper.deviceParams();

        params.put("sdkType", sdkType);
        params.put("event", event);

        if (event.equals(REG)) {
            if (BGSession.getLoginInfo() != null)
                params.put("tx_id", BGSession.getLoginInfo().getUserId());

        }

        BGHttp.post("https://sdk.example/v2/report/channelLog", params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String s) {
                if (s.equals("200")) {
                    BGLog.d("上报渠道跟踪日志成功");
                } else {
                    BGLog.d("上报渠道跟踪日志失败");
                }

            }
        });

    }

    /**
     * Filled by addExtraParams and sent only by reportChLogPay. They are added last there, so they
     * override same-named keys such as money.
     */
    private static Map<String, String> extraParams = new HashMap<>();

    public static void addExtraParams(String key, String value) {
        extraParams.put(key, value);
    }

    /**
     * Unlike reportChLog, this is never queued on the permission state. The result goes to
     * BGCheckManager as "report_pay" with a null map.
     */
    public static void reportChLogPay(final String sdkType, final String money) {

        Map<String, String> params = BGParamsHelper.deviceParams();

        params.put("sdkType", sdkType);
        params.put("event", PAY);

        if (BGSession.getLoginInfo() != null)
            params.put("tx_id", BGSession.getLoginInfo().getUserId());

        params.put("money", money);
        params.putAll(extraParams);

        BGHttp.post("https://sdk.example/v2/report/channelLog", params, false, new BGSDKListener() {
            @Override
            public void onFinish(Map<String, Object> map, String s) {
                if (s.equals("200")) {
                    BGLog.d("上报渠道跟踪日志成功");
                } else {
                    BGLog.d("上报渠道跟踪日志失败");
                }

                //上报支付回调
                BGCheckManager.getInstance().confiure("支付回调", "report_pay", null, s);
            }
        });

    }

    /**
     * 渠道快捷检测游戏-CP
     */
    public static void chQuickDebug(final BGSDKListener listener) {

        Map<String, String> params = BGParamsHelper.deviceParams();

        // Login is optional here; tx_id and token are sent only when it exists.
        if (BGSession.getLoginInfo() != null) {
            params.put("tx_id", BGSession.getLoginInfo().getUserId());
            params.put("token", BGSession.getLoginInfo().getAuthorizeCode());
        }

        // The caller's listener receives the raw response directly.
        BGHttp.post("https://sdk.example/v2/report/quickData", params, false, listener);

    }

    /**
     * 快捷数据检测 -- 开关配置
     */
    public static void reportChLogSwitch(String use_index, String callback_index, String value, final BGSDKListener listener) {

        // Reads the login info without a check, so a user must be logged in before this is called.
        Map<String, String> params = BGParamsHelper.deviceParams();
        params.put("tx_id", BGSession.getLoginInfo().getUserId());
        params.put("token", BGSession.getLoginInfo().getAuthorizeCode());

        params.put("use_index", use_index);
        params.put("callback_index", callback_index);
        params.put("value", value);

        BGHttp.post("https://sdk.example/v2/report/eventSwitch", params, false, listener);

    }

}
