/*
 * Part of the backend stand-in: the BG SDK's start-up and report calls (init, force upgrade, anti-indulgence,
 * mini game config, hot-fix, device start and the report/* paths). Config comes from StubServer.data
 * (stubs/backend.json); every request is kept by StubServer, so tests read what was reported.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class BgRoutes {

    private static final String DEVICES = "bg.devices";

    private BgRoutes() {
    }

    public static void register(StubServer s) {
        s.route("/v2/init/init", req -> {
            requirePackage(s, req);
            return s.data.getAsJsonObject("init").deepCopy();
        });
        s.route("/v2/util/miniGame", req -> {
            requirePackage(s, req);
            JsonObject answer = new JsonObject();
            answer.add("mini_game_config", s.data.get("mini_game_config").deepCopy());
            return answer;
        });
        s.route("/v2/report/config", req -> {
            requirePackage(s, req);
            return s.data.getAsJsonObject("report_config").deepCopy();
        });
        s.route("/v2/popup/forceUpgrade", req -> {
            UserRoutes.user(s, req);
            JsonObject config = s.data.getAsJsonObject("force_upgrade");
            JsonObject answer = new JsonObject();
            answer.addProperty("is_force_upgrade",
                    number(req.params.get("version_code")) < config.get("version_code").getAsDouble() ? 1 : 0);
            answer.add("url", config.get("url"));
            return answer;
        });
        s.route("/v2/user/checkAntiIndulgence", req -> {
            UserRoutes.user(s, req);
            JsonObject config = s.data.getAsJsonObject("anti_indulgence");
            boolean limited = false;
            for (JsonElement user : config.getAsJsonArray("limited_users")) {
                limited |= user.getAsString().equals(req.params.get("tx_id"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("is_limit", limited ? 1 : 0);
            answer.addProperty("msg", limited ? config.get("msg").getAsString() : "");
            return answer;
        });
        s.route("/v2/util/hotfix", req -> {
            JsonObject config = s.data.getAsJsonObject("hotfix");
            boolean match = config.get("app_version").getAsString().equals(req.params.get("app_version"));
            JsonObject answer = new JsonObject();
            answer.addProperty("patch_url", match ? config.get("patch_url").getAsString() : "");
            return answer;
        });
        s.route("/v2/device/start", req -> {
            requirePackage(s, req);
            @SuppressWarnings("unchecked")
            Set<String> devices = (Set<String>) s.store.computeIfAbsent(DEVICES, k -> ConcurrentHashMap.newKeySet());
            JsonObject answer = new JsonObject();
            answer.addProperty("is_new_device", devices.add(req.params.get("uuid")) ? 1 : 0);
            return answer;
        });
        s.route("/v2/report/roleCreate", req -> roleReport(s, req));
        s.route("/v2/report/roleUpgrade", req -> roleReport(s, req));
        s.route("/v2/report/roleEnterGame", req -> roleReport(s, req));
        s.route("/v2/report/actionLog", req -> {
            require(req, "event");
            return null;
        });
        s.route("/v2/report/log", req -> {
            require(req, "tx_id");
            require(req, "content");
            return null;
        });
        s.route("/v2/report/channelLog", req -> {
            require(req, "sdkType");
            require(req, "event");
            return null;
        });
        s.route("/v2/report/eventSwitch", req -> {
            UserRoutes.user(s, req);
            JsonObject answer = new JsonObject();
            answer.addProperty("is_report", eventSwitch(s, req) ? "1" : "0");
            return answer;
        });
        s.route("/v2/report/quickData", req -> {
            // what this device has reported so far, per report path
            JsonObject answer = new JsonObject();
            for (String path : new String[]{"/v2/device/start", "/v2/report/roleCreate", "/v2/report/roleUpgrade",
                    "/v2/report/roleEnterGame", "/v2/report/channelLog", "/v2/report/actionLog"}) {
                int count = 0;
                for (StubServer.Request r : s.received(path)) {
                    count += r.params.get("uuid") != null && r.params.get("uuid").equals(req.params.get("uuid")) ? 1 : 0;
                }
                answer.addProperty(path.substring(path.lastIndexOf('/') + 1), count);
            }
            return answer;
        });
    }

    /** A configured row with this use_index and callback_index whose trigger_value the reported value reaches. */
    private static boolean eventSwitch(StubServer s, StubServer.Request req) {
        JsonArray rows = s.data.getAsJsonObject("report_config").getAsJsonArray("rows");
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("use_index").getAsString().equals(req.params.get("use_index"))
                    && row.get("callback_index").getAsString().equals(req.params.get("callback_index"))) {
                return number(req.params.get("value")) >= number(row.get("trigger_value").getAsString());
            }
        }
        return false;
    }

    private static JsonElement roleReport(StubServer s, StubServer.Request req) {
        UserRoutes.user(s, req);
        require(req, "role_id");
        JsonObject answer = new JsonObject();
        answer.addProperty("role_id", req.params.get("role_id"));
        return answer;
    }

    private static void requirePackage(StubServer s, StubServer.Request req) {
        for (JsonElement id : s.data.getAsJsonArray("game_packages")) {
            if (id.getAsString().equals(req.params.get("package_id"))) {
                return;
            }
        }
        throw new StubServer.Fail(4004, "游戏包不存在: " + req.params.get("package_id"));
    }

    private static void require(StubServer.Request req, String key) {
        String value = req.params.get(key);
        if (value == null || value.isEmpty()) {
            throw new StubServer.Fail(4001, "缺少参数 " + key);
        }
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
