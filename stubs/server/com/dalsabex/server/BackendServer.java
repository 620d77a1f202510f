// Stand-in for the app's own backend server (the /mobile/* API, the APK download), state in memory, seeded from stubs/data.
package com.dalsabex.server;

import com.dalsabex.park.util.HexXorCipher;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Runs in-process ({@link #start(int)}, port 0 = a free one) or on its own, from the repository root after
 * {@code mvn -q test-compile}:
 * {@code java -cp "target/test-classes:target/classes:$(cat cp.txt)" com.dalsabex.server.BackendServer 8080}
 * (cp.txt from {@code mvn dependency:build-classpath -Dmdep.outputFile=cp.txt}). Binds 127.0.0.1 only.
 */
public class BackendServer implements HttpHandler {

    private static final Logger LOG = Logger.getLogger(BackendServer.class);

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Endpoints that answer 206 to a missing or unknown sessionID. */
    private static final Set<String> SESSIONED = new HashSet<String>(Arrays.asList("updatePassword", "updatePhone",
            "updatePlateNo", "getBillList", "getParkingFeeDetail", "payParkingFeeSuccess", "getCollectParkingList",
            "saveCollectParking", "deleteCollectParking", "getMessageList", "getMessageDetail", "getDealerPayments"));

    private final HttpServer server;
    private final String baseUrl;
    private final JsonObject config;
    private final String aliPayment;
    private final Map<Integer, Map<String, Object>> lots = new LinkedHashMap<Integer, Map<String, Object>>();
    private final List<Map<String, Object>> rules = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final Map<Integer, LinkedList<Integer>> collections = new HashMap<Integer, LinkedList<Integer>>();
    private final List<Map<String, Object>> bills = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
    private final Set<String> readMessages = new HashSet<String>();
    private final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> releases = new ArrayList<Map<String, Object>>();
    private final Map<String, byte[]> apks = new HashMap<String, byte[]>();
    private final Set<String> failing = new HashSet<String>();

    private BackendServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        JsonObject table = read("stubs/data/parkings.json"), seed = read("stubs/data/server.json");
        for (JsonElement e : table.getAsJsonArray("lots")) {
            JsonObject l = e.getAsJsonObject();
            int id = l.get("parkingId").getAsInt(), total = l.get("total").getAsInt();
            lots.put(id, map("parkingId", id, "parkingName", str(l, "title"), "parkingAlias", str(l, "alias"),
                    "parkingAddr", str(l, "address"), "parkingCode", str(l, "code"), "parkingLevel", num(l, "level"),
                    "parkingType", num(l, "type"), "controlUnitId", num(l, "controlUnitId"),
                    "totalParkingSpaceNum", total,
                    // A made-up but stable occupancy; a lot out of operation is offline (-1).
                    "leftParkingSpaceNum", num(l, "operationState") == 1 ? total * ((id * 37) % 90 + 5) / 100 : -1,
                    "operationState", num(l, "operationState"), "canBeBaged", num(l, "canBeBaged"),
                    "longitude", str(l, "longitude"), "latitude", str(l, "latitude"),
                    "description", str(l, "description")));
        }
        config = seed.getAsJsonObject("config");
        config.addProperty("accessKey", str(table, "ak"));
        config.addProperty("cloudDataBaseId", str(table, "geoTableId"));
        config.addProperty("cityName", str(table, "city"));
        config.addProperty("httpUrl", baseUrl);
        config.addProperty("downloadUrl", baseUrl + "/download");
        for (JsonElement e : seed.getAsJsonArray("payRules")) {
            JsonObject r = e.getAsJsonObject();
            int first = num(r, "first"), per = num(r, "per"), cap = num(r, "cap");
            rules.add(map("payRuleId", rules.size() + 1, "ruleName", str(r, "ruleName"), "ruleType", 1,
                    "vehicleType", 1, "holidayType", num(r, "holidayType"), "lotType", num(r, "lotType"),
                    "description", "首小时" + yuan(first) + "元，之后每小时" + yuan(per) + "元，24小时封顶" + yuan(cap) + "元",
                    "ruleDetailString", GSON.toJson(map("first", first, "per", per, "cap", cap)),
                    "first", first, "per", per, "cap", cap));
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            Map<String, Object> user = addUser(str(u, "phone"), hex(str(u, "password")));
            user.put("plateNo", str(u, "plateNo"));
            user.put("plateColor", num(u, "plateColor"));
        }
        for (JsonElement e : seed.getAsJsonArray("bills")) {
            JsonObject b = e.getAsJsonObject();
            addBill(str(b, "plateNo"), num(b, "parkingId"), str(b, "start"), str(b, "end"), b.get("paid").getAsBoolean());
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            Map<String, Object> to = m.has("to") ? byPhone(str(m, "to")) : null;
            messages.add(map("messageId", messages.size() + 1, "messageName", str(m, "title"),
                    "messageContent", str(m, "content"), "messageTime", str(m, "time"),
                    "messageType", to == null ? 0 : 1, "userId", to == null ? null : to.get("userId")));
        }
        JsonObject rel = seed.getAsJsonObject("release"), pay = seed.getAsJsonObject("alipay");
        publishRelease(str(rel, "versionCode"), str(rel, "versionName"), str(rel, "updateInfo"), num(rel, "isForce"));
        // The lots' merchant parameters: partner and seller from the seed, an RSA key pair made now.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        String rsa = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
        aliPayment = hex(GSON.toJson(map("Partner", str(pay, "partner"), "Seller", str(pay, "seller"), "PrivateRSA", rsa)));
        server.createContext("/", this);
        server.start();
        LOG.info("backend stand-in listening on " + baseUrl);
    }

    public static BackendServer start(int port) throws IOException {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BasicConfigurator.configure();
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + s.baseUrl + "/mobile/");
    }

    /** Publishes a release with generated APK bytes; checkVersion offers it to older versions. */
    public synchronized Map<String, Object> publishRelease(String versionCode, String versionName, String updateInfo,
            int isForce) {
        byte[] apk = new byte[32 * 1024 + versionName.length()];
        new Random(versionCode.hashCode()).nextBytes(apk);
        String appName = "uparking-" + versionName + ".apk";
        apks.put("apk/" + appName, apk);
        Map<String, Object> v = map("versionCode", versionCode, "versionName", versionName, "updateInfo", updateInfo,
                "appUrl", "apk/" + appName, "appName", appName, "fileSize", apk.length / 1024 + "K",
                "appMd5", md5(apk), "versionId", releases.size() + 1, "isForce", isForce);
        releases.add(v);
        return v;
    }

    /** Adds a finished parking record of a plate, its fee worked out from the lot's rule. */
    public synchronized Map<String, Object> addBill(String plateNo, int parkingId, String start, String end,
            boolean paid) {
        Map<String, Object> lot = lots.get(parkingId);
        Date from = date(start), to = date(end);
        Calendar c = Calendar.getInstance();
        c.setTime(from);
        int day = c.get(Calendar.DAY_OF_WEEK);
        Map<String, Object> rule = rule((Integer) lot.get("parkingType"), day == Calendar.SATURDAY || day == Calendar.SUNDAY);
        long minutes = (to.getTime() - from.getTime()) / 60000, rest = minutes % 1440;
        int first = (Integer) rule.get("first"), per = (Integer) rule.get("per"), cap = (Integer) rule.get("cap");
        long fee = minutes / 1440 * cap + (rest == 0 ? 0 : Math.min(cap, first + per * ((rest + 59) / 60 - 1)));
        int id = bills.size() + 1;
        Map<String, Object> b = map("recordId", id, "plateNo", plateNo, "parkingName", lot.get("parkingName"),
                "parkingAddress", lot.get("parkingAddr"), "parkingCode", lot.get("parkingCode"),
                "parkingFeeNo", start.replaceAll("\\D", "") + String.format("%04d", id),
                "parkStartTime", start, "parkEndTime", end,
                "parkPeriodTime", (minutes >= 60 ? minutes / 60 + "小时" : "") + minutes % 60 + "分",
                "payMoney", (int) fee, "payRuleDes", ((String) rule.get("description")).replace("，", "<br/>"),
                "billStatus", paid ? 1 : 0);
        bills.add(b);
        return b;
    }

    public synchronized boolean isBillPaid(String parkingFeeNo) {
        for (Map<String, Object> b : bills) {
            if (b.get("parkingFeeNo").equals(parkingFeeNo)) {
                return Integer.valueOf(1).equals(b.get("billStatus"));
            }
        }
        return false;
    }

    /** The feedback kept: feedbackId, userId (absent when anonymous), content, time. */
    public synchronized List<Map<String, Object>> getFeedback() {
        return new ArrayList<Map<String, Object>>(feedback);
    }

    /** The next call of the endpoint fails with HTTP 404, as a request lost on the way does. */
    public synchronized void failNext(String api) {
        failing.add(api);
    }

    public synchronized void setLeftCount(int parkingId, int left) {
        lots.get(parkingId).put("leftParkingSpaceNum", left);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=UTF-8";
        byte[] body = null;
        try {
            synchronized (this) {
                if (path.startsWith("/mobile/")) {
                    Map<String, String> f = form(ex);
                    LOG.debug(path + " " + f);
                    Map<String, Object> reply = call(path.substring(8), f);
                    body = reply == null ? null : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/download")) {
                    String apk = (String) releases.get(releases.size() - 1).get("appUrl");
                    body = ("<html><body><a href=\"/" + apk + "\">" + apk + "</a></body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=UTF-8";
                } else if (apks.containsKey(path.substring(1))) {
                    body = apks.get(path.substring(1));
                    type = "application/vnd.android.package-archive";
                }
            }
            ex.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : type);
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                ex.getResponseBody().write(body);
            }
        } catch (RuntimeException e) {
            LOG.error(path, e);
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> call(String api, Map<String, String> f) {
        if (failing.remove(api)) {
            return null;
        }
        Integer uid = sessions.get(f.get("sessionID"));
        Map<String, Object> u = uid == null ? null : users.get(uid - 1), x;
        if (u == null && SESSIONED.contains(api)) {
            return reply("206", "登录已失效，请重新登录");
        }
        String pwd = upper(f.get("password")), phone = f.get("phone"), plate = f.get("plateNo");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        switch (api) {
        case "login":
            x = byPhone(phone);
            if (x == null) {
                return reply("220", "该手机号未注册");
            } else if (!x.get("password").equals(pwd)) {
                return reply("221", "帐号或密码错误");
            }
            String sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, (Integer) x.get("userId"));
            return reply("200", "登录成功", "sessionID", sid, "userInfo", x);
        case "logout":
            sessions.remove(f.get("sessionID"));
            return reply("200", "退出成功");
        case "register":
            if (byPhone(phone) != null) {
                return reply("202", "该手机号已注册");
            }
            return reply("200", "注册成功", "userId", String.valueOf(addUser(phone, pwd).get("userId")));
        case "bindPlateNo":
            x = byId(toInt(f.get("userId"), 0));
            if (x == null) {
                return reply("201", "用户不存在");
            }
            return setPlate(x, plate, f.get("plateColor"), "车牌绑定成功");
        case "updatePlateNo":
            if (!u.get("password").equals(pwd)) {
                return reply("201", "密码错误");
            }
            return setPlate(u, plate, f.get("plateColor"), "车牌号码修改成功");
        case "updatePassword":
            if (!u.get("password").equals(pwd)) {
                return reply("201", "原密码错误");
            }
            u.put("password", upper(f.get("newPassword")));
            return reply("200", "密码修改成功");
        case "resetPassword":
            x = byPhone(phone);
            if (x == null) {
                return reply("201", "该手机号未注册");
            }
            x.put("password", pwd);
            return reply("200", "密码重置成功");
        case "updatePhone":
            x = byPhone(phone);
            if (!u.get("password").equals(pwd)) {
                return reply("201", "密码错误");
            } else if (x != null && x != u) {
                return reply("202", "该手机号已被使用");
            }
            u.put("phone", phone);
            return reply("200", "手机号码修改成功");
        case "getBillList": {
            int min = toInt(f.get("minRecordId"), 0), size = toInt(f.get("pageSize"), 20);
            for (int i = bills.size() - 1; i >= 0 && list.size() < size; i--) {
                Map<String, Object> b = bills.get(i);
                if (b.get("plateNo").equals(u.get("plateNo")) && (min <= 0 || (Integer) b.get("recordId") < min)) {
                    list.add(b);
                }
            }
            return reply("200", "", "dataList", list);
        }
        case "getParkingFeeDetail": {
            // recordId 0 asks for the newest unpaid record of the user's plate.
            int id = toInt(f.get("recordId"), 0);
            for (int i = bills.size() - 1; i >= 0; i--) {
                Map<String, Object> b = bills.get(i);
                if (b.get("plateNo").equals(u.get("plateNo"))
                        && (id == 0 ? b.get("billStatus").equals(0) : b.get("recordId").equals(id))) {
                    return reply("200", "", "data", b);
                }
            }
            return reply("201", id == 0 ? "当前没有待缴费的停车记录" : "账单不存在");
        }
        case "payParkingFeeSuccess":
            for (Map<String, Object> b : bills) {
                if (b.get("plateNo").equals(u.get("plateNo")) && b.get("parkingFeeNo").equals(f.get("parkingFeeNo"))) {
                    if (b.get("billStatus").equals(0) && !b.get("payMoney").equals(toInt(f.get("payMoney"), -1))) {
                        return reply("202", "支付金额与账单不符");
                    }
                    b.put("billStatus", 1);
                    b.put("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    return reply("200", "支付成功");
                }
            }
            return reply("201", "账单不存在");
        case "getCollectParkingList": {
            LinkedList<Integer> ids = collected(u);
            int start = toInt(f.get("startIndex"), 0), size = toInt(f.get("pageSize"), 20);
            for (int i = Math.max(start, 0); i < ids.size() && list.size() < size; i++) {
                list.add(lots.get(ids.get(i)));
            }
            return reply("200", "", "pageInfo", map("start", start, "pageSize", size, "totalCount", ids.size(),
                    "data", list));
        }
        case "saveCollectParking": {
            int id = toInt(f.get("parkingId"), 0);
            if (!lots.containsKey(id)) {
                return reply("207", "该停车场已被删除");
            } else if (!collected(u).contains(id)) {
                collected(u).addFirst(id);
            }
            return reply("200", "收藏成功");
        }
        case "deleteCollectParking":
            for (String id : String.valueOf(f.get("parkingIds")).split(",")) {
                collected(u).remove(Integer.valueOf(toInt(id, 0)));
            }
            return reply("200", "取消收藏成功");
        case "getMessageList": {
            // One id sequence for both kinds; a kind with nothing visible gets a minimum above every id.
            int[] max = {toInt(f.get("publicMesgMaxId"), 0), toInt(f.get("privateMesgMaxId"), 0)};
            int[] min = {messages.size() + 1, messages.size() + 1};
            List<Map<String, Object>> pub = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : messages) {
                int id = (Integer) m.get("messageId"), kind = (Integer) m.get("messageType");
                if (visible(m, u)) {
                    min[kind] = Math.min(min[kind], id);
                    if (id > max[kind]) {
                        Map<String, Object> c = new LinkedHashMap<String, Object>(m);
                        // The content comes with the detail (getMessageDetail), which marks the message read.
                        c.remove("messageContent");
                        c.put("isRead", readMessages.contains(u.get("userId") + ":" + id) ? 1 : 0);
                        (kind == 0 ? pub : list).add(0, c);
                    }
                }
            }
            return reply("200", "", "publicMinId", min[0], "privateMinId", min[1], "publicList", pub,
                    "privateList", list);
        }
        case "getMessageDetail": {
            int id = toInt(f.get("messageId"), 0);
            if (id < 1 || id > messages.size() || !visible(messages.get(id - 1), u)) {
                return reply("201", "该消息不存在");
            }
            readMessages.add(u.get("userId") + ":" + id);
            return reply("200", "", "messageInfo", messages.get(id - 1));
        }
        case "getParkingLeftCountList":
            for (String id : String.valueOf(f.get("parkingIds")).split(",")) {
                Map<String, Object> lot = lots.get(toInt(id, 0));
                if (lot != null) {
                    list.add(map("parkingId", lot.get("parkingId"), "leftParkingSpaceNum", lot.get("leftParkingSpaceNum"),
                            "totalParkingSpaceNum", lot.get("totalParkingSpaceNum")));
                }
            }
            return reply("200", "", "leftCountList", list);
        case "getParkingRule": {
            Map<String, Object> lot = lots.get(toInt(f.get("parkingId"), 0));
            if (lot == null) {
                return reply("207", "该停车场已被删除");
            }
            // The rule of today's kind of day comes first: the app shows the first one.
            int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK), today = day == Calendar.SATURDAY
                    || day == Calendar.SUNDAY ? 1 : 0;
            for (Map<String, Object> r : rules) {
                if (r.get("lotType").equals(lot.get("parkingType"))) {
                    list.add(r.get("holidayType").equals(today) ? 0 : list.size(), r);
                }
            }
            return reply("200", "", "ruleList", list);
        }
        case "checkVersion": {
            String caller = f.get("versionName");
            Map<String, Object> v = new LinkedHashMap<String, Object>(releases.get(releases.size() - 1));
            if (compare((String) v.get("versionName"), caller) <= 0) {
                return reply("201", "已是最新版本");
            }
            for (Map<String, Object> r : releases) {
                if (compare((String) r.get("versionName"), caller) > 0 && !r.get("isForce").equals(0)) {
                    v.put("isForce", 1);
                }
            }
            return reply("200", "发现新版本", "version", v);
        }
        case "uploadFeedback": {
            String content = f.get("content");
            if (content == null || content.trim().isEmpty()) {
                return reply("201", "反馈内容不能为空");
            }
            feedback.add(map("feedbackId", feedback.size() + 1, "userId", uid == null ? null : uid, "content", content,
                    "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            return reply("200", "反馈成功");
        }
        case "checkParkingVersion":
            return reply("200", "", "parkingVersion", str(config, "parkingVersion"));
        case "getAppConfigInfo":
            return reply("200", "", "appConfig", config);
        case "getDealerPayments":
            for (Map<String, Object> lot : lots.values()) {
                if (lot.get("parkingCode").equals(f.get("parkingCode"))) {
                    return reply("200", "", "payments", map("aliPayment", aliPayment));
                }
            }
            return reply("207", "该停车场已被删除");
        default:
            return null;
        }
    }

    private Map<String, Object> setPlate(Map<String, Object> u, String plate, String color, String done) {
        for (Map<String, Object> o : users) {
            if (o != u && plate != null && !plate.isEmpty() && o.get("plateNo").equals(plate)) {
                return reply("202", "该车牌已被其他用户绑定");
            }
        }
        u.put("plateNo", plate == null ? "" : plate);
        u.put("plateColor", toInt(color, 0));
        return reply("200", done);
    }

    private Map<String, Object> addUser(String phone, String pwd) {
        Map<String, Object> u = map("userId", users.size() + 1, "userName", phone, "phone", phone, "password", pwd,
                "plateNo", "", "plateColor", 0, "imageUrl", "", "openId", "", "vrbId", 0);
        users.add(u);
        return u;
    }

    private Map<String, Object> byPhone(String phone) {
        for (Map<String, Object> u : users) {
            if (u.get("phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private Map<String, Object> byId(int id) {
        return id < 1 || id > users.size() ? null : users.get(id - 1);
    }

    private LinkedList<Integer> collected(Map<String, Object> u) {
        Integer id = (Integer) u.get("userId");
        if (!collections.containsKey(id)) {
            collections.put(id, new LinkedList<Integer>());
        }
        return collections.get(id);
    }

    private static boolean visible(Map<String, Object> m, Map<String, Object> u) {
        return m.get("userId") == null || m.get("userId").equals(u.get("userId"));
    }

    private Map<String, Object> rule(Object lotType, boolean holiday) {
        Map<String, Object> found = null;
        for (Map<String, Object> r : rules) {
            if (r.get("lotType").equals(lotType) && (found == null || r.get("holidayType").equals(holiday ? 1 : 0))) {
                found = r;
            }
        }
        return found;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<String, String>();
        String q = ex.getRequestURI().getRawQuery();
        String all = (q == null ? "" : q) + "&" + new String(bytes(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String kv : all.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                f.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        return f;
    }

    private static JsonObject read(String resource) throws IOException {
        InputStream in = BackendServer.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IOException(resource + " is not on the class path");
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> reply(String status, String description, Object... kv) {
        Map<String, Object> m = map("status", status, "description", description);
        m.putAll(map(kv));
        return m;
    }

    /** The protocol's password encoding, as the app sends it. */
    private static String hex(String plain) {
        return HexXorCipher.encryptToHex(plain.getBytes(StandardCharsets.UTF_8));
    }

    private static String upper(String hex) {
        return hex == null ? "" : hex.toUpperCase();
    }

    /** As the app checks a download: lowercase hex without leading zeros. */
    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Date date(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException(s, e);
        }
    }

    private static String yuan(int fen) {
        return new BigDecimal(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /** Compares dotted version names number by number; a missing part counts as 0. */
    private static int compare(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = toInt(i < x.length ? x[i] : "0", 0) - toInt(i < y.length ? y[i] : "0", 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }
}
