// Gateway stand-in: the account operations (replaces the app's server-side user API) on the shared
// Accounts state: SMS codes (random, per number and scene, used once; "sent" by printing them, and
// readable through sentCode as the SMS would arrive), log-in by code, password or WeChat,
// registering, passwords, the security question and cancelling the account. Passwords, questions and
// WeChat bindings stay here, out of the user record the app receives. A call that needs a session and
// carries no live token is answered with code 401.
package stubs.gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountOperations implements OperationModule {
    private static final String P = PageOperations.PREFIX + "user.";
    private final Map<String, String> sent = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String[]> questions = new ConcurrentHashMap<>();
    /** WeChat openId -> userid, and unused WeChat auth codes -> openId. */
    private final Map<String, String> wechatUsers = new ConcurrentHashMap<>();
    private final Map<String, String> authCodes = new ConcurrentHashMap<>();
    private volatile Headers lastHeaders;
    private GatewayServer server;

    @Override
    public void install(GatewayServer server) {
        this.server = server;
        server.register(P + "getVerify", (a, h) -> {
            JSONObject r = arg(a, h);
            String mobile = r.getString("mobile");
            if (mobile == null || !mobile.matches("\\d{11}")) {
                return GatewayServer.result(1000, "手机号格式错误", null);
            }
            String code = accounts().sendCode(mobile, r.getString("sceneCode"));
            sent.put(mobile + "/" + r.getString("sceneCode"), code);
            System.out.println("[sms] " + mobile + " (scene " + r.getString("sceneCode") + "): " + code);
            return GatewayServer.result(200, "发送成功", null);
        });
        server.register(P + "register", (a, h) -> {
            JSONObject r = arg(a, h);
            if (accounts().userByMobile(r.getString("mobile"), false) != null) {
                return GatewayServer.result(1001, "该手机号已注册", null);
            }
            if (!accounts().useCode(r.getString("mobile"), null, r.getString("verify"))) {
                return wrongCode();
            }
            passwords.put(accounts().userByMobile(r.getString("mobile"), true).getString("userid"), r.getString("password"));
            return GatewayServer.result(200, "注册成功", null);
        });
        server.register(P + "smsLogin", (a, h) -> {
            JSONObject r = arg(a, h);
            if (!accounts().useCode(r.getString("mobile"), "200", r.getString("verify"))) {
                return wrongCode();
            }
            return login(accounts().userByMobile(r.getString("mobile"), true));
        });
        server.register(P + "pwdLogin", (a, h) -> {
            JSONObject r = arg(a, h);
            JSONObject user = accounts().userByMobile(r.getString("mobile"), false);
            if (user == null || !r.getString("password").equals(passwords.get(user.getString("userid")))) {
                return GatewayServer.result(1003, "手机号或密码错误", null);
            }
            return login(user);
        });
        server.register(P + "setPassword", (a, h) -> {
            JSONObject user = sessionUser(arg(a, h), h);
            if (user == null) {
                return expired();
            }
            passwords.put(user.getString("userid"), arg(a, h).getString("password"));
            return GatewayServer.result(200, "密码设置成功", null);
        });
        server.register(P + "resetPwdBySMS", (a, h) -> {
            JSONObject r = arg(a, h);
            JSONObject user = accounts().userByMobile(r.getString("mobile"), false);
            if (user == null) {
                return GatewayServer.result(1004, "该手机号未注册", null);
            }
            if (!accounts().useCode(r.getString("mobile"), "300", r.getString("verify"))) {
                return wrongCode();
            }
            passwords.put(user.getString("userid"), r.getString("password"));
            return GatewayServer.result(200, "密码修改成功", null);
        });
        server.register(P + "queryQuestion", (a, h) -> {
            JSONObject user = sessionUser(arg(a, h), h);
            if (user == null) {
                return expired();
            }
            String[] q = questions.get(user.getString("userid"));
            return GatewayServer.ok(q == null ? null : q[0]);
        });
        server.register(P + "updateQuestions", (a, h) -> {
            JSONObject r = arg(a, h);
            JSONObject user = sessionUser(r, h);
            if (user == null) {
                return expired();
            }
            if (!accounts().useCode(user.getString("mobile"), "400", r.getString("verify"))) {
                return wrongCode();
            }
            questions.put(user.getString("userid"), new String[]{r.getString("questionId"), r.getString("answer")});
            return GatewayServer.result(200, "安全问题设置成功", null);
        });
        server.register(P + "resetPwdByQ", (a, h) -> {
            JSONObject r = arg(a, h);
            JSONObject user = accounts().userByMobile(r.getString("mobile"), false);
            String[] q = user == null ? null : questions.get(user.getString("userid"));
            if (q == null) {
                return GatewayServer.result(1005, "该账号未设置安全问题", null);
            }
            if (!q[0].equals(r.getString("questionId")) || !q[1].equals(r.getString("answer"))) {
                return GatewayServer.result(1006, "安全问题答案错误", null);
            }
            passwords.put(user.getString("userid"), r.getString("password"));
            return GatewayServer.result(200, "密码修改成功", null);
        });
        server.register(P + "logoff", (a, h) -> {
            JSONObject r = arg(a, h);
            JSONObject user = sessionUser(r, h);
            if (user == null) {
                return expired();
            }
            if (!accounts().useCode(user.getString("mobile"), "700", r.getString("verify"))) {
                return wrongCode();
            }
            accounts().remove(user.getString("userid"));
            passwords.remove(user.getString("userid"));
            questions.remove(user.getString("userid"));
            wechatUsers.values().remove(user.getString("userid"));
            return GatewayServer.result(200, "账户已注销", null);
        });
        server.register(P + "vxLogin", (a, h) -> {
            String openId = authCodes.remove(String.valueOf(arg(a, h).getString("code")));
            if (openId == null) {
                return GatewayServer.result(1007, "微信授权失败", null);
            }
            JSONObject user = accounts().user(wechatUsers.get(openId));
            if (user == null) {
                JSONObject data = new JSONObject();
                data.put("openId", openId);
                return GatewayServer.result(2008, "请绑定手机号", data);
            }
            return login(user);
        });
        server.register(P + "vxBind", (a, h) -> {
            JSONObject r = arg(a, h);
            if (!accounts().useCode(r.getString("mobile"), "800", r.getString("verify"))) {
                return wrongCode();
            }
            return bind(accounts().userByMobile(r.getString("mobile"), true), r.getString("openId"));
        });
        server.register(P + "mobileBind", (a, h) -> {
            JSONObject r = arg(a, h);
            JSONObject user = sessionUser(r, h);
            if (user == null) {
                return expired();
            }
            String openId = authCodes.remove(String.valueOf(r.getString("code")));
            return openId == null ? GatewayServer.result(1007, "微信授权失败", null) : bind(user, openId);
        });
    }

    /** The code last sent to this number for this scene (null: register), as the SMS would carry it. */
    public String sentCode(String mobile, String sceneCode) {
        return sent.get(mobile + "/" + sceneCode);
    }

    /** Authorises the app for this WeChat account, as WeChat would: the auth code it hands back. */
    public String wechatAuthorize(String openId) {
        String code = UUID.randomUUID().toString().replace("-", "");
        authCodes.put(code, openId);
        return code;
    }

    /** Ends the session of this number, so its token is answered as expired. */
    public void expireSession(String mobile) {
        accounts().userByMobile(mobile, false).remove("token");
    }

    /** The headers of the last account call. */
    public Headers lastHeaders() {
        return lastHeaders;
    }

    private Accounts accounts() {
        return server.module(Accounts.class);
    }

    private JSONObject arg(JSONArray args, Headers headers) {
        lastHeaders = headers;
        return args.getJSONObject(0);
    }

    /** The session's user, if the token is live and names the user the request gives. */
    private JSONObject sessionUser(JSONObject req, Headers headers) {
        JSONObject user = accounts().userFor(headers);
        return user != null && user.getString("userid").equals(req.getString("userid")) ? user : null;
    }

    private JSONObject bind(JSONObject user, String openId) {
        wechatUsers.put(openId, user.getString("userid"));
        user.put("vxBind", true);
        return login(user);
    }

    private JSONObject login(JSONObject user) {
        accounts().login(user);
        return Accounts.userAnswer(user);
    }

    private static JSONObject wrongCode() {
        return GatewayServer.result(1002, "验证码错误或已失效", null);
    }

    private static JSONObject expired() {
        return GatewayServer.result(401, "登录已过期", null);
    }
}
