// Gateway stand-in: the profile operations (user record and avatar, identity verification against
// each school's roster and its appeals, campus-points binding and sync, electronic cards), each for
// the user whose session token the request carries. Schools, rosters, points and the default
// avatars come from gateway/profile.json; uploaded avatars are written under the served files.
package stubs.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each operation goes through the private register, which answers 401 when Accounts.userFor finds
 * no user for the headers and otherwise hands the handler the first argument, unwrapped from
 * _requestBody. profile.json is read once in the constructor and only read afterwards; bindings,
 * points records, cards and appeals live in this module's maps and lists, and the user objects it
 * is given are changed in place.
 */
public class ProfileOperations implements OperationModule {
    private static final String P = PageOperations.PREFIX;
    private final JSONObject data;
    private final Map<String, String> authBindings = new ConcurrentHashMap<>();   // school/number -> userid
    private final Map<String, JSONObject> xqb = new ConcurrentHashMap<>();        // userid -> points record
    private final Map<String, List<JSONObject>> cards = new ConcurrentHashMap<>(); // userid -> cards
    private final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /**
     * One counter serves all users, so card ids never repeat across users; card() searches only
     * the caller's list, so another user's id gives 2032.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);
    private GatewayServer server;

    public ProfileOperations() throws IOException {
        try (InputStream in = ProfileOperations.class.getResourceAsStream("/gateway/profile.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** An operation for a logged-in user: gets the user and the request (the first argument, unwrapped from BaseReq). */
    interface UserOperation {
        Object call(JSONObject user, JSONObject req) throws Exception;
    }

    private void register(String op, UserOperation operation) {
        server.register(P + op, (args, headers) -> {
            JSONObject user = server.module(Accounts.class).userFor(headers);
            if (user == null) {
                return GatewayServer.result(401, "登录已过期", null);
            }
            JSONObject req = args.isEmpty() ? new JSONObject() : args.getJSONObject(0);
            return operation.call(user, req.containsKey("_requestBody") ? req.getJSONObject("_requestBody") : req);
        });
    }

    @Override
    public void install(GatewayServer server) {
        this.server = server;
        register("user.getUserMessage", (user, req) -> Accounts.userAnswer(user));
        register("user.updateUser", this::updateUser);
        register("user.getDefaultAvatar", (user, req) -> {
            JSONArray urls = new JSONArray();
            for (Object path : data.getJSONArray("defaultAvatars")) {
                urls.add(server.getBaseUrl() + GatewayServer.FILES_PATH + path);
            }
            return GatewayServer.ok(urls);
        });
        register("user.getSchoolList", (user, req) -> GatewayServer.ok(list(data.getJSONArray("schools"), "id", "schoolName", "schoolNumber")));
        register("user.userAuth", this::userAuth);
        register("user.exceptionReport", (user, req) -> {
            if (isBlank(req.getString("description"))) {
                return GatewayServer.result(2003, "请填写申诉说明", null);
            }
            req.put("receivedAt", System.currentTimeMillis());
            reports.add(req);
            return GatewayServer.result(200, "申诉已提交，请等待审核", null);
        });
        register("point.getXqbSchoolList", (user, req) -> GatewayServer.ok(list(data.getJSONArray("xqbSchools"), "id", "schoolName")));
        register("point.xqbOauth", this::xqbOauth);
        register("point.synchronizeXqbInfo", (user, req) -> {
            JSONObject record = xqb.get(user.getString("userid"));
            if (record == null) {
                return GatewayServer.result(2023, "尚未绑定认证信息", null);
            }
            JSONObject student = student(record.getString("schoolId"), record.getString("studentNum"));
            for (String key : new String[]{"xqbStudyPoint", "studyPointTop", "xqbPoint", "pointTop"}) {
                record.put(key, student.get(key));
            }
            record.put("status", 1);
            record.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return GatewayServer.result(200, "同步成功", null);
        });
        register("point.queryXQBinfo", (user, req) -> {
            JSONObject record = xqb.get(user.getString("userid"));
            return record == null ? GatewayServer.result(2023, "尚未绑定认证信息", null) : GatewayServer.ok(record);
        });
        register("cms.queryCard", (user, req) -> GatewayServer.ok(cardsOf(user)));
        register("cms.addCard", (user, req) -> {
            Object refused = checkCard(req);
            if (refused != null) {
                return refused;
            }
            JSONObject card = new JSONObject(true);
            card.put("id", nextId.getAndIncrement());
            card.put("cardName", req.getString("cardName"));
            card.put("cardContent", req.getString("cardContent"));
            cardsOf(user).add(card);
            return GatewayServer.result(200, "添加成功", null);
        });
        register("cms.updateCard", (user, req) -> {
            JSONObject card = card(user, req.getIntValue("id"));
            Object refused = card == null ? GatewayServer.result(2032, "卡片不存在", null) : checkCard(req);
            if (refused != null) {
                return refused;
            }
            card.put("cardName", req.getString("cardName"));
            card.put("cardContent", req.getString("cardContent"));
            return GatewayServer.result(200, "修改成功", null);
        });
        register("cms.delCard", (user, req) -> {
            JSONObject card = card(user, req.getIntValue("id"));
            if (card == null) {
                return GatewayServer.result(2032, "卡片不存在", null);
            }
            cardsOf(user).remove(card);
            return GatewayServer.result(200, "删除成功", cardsOf(user));
        });
    }

