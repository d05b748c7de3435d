/*
 * Part of the backend stand-in: the shortcut config route (/v2/util/shortcut), answered from the
 * "shortcut" object of stubs/backend.json; without one it answers code 404.
 */
package backend;

import com.google.gson.JsonElement;

public final class ShortcutRoutes {

    private ShortcutRoutes() {
    }

    public static void register(StubServer s) {
        s.route("/v2/util/shortcut", req -> {
            JsonElement config = s.data.get("shortcut");
            if (config == null) {
                throw new StubServer.Fail(404, "no shortcut config");
            }
            return config;
        });
    }
}
