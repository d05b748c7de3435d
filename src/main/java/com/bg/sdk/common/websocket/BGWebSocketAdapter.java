/*
 * Base callbacks for the long connection that only log connections, connect failures,
 * disconnections and incoming text. The other WebSocketAdapter callbacks keep the library's empty
 * defaults, and subclasses override onTextMessage to act on the text.
 */
package com.bg.sdk.common.websocket;

import com.bg.sdk.common.BGLog;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.util.List;
import java.util.Map;

/**
 * 长连接回调，记录连接状态；BGWebSocketManager 在子类中处理消息
 */
public class BGWebSocketAdapter extends WebSocketAdapter {

    @Override
    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
        BGLog.d("socket连接成功");
    }

    @Override
    public void onConnectError(WebSocket websocket, WebSocketException exception) {
        // getMessage may return null, and the log line then reads "null".
        BGLog.e("socket连接失败：" + exception.getMessage());
    }

    @Override
    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
        // closedByServer tells whether the server sent the close frame first.
        BGLog.d("socket断开连接，服务端关闭：" + closedByServer);
    }

    @Override
    public void onTextMessage(WebSocket websocket, String text) {
        BGLog.d("socket收到消息：" + text);
    }
}
