/*
 * Part of the backend stand-in: the BG SDK's accounts on sdk.gamesdk.example. /v2/user/register makes a new
 * account with a generated name and password, /v2/user/login checks the password (plain, or its md5 when
 * is_md5 is 1) and gives a new token, /v2/user/tokenLogin checks a saved token, /v2/user/info answers the
 * logged-in user's details.
 */
package backend;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UserRoutes {
    private UserRoutes() {
    }

    public static void register(StubServer s) {
        s.route("/v2/user/register", req -> {
            Map<String, JsonObject> accounts = accounts(s);
            JsonObject account = new JsonObject();
            synchronized (accounts) {
                account.addProperty("tx_id", String.valueOf(10000001 + accounts.size()));
                account.addProperty("account", "bg" + (100001 + accounts.size()));
                account.addProperty("password", UUID.randomUUID().toString().substring(0, 8));
                account.addProperty("age", "0");
                account.addProperty("logins", 0);
                account.addProperty("reg_time", System.currentTimeMillis() / 1000L);
                accounts.put(account.get("account").getAsString(), account);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("account", account.get("account").getAsString());
            answer.addProperty("password", account.get("password").getAsString());
            return answer;
        });
        s.route("/v2/user/login", req -> {
            JsonObject account = accounts(s).get(String.valueOf(req.params.get("account")));
            if (account == null) {
                throw new StubServer.Fail(1001, "帐号不存在");
            }
            String password = account.get("password").getAsString();
            String expected = "1".equals(req.params.get("is_md5")) ? md5(password) : password;
            if (!expected.equals(req.params.get("password"))) {
                throw new StubServer.Fail(1002, "密码错误");
            }
            account.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            return loginInfo(account, 1, req);
        });
        s.route("/v2/user/tokenLogin", req -> loginInfo(user(s, req), 2, req));
        s.route("/v2/user/info", req -> {
            JsonObject account = user(s, req);
            JsonObject info = new JsonObject();
            info.addProperty("tx_id", account.get("tx_id").getAsString());
            info.addProperty("account", account.get("account").getAsString());
            info.addProperty("age", account.get("age").getAsString());
            info.addProperty("reg_time", account.get("reg_time").getAsLong());
            return info;
        });
    }

    /** The account whose tx_id and token the request carries; a wrong or old token fails with 1003. */
    static JsonObject user(StubServer s, StubServer.Request req) {
        for (JsonObject account : accounts(s).values()) {
            if (account.get("tx_id").getAsString().equals(req.params.get("tx_id")) && account.has("token")
                    && account.get("token").getAsString().equals(req.params.get("token"))) {
                return account;
            }
        }
        throw new StubServer.Fail(1003, "登录已失效，请重新登录");
    }

    /** type 1: password login, 2: token login; is_first_login is 1 on the account's first login. */
    private static JsonObject loginInfo(JsonObject account, int type, StubServer.Request req) {
        int logins = account.get("logins").getAsInt() + 1;
        account.addProperty("logins", logins);
        JsonObject info = new JsonObject();
        info.addProperty("tx_id", account.get("tx_id").getAsString());
        info.addProperty("token", account.get("token").getAsString());
        info.addProperty("account", account.get("account").getAsString());
        info.addProperty("type", type);
        info.addProperty("age", account.get("age").getAsString());
        info.addProperty("is_first_login", logins == 1 ? 1 : 0);
        info.addProperty("ad_position_id", String.valueOf(req.params.get("ad_position_id")));
        info.addProperty("package_id", String.valueOf(req.params.get("package_id")));
        info.add("ext", new JsonObject());
        return info;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> accounts(StubServer s) {
        return (Map<String, JsonObject>) s.store.computeIfAbsent("user.accounts", k -> new ConcurrentHashMap<String, JsonObject>());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
