/*
 * Part of the backend stand-in: the zenletia SDK's server time (time.api.example/time.php, a plain JSON
 * body {"time": seconds}) and its guest login (/v2/zenletia/guestLogin: one account per device id).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ZenletiaRoutes {
    private ZenletiaRoutes() {
    }

    public static void register(StubServer s) {
        s.routeRaw("/time.php", req -> {
            JsonObject body = new JsonObject();
            body.addProperty("time", System.currentTimeMillis() / 1000L);
            return body;
        });
        s.route("/v2/zenletia/guestLogin", req -> {
            String deviceId = req.params.get("deviceId");
            if (deviceId == null || deviceId.isEmpty()) {
                throw new StubServer.Fail(400, "deviceId required");
            }
            @SuppressWarnings("unchecked")
            Map<String, JsonObject> guests = (Map<String, JsonObject>)
                    s.store.computeIfAbsent("zenletia.guests", k -> new ConcurrentHashMap<String, JsonObject>());
            return guests.computeIfAbsent(deviceId, id -> {
                JsonObject user = new JsonObject();
                user.addProperty("userId", "guest" + (guests.size() + 1));
                user.addProperty("token", UUID.randomUUID().toString());
                return user;
            });
        });
    }
}
