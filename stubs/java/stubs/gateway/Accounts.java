// Gateway stand-in: the users the gateway knows (each kept as the app's user record), their session
// tokens and the SMS codes sent per mobile and scene. Shared state for the account and profile
// operations, reached through server.module(Accounts.class).
package stubs.gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Accounts implements OperationModule {
    /** How long a sent code stays valid. */
    public static final long CODE_TTL_MS = 5 * 60 * 1000;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, long[]> codes = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(10001);
    private final SecureRandom random = new SecureRandom();

    @Override
    public void install(GatewayServer server) {
    }

    /** The user with this mobile; when create is set, a new unverified user is made on first use. */
    public synchronized JSONObject userByMobile(String mobile, boolean create) {
        for (JSONObject u : users.values()) {
            if (u.getString("mobile").equals(mobile)) {
                return u;
            }
        }
        if (!create) {
            return null;
        }
        JSONObject u = new JSONObject(true);
        u.put("userid", String.valueOf(nextId.getAndIncrement()));
        u.put("mobile", mobile);
        u.put("nickName", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        u.put("avatar", "");
        u.put("personSignature", "");
        u.put("authName", "");
        u.put("authNumber", "");
        u.put("authStatus", "1");
        u.put("roleId", "");
        u.put("schoolId", "");
        u.put("isXqbUser", 0);
        u.put("vxBind", false);
        users.put(u.getString("userid"), u);
        return u;
    }

    /** Forgets the user (a cancelled account). */
    public void remove(String userid) {
        users.remove(userid);
    }

    public JSONObject user(String userid) {
        return userid == null ? null : users.get(userid);
    }

    /** Starts a session: the user gets a new token, which later requests send in their token header. */
    public synchronized String login(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.put("token", token);
        return token;
    }

    /** The logged-in user whose token the request carries, or null. */
    public JSONObject userFor(Headers headers) {
        String token = headers.getFirst("token");
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (JSONObject u : users.values()) {
            if (token.equals(u.getString("token"))) {
                return u;
            }
        }
        return null;
    }

    /** Sends (here: keeps) a new 6-digit code for the mobile and scene and returns it, as the SMS would carry it. */
    public String sendCode(String mobile, String scene) {
        int code = 100000 + random.nextInt(900000);
        codes.put(mobile + "/" + scene, new long[]{code, System.currentTimeMillis() + CODE_TTL_MS});
        return String.valueOf(code);
    }

    /** Whether the code is the one last sent for the mobile and scene and still valid; a matching code is used up. */
    public boolean useCode(String mobile, String scene, String code) {
        long[] sent = codes.get(mobile + "/" + scene);
        if (sent == null || code == null || !code.equals(String.valueOf(sent[0])) || System.currentTimeMillis() > sent[1]) {
            return false;
        }
        codes.remove(mobile + "/" + scene);
        return true;
    }

    /** The answer of a call that returns the user (LoginRsp): data = [{userInfo}]. */
    public static JSONObject userAnswer(JSONObject user) {
        JSONObject entry = new JSONObject();
        entry.put("userInfo", user);
        JSONArray list = new JSONArray();
        list.add(entry);
        return GatewayServer.ok(list);
    }
}
