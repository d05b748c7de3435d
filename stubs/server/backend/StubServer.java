/*
 * Part of the backend stand-in: stands for the game's backend servers (every host in stubs/hosts).
 * HTTPS on 127.0.0.1:443; each path is answered by a route that a route class registers. A route returns
 * the "data" part and the server answers {"code":200,"msg":"success","data":...}; a route that throws
 * Fail answers {"code":code,"msg":msg}. Config comes from ${stubs.dir}/backend.json.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static StubServer instance;

    /** Config from stubs/backend.json; tests may change it. */
    public volatile JsonObject data;
    /** Route state (accounts, orders, ...): each route class uses its own keys. */
    public final Map<String, Object> store = new ConcurrentHashMap<>();

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, List<Request>> received = new ConcurrentHashMap<>();

    public interface Route {
        JsonElement handle(Request req) throws Exception;
    }

    /** Thrown by a route: the server answers {"code":code,"msg":msg}. */
    public static final class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final class Request {
        public final String host, path, method;
        /** The form body merged with the query string. */
        public final Map<String, String> params;

        Request(String host, String path, String method, Map<String, String> params) {
            this.host = host;
            this.path = path;
            this.method = method;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params;
        }
    }

    private StubServer() {
    }

    public static synchronized StubServer start() {
        if (instance != null) {
            return instance;
        }
        StubServer server = new StubServer();
        try {
            server.data = loadData();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", server::serve);
            https.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-https");
                t.setDaemon(true);
                return t;
            }));
            https.start();
            SocketServer.start(ssl);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
        instance = server;
        BgRoutes.register(server);
        UserRoutes.register(server);
        PayRoutes.register(server);
        AdRoutes.register(server);
        ZenletiaRoutes.register(server);
        ShortcutRoutes.register(server);
        return server;
    }

    public static StubServer get() {
        return instance;
    }

    /** Reloads the data file and clears the route state and the received requests. */
    public synchronized void reset() {
        try {
            data = loadData();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        store.clear();
        received.clear();
    }

    public List<Request> received(String path) {
        List<Request> list = received.get(path);
        if (list == null) {
            return new ArrayList<>();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** The route's answer goes out as the data of a {code,msg,data} envelope; a Fail as its code and msg. */
    public void route(String path, Route r) {
        routeRaw(path, req -> {
            JsonObject answer = new JsonObject();
            try {
                JsonElement result = r.handle(req);
                answer.addProperty("code", 200);
                answer.addProperty("msg", "success");
                answer.add("data", result == null ? JsonNull.INSTANCE : result);
            } catch (Fail fail) {
                answer.addProperty("code", fail.code);
                answer.addProperty("msg", fail.getMessage());
            }
            return answer;
        });
    }

    /** Like route, but the route's answer is the whole body, without the envelope; a JSON string goes out as plain text. */
    public void routeRaw(String path, Route r) {
        routes.put(path, r);
    }

    private static JsonObject loadData() throws Exception {
        try (Reader reader = Files.newBufferedReader(
                Paths.get(System.getProperty("stubs.dir", "stubs"), "backend.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(path);
            if (route == null) {
                reply(exchange, 404, "");
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            try (InputStream in = exchange.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.contains(":")) {
                host = host.substring(0, host.indexOf(':'));
            }
            Request request = new Request(host, path, exchange.getRequestMethod(), params);
            List<Request> list = received.computeIfAbsent(path, k -> new ArrayList<>());
            synchronized (list) {
                list.add(request);
            }
            JsonElement answer = route.handle(request);
            boolean text = answer.isJsonPrimitive() && answer.getAsJsonPrimitive().isString();
            reply(exchange, 200, text ? answer.getAsString() : answer.toString());
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(exchange, 500, String.valueOf(e));
            } catch (Exception ignored) {
                exchange.close();
            }
        }
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
