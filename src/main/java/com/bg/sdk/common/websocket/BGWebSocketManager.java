/*
 * Keeps one process-wide WebSocket connection to the game service, sends client requests to it as
 * JSON built from BGMessage, and turns server pushes into SDK actions. The single instance is
 * built when the class loads and starts two timers that reschedule themselves: a 60-second
 * heartbeat and a 10-second check that reconnects a closed socket. connect() must be called once
 * to create the first socket. Incoming text is handled on the main thread: it goes first to the
 * optional SocketListener and to BGJsInterface, then is dispatched by its action field. Every
 * outgoing message passes through sendMessage, which does nothing while no socket exists.
 */
package com.bg.sdk.common.websocket;

import android.os.Handler;

import com.bg.sdk.BGSDK;
import com.bg.sdk.check.BGCheckManager;
import com.bg.sdk.common.BGCHParams;
import com.bg.sdk.common.BGLog;
import com.bg.sdk.common.BGSession;
import com.bg.sdk.common.BGTipsManager;
import com.bg.sdk.common.BGUtil;
import com.bg.sdk.common.helper.BGParamsHelper;
import com.bg.sdk.common.shortcut.BGShortcutManager;
import com.bg.sdk.common.shortcut.bean.BGShortcutModel;
import com.bg.sdk.common.ui.BGWebview;
import com.bg.sdk.common.web.BGJsInterface;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;
import com.bg.sdk.pay.BGOrderManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BGWebSocketManager {

    private WebSocket mWebSocket;
    /**
     * Each connect attempt gives up after 5000 ms if no connection has been made.
     */
    private WebSocketFactory mWebSocketFactory = new WebSocketFactory().setConnectionTimeout(5000);
    private BGWebSocketAdapter mSocketAdapter;
    public SocketListener mSocketlistener;
    /**
     * Created eagerly when the class loads, which also starts the heartbeat and reconnect timers
     * from the constructor.
     */
    private static BGWebSocketManager instance = new BGWebSocketManager();
    /**
     * Set by disconnect() to stop checkConnect from reconnecting; nothing in this class sets it
     * back to false.
     */
    private boolean dontConn = false;

    public void setSocketlistener(SocketListener socketlistener) {
        this.mSocketlistener = socketlistener;
    }

    public static class Session {
        /**
         * Latest red-point list pushed by the server under the redPoint action; each push replaces
         * the list rather than merging into it.
         */
        public static List<String> redPoints = new ArrayList<>();
    }

    public static BGWebSocketManager getInstance() {
        return instance;
    }

    private BGWebSocketManager() {
        // Both timers use new Handler(), so they run on the Looper of the thread that loads this
        // class. The first heartbeat goes out while mWebSocket is still null and is dropped by
        // sendMessage.
        heart();
        checkConnect();
    }

    /**
     * Builds the socket URL from the logged-in user id and the TX_AD_POSITION_ID channel
     * parameter, attaches a fresh adapter and connects in the background, replacing the previous
     * socket reference. An IOException from socket creation is logged and leaves mWebSocket
     * unchanged.
     */
    public void connect() {
        try {
            String txId = BGSession.getLoginInfo().getUserId();
            String adPosId = BGCHParams.getParams("TX_AD_POSITION_ID");
            String url = String.format("wss://ws.gamesdk.example?tx_id=%s&ad_position_id=%s", txId, adPosId);
            mWebSocket = mWebSocketFactory.createSocket(url);
            mSocketAdapter = new BGWebSocketAdapter() {
                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
                    super.onConnected(websocket, headers);
                    // Device and login data are sent first, so the server has them before the page
                    // script learns of the connection.
                    sendSDKData();

                    BGJsInterface.onSocketConnect();
                }

                @Override
                public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
                    super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);

                    BGJsInterface.onSocketDisConnect();
                }

                @Override
                public void onTextMessage(final WebSocket websocket, final String text) {
                    super.onTextMessage(websocket, text);
                    // Socket callbacks arrive on the library's thread, so handling is moved to the
                    // main thread, where it touches UI and session state.
                    BGSession.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mSocketlistener != null) {
                                    mSocketlistener.onTextMessage(websocket, text);
                                }

                                BGJsInterface.onSocketReceive(text);

                                Gson gson = new Gson();
                                BGMessage bgMessage = gson.fromJson(text, BGMessage.class);
                                // Only pushes with code 200 whose action is not login are acted
                                // on. A message with no action makes equals throw, and the outer
                                // catch swallows it; a missing info map in the branches below is
                                // swallowed the same way.
                                if (bgMessage != null && bgMessage.getCode() == 200 && !bgMessage.getAction().equals("login")) {
                                    // A data block means a plain notice: its content and url go to
                                    // the message window, and the action is not looked at.
                                    if (bgMessage.getData() != null) {
                                        BGTipsManager.getInstance().showMessageWindow(
                                                BGSession.getMainActivity(), bgMessage.getData().getContent(), bgMessage.getData().getUrl());
                                    } else {
                                        String action = bgMessage.getAction();
                                        final Map<String, Object> info = bgMessage.getInfo();

                                        if ("redPoint".equals(action)) {
                                            // An empty info map leaves the previous list in place.
                                            if (info.size() > 0) {
                                                Session.redPoints = (List<String>) info.get("redPointList");
                                            }
                                        } else if ("getSDKInfo".equals(action)) {
                                            sendSDKData();
                                        } else if ("logout".equals(action)) {
                                            BGLog.toast(bgMessage.getMsg());
                                            BGSDK.loginOut();
                                        } else if ("floatIcon".equals(action)) {
                                            // A missing float_icon_url clears the icon URL in the
                                            // init model.
                                            if (info.get("float_icon_url") != null) {
                                                BGSession.getInitModel().setFloat_icon_url(info.get("float_icon_url").toString());
                                            } else {
                                                BGSession.getInitModel().setFloat_icon_url(null);
                                            }
                                        } else if ("addRedPoint".equals(action)) {
                                            BGJsInterface.addFloatWinRedPoint(info.get("red_point").toString());
                                        } else if ("quickApp".equals(action)) {
                                            BGLog.e(bgMessage.getMsg());
                                            // The info object is parsed again from the raw text
                                            // into BGShortcutModel rather than taken from the map.
                                            JSONObject jsonObject = new JSONObject(text);
                                            BGShortcutModel model = new Gson().fromJson(jsonObject.get("info").toString(), BGShortcutModel.class);
                                            if (model != null) {
                                                BGShortcutManager.requestAddShortcut(model);
                                            }
                                        } else if ("openWebview".equals(action)) {
                                            final Object url = info.get("url");
                                            // This return leaves the outer run, so nothing is
                                            // opened when no url is given.
                                            if (url == null) return;

                                            // Posted again, so the web view is shown on a later
                                            // pass of the main thread.
                                            BGSession.getMainHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Object type = info.get("type");
                                                    Object custom = info.get("custom");
                                                    // A non-empty custom field is read as JSON, with
                                                    // width and height converted through
                                                    // BGUtil.getInteger. If parsing fails, map stays
                                                    // null, or keeps the unconverted sizes when only the
                                                    // conversion fails, and show is still called with
                                                    // it.
                                                    if (custom != null && custom.toString().length() > 0) {
                                                        Map<String, Object> map = null;
                                                        try {
                                                            map = new Gson().fromJson(custom.toString(), Map.class);
                                                            map.put("width", BGUtil.getInteger("width", map.get("width").toString()));
                                                            map.put("height", BGUtil.getInteger("height", map.get("height").toString()));
                                                        } catch (Exception ex) {
                                                            BGLog.e("socket - 设置自定义弹窗宽高错误。");
                                                            ex.printStackTrace();
                                                        }

                                                        BGWebview.getInstance().show(url.toString(), type == null ? "" : type.toString(), map);
                                                        return;
                                                    }

                                                    // type defaults to an empty string when it is
                                                    // absent.
                                                    BGWebview.getInstance().show(url.toString(), type != null ? type.toString() : "");
                                                }
                                            });
                                        } else if ("payNotice".equals(action)) {
                                            // A missing order_id throws, and the outer catch
                                            // swallows it.
                                            String orderId = info.get("order_id").toString();
                                            BGOrderManager.getInstance().dealOrder(orderId);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }

            };

            mWebSocket.addListener(mSocketAdapter);
            mWebSocket.connectAsynchronously();
        } catch (IOException e) {
            e.printStackTrace();
            BGLog.e("socket异常：" + e.toString());
        }

    }

    private void checkConnect() {
        // Reconnects only a socket that has existed and is now CLOSED. Nothing happens before the
        // first connect(), after disConnect(boolean) nulls the socket, or after disconnect().
        // Example: if the server drops the link at t=0, the next check, within 10 s, calls
        // connect().
        if (mWebSocket != null && dontConn == false && mWebSocket.getState() == WebSocketState.CLOSED){
            connect();
        }

        // Reschedules itself every 10 000 ms whatever the outcome, so the check runs for the life
        // of the process.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkConnect();
            }
        }, 1000 * 10);

    }

    public void disconnect() {
        if (mWebSocket != null) {
            // Marks the close as intended, so checkConnect leaves the socket closed.
            dontConn = true;
            mWebSocket.disconnect();
        }
    }

    public void disConnect(boolean isSilenceLogin){
        if (mWebSocket != null) {
            // Clearing the reference also stops checkConnect from reconnecting, because that check
            // requires a non-null socket.
            mWebSocket.disconnect();
            mWebSocket = null;
        }
    }

    public void sendMessage(String string) {
        try {
            if (mWebSocket != null) {
                // A bare button name such as "Center" is turned into a redPointTouch message by
                // notifySocket and is not sent as text. Any other string, JSON included, goes out
                // unchanged.
                if (notifySocket(string)) {
                    return;
                }

                mWebSocket.sendText(string);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BGLog.d("错误5001：" + e.toString());
        }
    }

    public void sendTestMessage() {
        BGMessage bgMessage = new BGMessage();
        bgMessage.setAction("test");
        Gson gson = new Gson();
        String msg = gson.toJson(bgMessage, BGMessage.class);
        sendMessage(msg);
    }

    /**
     * 发送心跳包
     */
    private void heart() {
        BGMessage bgMessage = new BGMessage();
        bgMessage.setAction("ping");
        Gson gson = new Gson();
        String msg = gson.toJson(bgMessage, BGMessage.class);
        // Dropped without notice while no socket exists.
        sendMessage(msg);
        BGLog.d("发送心跳包");

        // Reschedules every 60 000 ms, so one ping goes out each minute for the life of the
        // process.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                heart();
            }
        }, 1000 * 60);

        // This call is made on every heartbeat, whether or not the ping was actually sent.
        BGCheckManager.getInstance().confiure("在线时长", "report_online_time", null, "200");

    }

    //查询按钮红点
    public void queryRedPoint() {

        // Sends the same action name that onTextMessage handles when a redPoint push arrives.
        BGMessage bgMessage = new BGMessage();
        bgMessage.setAction("redPoint");
        Gson gson = new Gson();
        String msg = gson.toJson(bgMessage, BGMessage.class);
        sendMessage(msg);
    }

    /**
     * Maps a button name to its server red-point type, for example "Message" to "news", and sends
     * the click. Returns true only when a mapping exists; null and unknown names return false, and
     * the caller then sends the text itself.
     */
    public boolean notifySocket(String redPoint) {
        if (redPoint == null) return false;

        String type = "";

        switch (redPoint) {
            case "Center":
                type = "user";
                break;
            case "Gift":
                type = "gift_package";
                break;
            case "Vip":
                type = "vip";
                break;
            case "Game":
                type = "game";
                break;
            case "Question":
                type = "customer";
                break;

            case "Find":
                type = "find";
                break;
            case "Message":
                type = "news";
                break;
        }

        if (!type.isEmpty()) {
            // clickPoint sends a JSON string that matches no case here, so sendMessage forwards it
            // as text without coming back through this switch.
            BGWebSocketManager.getInstance().clickPoint(type);
            return true;
        }

        return false;
    }

    //按钮红点点击事件
    public void clickPoint(String pointType) {
        BGMessage bgMessage = new BGMessage();
        bgMessage.setAction("redPointTouch");
        Gson gson = new Gson();
        String msg = gson.toJson(bgMessage, BGMessage.class);
        try {
            // The serialized message is reopened as a JSONObject so that red_point, which is not
            // set through BGMessage, can be added.
            JSONObject jsonObject = new JSONObject(msg);
            jsonObject.put("red_point", pointType);
            sendMessage(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface SocketListener {
        void onTextMessage(WebSocket websocket, String text);
    }

    public void sendSDKData() {
        try {
            BGMessage bgMessage = new BGMessage();
            bgMessage.setAction("sdkData");
            Map<String, Object> data = new HashMap<>();
            // Device parameters go in first, so the tx_id and token entries below overwrite any
            // keys of the same name.
            data.putAll(BGParamsHelper.deviceParams());
            //添加用户id
            data.put("tx_id", BGSession.getLoginInfo().getUserId());
            //添加token
            data.put("token", BGSession.getLoginInfo().getAuthorizeCode());
            bgMessage.setInfo(data);

            Gson gson = new Gson();
            String msg = gson.toJson(bgMessage, BGMessage.class);
            sendMessage(msg);
        } catch (Exception ex) {
            // Any exception while the data is built is printed, and nothing is sent.
            ex.printStackTrace();
        }
    }

    /**
     * Sends the floatIcon action, the same action name whose incoming push updates the float icon
     * URL in onTextMessage.
     */
    public void sendUpdateFloatIcon() {
        BGMessage bgMessage = new BGMessage();
        bgMessage.setAction("floatIcon");
        Gson gson = new Gson();
        String msg = gson.toJson(bgMessage, BGMessage.class);
        sendMessage(msg);
    }

}
