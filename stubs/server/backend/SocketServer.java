/*
 * Part of the backend stand-in: stands for the WebSocket server at ws.gamesdk.example
 * (wss on 127.0.0.2:443, with StubServer's TLS context; stubs/hosts points the host there).
 * Keeps each connection's tx_id from the query string and records every text the app sends, per tx_id.
 * It answers nothing by itself: a message reaches a player only when a test calls push(txId, json).
 */
package backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

public final class SocketServer {

    private static SocketServer instance;

    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private final Map<String, Integer> openedAt = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;
    private final Server server = new Server();

    private SocketServer() {
    }

    /** The running server (StubServer.start starts it); null before. */
    public static SocketServer get() {
        return instance;
    }

    /** Starts the server once; later calls return the running one. */
    static synchronized SocketServer start(SSLContext ssl) {
        if (instance != null) {
            return instance;
        }
        SocketServer socketServer = new SocketServer();
        socketServer.server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        socketServer.server.start();
        try {
            if (!socketServer.started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("socket stand-in did not start");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (socketServer.startError != null) {
            throw new IllegalStateException("socket stand-in failed to start", socketServer.startError);
        }
        instance = socketServer;
        return socketServer;
    }

    /** Texts the player with this tx_id has sent, in order. */
    public List<String> received(String txId) {
        List<String> list = received.get(txId);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** Where the player's latest connection starts in received(txId); -1 when the player never connected. */
    public int openedAt(String txId) {
        return openedAt.getOrDefault(txId, -1);
    }

    /** Whether the player (any player, for null) has an open connection. */
    public boolean connected(String txId) {
        for (WebSocket conn : server.getConnections()) {
            if ((txId == null || txId.equals(conn.getAttachment())) && conn.isOpen()) {
                return true;
            }
        }
        return false;
    }

    /** Sends json to every open connection of the player; fails when the player is not connected. */
    public void push(String txId, String json) {
        int sent = 0;
        for (WebSocket conn : server.getConnections()) {
            if (txId.equals(conn.getAttachment()) && conn.isOpen()) {
                conn.send(json);
                sent++;
            }
        }
        if (sent == 0) {
            throw new IllegalStateException("player " + txId + " is not connected");
        }
    }

    /** Closes the player's connections from the server side. */
    public void drop(String txId) {
        for (WebSocket conn : server.getConnections()) {
            if (txId.equals(conn.getAttachment())) {
                conn.close();
            }
        }
    }

    private final class Server extends WebSocketServer {

        Server() {
            super(new InetSocketAddress("127.0.0.2", 443));
            setReuseAddr(true);
            setDaemon(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Map<String, String> params = new HashMap<>();
            StubServer.parseForm(URI.create(handshake.getResourceDescriptor()).getRawQuery(), params);
            String txId = params.getOrDefault("tx_id", "");
            openedAt.put(txId, received(txId).size());
            conn.setAttachment(txId);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            List<String> list = received.computeIfAbsent(conn.<String>getAttachment(), k -> new ArrayList<>());
            synchronized (list) {
                list.add(message);
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            // the connection's tx_id and messages stay recorded
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                startError = ex;
                started.countDown();
            } else {
                ex.printStackTrace();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
