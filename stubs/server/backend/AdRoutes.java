/*
 * Part of the backend stand-in: the casual game (ad shop) calls of the ad SDK: ad switch, float icon resource,
 * user coupon info and lottery switch. Values come from StubServer.data "casual_game" (stubs/backend.json);
 * the calls for a user need that user's tx_id and token.
 */
package backend;

import com.google.gson.JsonObject;

public final class AdRoutes {

    private AdRoutes() {
    }

    public static void register(StubServer s) {
        s.route("/v2/casualGame/switch", req -> {
            UserRoutes.user(s, req);
            return answer(s, "switch", "switch", "is_remove_ads", "is_remove_ads");
        });
        s.route("/v2/casualGame/getResource", req -> answer(s, "icon", "icon"));
        s.route("/v2/casualGame/getInfo", req -> {
            UserRoutes.user(s, req);
            return answer(s, "video_coupon_num", "video_coupon_num");
        });
        s.route("/v2/casualGame/lotterySwitch", req -> {
            UserRoutes.user(s, req);
            return answer(s, "switch", "lottery_switch");
        });
    }

    /** Pairs of answer key and config key. */
    private static JsonObject answer(StubServer s, String... keys) {
        JsonObject config = s.data.getAsJsonObject("casual_game");
        JsonObject answer = new JsonObject();
        for (int i = 0; i < keys.length; i += 2) {
            answer.add(keys[i], config.get(keys[i + 1]));
        }
        return answer;
    }
}