    private Object updateUser(JSONObject user, JSONObject req) throws IOException {
        String nickName = req.getString("nickName");
        if (nickName != null && isBlank(nickName)) {
            return GatewayServer.result(2010, "昵称不能为空", null);
        }
        String avatar = req.getString("avatar");
        if (avatar != null) {
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(avatar);
            } catch (IllegalArgumentException e) {
                image = new byte[0];
            }
            if (image.length == 0) {
                return GatewayServer.result(2011, "头像图片无效", null);
            }
            // Uploaded avatars go under filesDir, which is created as a temporary directory on the
            // first upload if unset, so handleFile serves them at the URL stored in the user.
            File dir = server.getFilesDir();
            if (dir == null) {
                dir = Files.createTempDirectory("gateway-files").toFile();
                server.setFilesDir(dir);
            }
            String name = "avatar/u" + user.getString("userid") + "_" + System.currentTimeMillis() + ".png";
            File file = new File(dir, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), image);
            user.put("avatar", server.getBaseUrl() + GatewayServer.FILES_PATH + name);
        }
        if (nickName != null) {
            user.put("nickName", nickName);
        }
        if (req.getString("personSignature") != null) {
            user.put("personSignature", req.getString("personSignature"));
        }
        return GatewayServer.result(200, "修改成功", null);
    }

    /** 200 verified; 2001 wrong code; 2002 already verified; 500 school roster not available; 1001-1004 no match (appeal). */
    private Object userAuth(JSONObject user, JSONObject req) {
        // Only authStatus "1" continues; any other value, including a missing one, answers 2002.
        if (!"1".equals(user.getString("authStatus"))) {
            return GatewayServer.result(2002, "您已完成认证", null);
        }
        if (!server.module(Accounts.class).useCode(req.getString("phone"), "500", req.getString("verify"))) {
            return GatewayServer.result(2001, "验证码错误或已失效", null);
        }
        JSONObject school = find(data.getJSONArray("schools"), "schoolNumber", req.getString("code"));
        if (school == null) {
            return GatewayServer.result(1001, "未找到该学校，可提交申诉", null);
        }
        if (school.getJSONArray("roster") == null) {
            return GatewayServer.result(500, "学校名单暂不可用", null);
        }
        JSONObject entry = find(school.getJSONArray("roster"), "number", req.getString("number"));
        if (entry == null) {
            return GatewayServer.result(1002, "学号/工号不存在，可提交申诉", null);
        }
        if (!entry.getString("name").equals(req.getString("name"))) {
            return GatewayServer.result(1003, "姓名与学号/工号不符，可提交申诉", null);
        }
        String key = school.getString("id") + "/" + entry.getString("number");
        // putIfAbsent claims the number atomically; the same user verifying the same number again
        // finds their own id and passes.
        String bound = authBindings.putIfAbsent(key, user.getString("userid"));
        if (bound != null && !bound.equals(user.getString("userid"))) {
            return GatewayServer.result(1004, "该学号/工号已被其他账号认证，可提交申诉", null);
        }
        user.put("authName", entry.getString("name"));
        user.put("authNumber", entry.getString("number"));
        user.put("roleId", entry.getString("roleId"));
        user.put("schoolId", school.getString("id"));
        user.put("authStatus", "2");
        return GatewayServer.result(200, "认证成功", null);
    }

    private Object xqbOauth(JSONObject user, JSONObject req) {
        JSONObject student = student(req.getString("schoolId"), req.getString("studentNum"));
        if (student == null || !student.getString("name").equals(req.getString("name"))
                || !student.getString("identityCardLastSix").equalsIgnoreCase(req.getString("identityCardLastSix"))) {
            return GatewayServer.result(2021, "信息不匹配，请核对后重试", null);
        }
        for (JSONObject r : xqb.values()) {
            if (r.getString("schoolId").equals(req.getString("schoolId")) && r.getString("studentNum").equals(req.getString("studentNum"))
                    && !r.getString("userid").equals(user.getString("userid"))) {
                return GatewayServer.result(2022, "该学号已被其他账号绑定", null);
            }
        }
        JSONObject record = new JSONObject(true);
        record.put("userid", user.getString("userid"));
        record.put("thirdPartyUserid", "xqb" + req.getString("schoolId") + req.getString("studentNum"));
        record.put("studentNum", req.getString("studentNum"));
        record.put("schoolId", req.getString("schoolId"));
        // find cannot give null here, because student() already found this school or the request
        // was refused above.
        record.put("schoolName", find(data.getJSONArray("xqbSchools"), "id", req.getString("schoolId")).getString("schoolName"));
        record.put("identityCardLastSix", req.getString("identityCardLastSix"));
        record.put("xqbName", student.getString("name"));
        record.put("status", 0);
        // Rebinding by the same user replaces their record, and status stays 0 until
        // synchronizeXqbInfo copies the points and sets it to 1.
        xqb.put(user.getString("userid"), record);
        user.put("isXqbUser", 1);
        return GatewayServer.result(200, "绑定成功", null);
    }

    private JSONObject student(String schoolId, String studentNum) {
        JSONObject school = find(data.getJSONArray("xqbSchools"), "id", schoolId);
        return school == null ? null : find(school.getJSONArray("students"), "studentNum", studentNum);
    }

    private Object checkCard(JSONObject req) {
        if (isBlank(req.getString("cardName"))) {
            return GatewayServer.result(2030, "请输入卡片名称", null);
        }
        if (isBlank(req.getString("cardContent"))) {
            return GatewayServer.result(2031, "请输入卡片内容", null);
        }
        return null;
    }

    private List<JSONObject> cardsOf(JSONObject user) {
        return cards.computeIfAbsent(user.getString("userid"), k -> new CopyOnWriteArrayList<>());
    }

    private JSONObject card(JSONObject user, int id) {
        for (JSONObject card : cardsOf(user)) {
            if (card.getIntValue("id") == id) {
                return card;
            }
        }
        return null;
    }

    /** The appeals received so far, oldest first. */
    public List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    private static JSONObject find(JSONArray items, String key, String value) {
        for (int i = 0; i < items.size(); i++) {
            if (items.getJSONObject(i).getString(key).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray list(JSONArray items, String... keys) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = new JSONObject(true);
            for (String key : keys) {
                item.put(key, items.getJSONObject(i).get(key));
            }
            out.add(item);
        }
        return out;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
