/*
 * Stands in for the city's service backend (the government-services API that the app calls under
 * .../c/api.icity/... and .../cust/...). Answers every path by its last segment, under any host
 * prefix, and does the work in memory: tokens, users, verification codes, content by channel and
 * region, regions, halls, matters, favourites, evaluations, uploads and businesses, seeded from the
 * class path resource /seed.json. On the test class path only; not part of the app.
 */
package com.caldanor.weihai.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    private static final String NOT_LOGGED_IN = "未登录";

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /** token -> phone of the user that logged in with it ("" until a login binds it) */
    private final Map<String, String> tokens = new HashMap<>();
    /** token -> {phone, code} of the last code sent for that session */
    private final Map<String, String[]> pendingCodes = new HashMap<>();
    /** token -> phone whose code that session has passed */
    private final Map<String, String> verifiedPhones = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final JSONArray regions;
    private final JSONArray halls;
    private final JSONArray matters;
    private final JSONArray evaluations;
    /** region code -> channel name -> items {ID, CREATETIME, NAME, ATTACHARRAY} */
    private final Map<String, Map<String, JSONArray>> contents = new HashMap<>();
    private int sequence;
    /** last segment -> {status, body} that path answers instead, as a failing server would */
    private final Map<String, Object[]> broken = new HashMap<>();

    private Backend(JSONObject seed) throws IOException {
        regions = seed.getJSONArray("regions");
        halls = seed.getJSONArray("halls");
        matters = seed.getJSONArray("matters");
        evaluations = seed.getJSONArray("evaluations");
        for (Object o : seed.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            users.put(user.getString("PHONE"), user);
        }
        JSONObject byRegion = seed.getJSONObject("contents");
        for (String region : byRegion.keySet()) {
            Map<String, JSONArray> channels = new HashMap<>();
            JSONObject seedChannels = byRegion.getJSONObject(region);
            for (String channel : seedChannels.keySet()) {
                JSONArray items = new JSONArray();
                for (Object o : seedChannels.getJSONArray(channel)) {
                    // [ID, CREATETIME, NAME, picture of the banner (optional)]
                    JSONArray row = (JSONArray) o;
                    JSONObject item = new JSONObject(true);
                    item.put("ID", row.getString(0));
                    item.put("CREATETIME", row.getString(1));
                    item.put("NAME", row.getString(2));
                    JSONArray attachments = new JSONArray();
                    if (row.size() > 3) {
                        attachments.add(new JSONObject().fluentPut("ATTACHURL", row.getString(3)));
                    }
                    item.put("ATTACHARRAY", attachments);
                    items.add(item);
                }
                channels.put(channel, items);
            }
            contents.put(region, channels);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a backend on a free port of 127.0.0.1, seeded afresh from /seed.json. */
    public static Backend start() {
        try (InputStream in = Backend.class.getResourceAsStream("/seed.json")) {
            Backend backend = new Backend(JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8)));
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** From now on the path with this last segment answers this status and body (a failing server, for tests). */
    public synchronized void breakPath(String name, int status, String body) {
        broken.put(name, new Object[]{status, body});
    }

    /** The last verification code sent to this phone (what the SMS would carry), or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The picture stored by /cust/changeCustImage for the user with this phone, or null. */
    public synchronized byte[] avatar(String phone) {
        return avatars.get(phone);
    }

    /** The bytes stored by uploadify under this path, or null. */
    public synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    /** The businesses of the user with this phone: ITEM_ID, ITEM_NAME, STATUS, APPLY_TIME, ... */
    public synchronized List<Map<String, Object>> businesses(String phone) {
        List<Map<String, Object>> list = new ArrayList<>();
        JSONObject user = users.get(phone);
        if (user != null) {
            for (Object o : user.getJSONArray("businesses")) {
                list.add(new HashMap<>((JSONObject) o));
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        Object[] fault = null;
        try {
            Map<String, String> params = new HashMap<>();
            List<Object[]> files = new ArrayList<>();
            readParams(exchange, params, files);
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            synchronized (this) {
                fault = broken.get(name);
                answer = fault != null ? null : answer(name, params, files);
            }
            if (answer == null && fault == null) {
                status = 404;
                answer = result(0, "接口不存在");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = result(0, "服务器异常");
        }
        if (fault != null) {
            status = (Integer) fault[0];
        }
        byte[] body = (fault != null ? (String) fault[1]
                : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String name, Map<String, String> p, List<Object[]> files) {
        String token = text(p.get("access_token"));
        switch (name) {
            case "makeAccessToken": {
                String made = UUID.randomUUID().toString().replace("-", "");
                tokens.put(made, "");
                return ok("获取成功").fluentPut("data", new JSONObject().fluentPut("access_token", made));
            }
            case "checkAccessToken":
                return tokens.containsKey(token) ? ok("token有效") : result(0, "token无效");
            case "getWebSite":
                return ok("查询成功").fluentPut("region", regions);
            case "getContentListByChannelName": {
                Map<String, JSONArray> channels = contents.get(text(p.get("region_code")));
                JSONArray items = channels == null ? null : channels.get(text(p.get("channelname")));
                JSONArray found = new JSONArray();
                for (Object o : items == null ? new JSONArray() : items) {
                    if (matches(((JSONObject) o).getString("NAME"), p.get("SearchName"), true)) {
                        found.add(o);
                    }
                }
                return page(found, p);
            }
            case "getPubHallListByPage": {
                JSONArray found = new JSONArray();
                for (Object o : halls) {
                    JSONObject hall = (JSONObject) o;
                    if (matches(hall.getString("REGION_CODE"), p.get("region_code"), false)
                            && matches(hall.getString("NAME"), p.get("name"), true)) {
                        found.add(hall);
                    }
                }
                return page(found, p);
            }
            case "getMattersList":
                return page(findMatters(p), p);
            case "getPermission":
                return permission(matter(p.get("itemId")));
            case "getStarLevelEvaluationByItem":
                return evaluations(p);
            case "generateVerifyCode":
                return sendCode(token, text(p.get("phoneNum")));
            case "verifyCode": {
                String[] sent = pendingCodes.get(token);
                if (sent == null || !sent[1].equals(text(p.get("VerifyCode")))) {
                    return result(0, "验证码错误");
                }
                verifiedPhones.put(token, sent[0]);
                return ok("验证通过！");
            }
            case "registerOfPer":
                return register(token, text(p.get("username")), text(p.get("phone")), text(p.get("pass_per")));
            case "login": {
                JSONObject user = users.get(text(p.get("loginname")));
                if (user == null || !md5(text(p.get("password"))).equalsIgnoreCase(user.getString("PASSWORD"))) {
                    return result(0, "用户名或密码错误");
                }
                if (!token.isEmpty()) {
                    tokens.put(token, user.getString("PHONE"));
                }
                return ok("登录成功");
            }
            case "changePassword":
                return changePassword(token, text(p.get("oldPassWord")), text(p.get("newPassWord")));
            default:
                break;
        }
        JSONObject user = users.get(tokens.get(token));
        switch (name) {
            case "getUserInfoByToken":
            case "updateUserInfoOfPer":
            case "modifyPassword":
            case "changeCustImage":
            case "addFaveriot":
            case "getBusinessFavoriteList":
            case "insertGuideEvaluation":
            case "uploadify":
            case "submitSP":
            case "getBusinessSearchQuery":
                return user == null ? result(0, NOT_LOGGED_IN).fluentPut("data", new JSONArray())
                        : userAnswer(name, user, p, files);
            default:
                return null;
        }
    }

    private JSONObject userAnswer(String name, JSONObject user, Map<String, String> p, List<Object[]> files) {
        switch (name) {
            case "getUserInfoByToken": {
                JSONObject info = new JSONObject(true);
                for (String key : new String[]{"NAME", "CARD_NO", "EMAIL", "ADDRESS", "PHONE"}) {
                    info.put(key, user.getString(key));
                }
                return ok("查询成功").fluentPut("data", new JSONArray().fluentAdd(info));
            }
            case "updateUserInfoOfPer": {
                String[][] fields = {{"name_per", "NAME"}, {"code_per", "CARD_NO"}, {"address_per", "ADDRESS"},
                        {"email", "EMAIL"}};
                for (String[] field : fields) {
                    if (p.containsKey(field[0])) {
                        user.put(field[1], p.get(field[0]));
                    }
                }
                return ok("保存成功");
            }
            case "modifyPassword": {
                if (!md5(text(p.get("oldpwd"))).equalsIgnoreCase(user.getString("PASSWORD"))) {
                    return result(0, "原密码错误");
                }
                if (text(p.get("newpwd")).isEmpty()) {
                    return result(0, "新密码不能为空");
                }
                user.put("PASSWORD", md5(p.get("newpwd")));
                return ok("修改成功");
            }
            case "changeCustImage":
                if (files.isEmpty()) {
                    return result(0, "未收到图片");
                }
                avatars.put(user.getString("PHONE"), (byte[]) files.get(0)[2]);
                return ok("上传成功");
            case "addFaveriot":
                return addFavourite(user, p);
            case "getBusinessFavoriteList":
                return page(user.getJSONArray("favourites"), p);
            case "insertGuideEvaluation":
                return evaluate(user, p);
            case "uploadify":
                return upload(user, text(p.get("attachment")), files);
            case "submitSP":
                return submit(user, text(p.get("data")));
            case "getBusinessSearchQuery": {
                JSONArray found = new JSONArray();
                JSONArray businesses = user.getJSONArray("businesses");
                for (int i = businesses.size() - 1; i >= 0; i--) {
                    JSONObject business = businesses.getJSONObject(i);
                    if (matches(business.getString("STATUS"), p.get("status"), false)) {
                        JSONObject index = new JSONObject(true);
                        for (String key : new String[]{"ITEM_ID", "ITEM_NAME", "STATUS", "APPLY_TIME"}) {
                            index.put(key, business.getString(key));
                        }
                        found.add(new JSONObject().fluentPut("INDEX", index));
                    }
                }
                return page(found, p);
            }
            default:
                return null;
        }
    }

    private JSONArray findMatters(Map<String, String> p) {
        String cat = text(p.get("cat"));
        JSONArray found = new JSONArray();
        for (Object o : matters) {
            JSONObject matter = (JSONObject) o;
            if (!matches(matter.getString("ITEM_NAME"), p.get("SearchName"), true)
                    || "dept".equals(cat) && !matches(matter.getString("DEPT_ID"), p.get("dept_id"), false)
                    || "theme".equals(cat) && !matches(matter.getString("THEME"), p.get("title_name"), false)) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            for (String key : new String[]{"ITEM_ID", "ITEM_NAME", "ITEM_CODE", "SUB_TYPE", "DEPT_NAME"}) {
                row.put(key, matter.getString(key));
            }
            found.add(row);
        }
        return found;
    }

    private JSONObject matter(String itemId) {
        for (Object o : matters) {
            if (((JSONObject) o).getString("ITEM_ID").equals(itemId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject permission(JSONObject matter) {
        if (matter == null) {
            return result(0, "事项不存在");
        }
        JSONObject city = regions.getJSONObject(0);
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"FORM_ID", "FORM_NAME", "TYPE", "ITEM_ID", "ITEM_CODE", "ITEM_NAME"}) {
            info.put(key, matter.getString(key));
        }
        info.put("ORG_CODE", matter.getString("DEPT_ID"));
        info.put("ORG_NAME", matter.getString("DEPT_NAME"));
        info.put("REGION_CODE", city.getString("CODE"));
        info.put("REGION_NAME", city.getString("NAME"));
        JSONObject data = new JSONObject(true)
                .fluentPut("materials", matter.getJSONArray("materials"))
                .fluentPut("itemBasicInfo", info);
        return ok("查询成功").fluentPut("data", data);
    }

    private JSONObject evaluations(Map<String, String> p) {
        List<String> types = Arrays.asList(text(p.get("evaluate_type")).split(","));
        String itemId = p.containsKey("item_id") ? p.get("item_id") : p.get("itemId");
        JSONArray found = new JSONArray();
        for (Object o : evaluations) {
            JSONObject evaluation = (JSONObject) o;
            if (matches(evaluation.getString("ITEM_ID"), itemId, false)
                    && matches(evaluation.getString("REGION_ID"), p.get("region_id"), false)
                    && (text(p.get("evaluate_type")).isEmpty() || types.contains(evaluation.getString("EVALUATE_TYPE")))) {
                found.add(evaluation);
            }
        }
        // the app reads state from a parsed HashMap and compares it with "1.0"
        return page(found, p).fluentPut("state", 1.0);
    }

    private JSONObject evaluate(JSONObject user, Map<String, String> p) {
        if (text(p.get("item_id")).isEmpty() || text(p.get("evaluate_content")).isEmpty()) {
            return result(0, "评价信息不完整").fluentPut("state", 0.0).fluentPut("total", 0.0);
        }
        JSONObject evaluation = new JSONObject(true);
        evaluation.put("ITEM_ID", p.get("item_id"));
        evaluation.put("ITEM_NAME", text(p.get("item_name")));
        evaluation.put("STAR_LEVEL", number(p.get("star_level"), 5));
        evaluation.put("EVALUATE_TYPE", text(p.get("evaluate_type")));
        evaluation.put("EVALUATE_CONTENT", p.get("evaluate_content"));
        evaluation.put("REGION_ID", text(p.get("region_id")));
        evaluation.put("DEPT_NAME", text(p.get("dept_name")));
        evaluation.put("USER_NAME", user.getString("NAME"));
        evaluation.put("CREATETIME", now());
        evaluations.add(evaluation);
        // the app reads total from a parsed HashMap and compares it with "1.0"
        return result(1, "评价成功").fluentPut("state", 1.0).fluentPut("total", 1.0);
    }

    private JSONObject sendCode(String token, String phone) {
        if (!phone.matches("1\\d{10}")) {
            return result(0, "手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        // the stand-in for the SMS gateway: the code is printed on the console
        System.out.println("[短信] 发往 " + phone + " 的验证码：" + code);
        pendingCodes.put(token, new String[]{phone, code});
        lastCodes.put(phone, code);
        return ok("验证码已发送");
    }

    private JSONObject register(String token, String username, String phone, String password) {
        if (username.isEmpty() || phone.isEmpty() || password.isEmpty()) {
            return result(0, "注册信息不完整");
        }
        if (!phone.equals(verifiedPhones.get(token))) {
            return result(0, "请先验证手机号");
        }
        if (users.containsKey(phone)) {
            return result(0, "该手机号已注册");
        }
        JSONObject user = new JSONObject(true);
        user.put("PHONE", phone);
        user.put("PASSWORD", md5(password));
        user.put("USERNAME", username);
        user.put("NAME", username);
        user.put("CARD_NO", "");
        user.put("EMAIL", "");
        user.put("ADDRESS", "");
        user.put("businesses", new JSONArray());
        user.put("favourites", new JSONArray());
        users.put(phone, user);
        return ok("注册成功");
    }

    /** New password comes as MD5; an empty old one is taken from a session whose phone passed verifyCode. */
    private JSONObject changePassword(String token, String oldPassword, String newPassword) {
        JSONObject user;
        if (oldPassword.isEmpty()) {
            user = users.get(verifiedPhones.get(token));
            if (user == null) {
                return result(0, "请先验证手机号");
            }
        } else {
            user = users.get(tokens.get(token));
            if (user == null) {
                return result(0, NOT_LOGGED_IN);
            }
            if (!oldPassword.equalsIgnoreCase(user.getString("PASSWORD"))) {
                return result(0, "原密码错误");
            }
        }
        if (newPassword.isEmpty()) {
            return result(0, "新密码不能为空");
        }
        user.put("PASSWORD", newPassword.toLowerCase());
        verifiedPhones.remove(token);
        return ok("密码设置成功");
    }

    private JSONObject addFavourite(JSONObject user, Map<String, String> p) {
        String itemId = text(p.get("sxid"));
        if (itemId.isEmpty()) {
            return result(0, "事项不存在");
        }
        JSONArray favourites = user.getJSONArray("favourites");
        for (Object o : favourites) {
            if (itemId.equals(((JSONObject) o).getString("SXID"))) {
                return ok("已收藏");
            }
        }
        JSONObject matter = matter(itemId);
        String name = text(p.get("sxmc"));
        if (matter != null) {
            name = matter.getString("ITEM_NAME");
        } else if (name.isEmpty() || "undefined".equals(name)) {
            name = text(p.get("sxbm"));
        }
        JSONObject favourite = new JSONObject(true);
        favourite.put("SXID", itemId);
        favourite.put("SXMC", name);
        favourite.put("SXBM", matter != null ? matter.getString("ITEM_CODE") : text(p.get("sxbm")));
        favourite.put("CREATETIME", now());
        favourites.add(favourite);
        return ok("收藏成功");
    }

    /** Stores each file (the JSON list in attachment, then any multipart files), answering their paths in order. */
    private JSONObject upload(JSONObject user, String attachment, List<Object[]> files) {
        List<Object[]> all = new ArrayList<>();
        if (!attachment.isEmpty()) {
            for (Object o : JSON.parseArray(attachment)) {
                JSONObject file = (JSONObject) o;
                String fullName = text(file.getString("fullName"));
                if (fullName.isEmpty()) {
                    fullName = text(file.getString("fileName")) + text(file.getString("fileType"));
                }
                all.add(new Object[]{null, fullName, content(text(file.getString("fileContent")))});
            }
        }
        all.addAll(files);
        if (all.isEmpty()) {
            return result(0, "未收到文件");
        }
        JSONArray paths = new JSONArray();
        for (Object[] file : all) {
            String path = "upload/" + user.getString("PHONE") + "/" + (++sequence) + "_" + file[1];
            uploads.put(path, (byte[]) file[2]);
            paths.add(new JSONObject().fluentPut("path", path));
        }
        return ok("上传成功").fluentPut("data", paths);
    }

    private JSONObject submit(JSONObject user, String data) {
        JSONObject form = data.isEmpty() ? null : JSON.parseObject(data);
        if (form == null || text(form.getString("itemId")).isEmpty()) {
            return result(0, "申报信息不完整");
        }
        JSONObject business = new JSONObject(true);
        business.put("ITEM_ID", form.getString("itemId"));
        business.put("ITEM_NAME", form.getString("itemName"));
        business.put("STATUS", "在办");
        business.put("APPLY_TIME", now());
        business.put("RECEIVE_NUM", "WH" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (++sequence));
        business.put("APPLICANT", form.getString("userName"));
        business.put("MATERIALS", form.getJSONArray("metail"));
        user.getJSONArray("businesses").add(business);
        return ok("提交成功").fluentPut("data", new JSONObject().fluentPut("RECEIVE_NUM", business.get("RECEIVE_NUM")));
    }

    /** A page of items as {state, message, total, data}; page counts from 1, no limit means all. */
    private static JSONObject page(JSONArray items, Map<String, String> p) {
        int limit = number(p.get("limit"), 0);
        int from = limit <= 0 ? 0 : Math.min(items.size(), (Math.max(number(p.get("page"), 1), 1) - 1) * limit);
        int to = limit <= 0 ? items.size() : Math.min(items.size(), from + limit);
        return ok("查询成功:" + items.size()).fluentPut("total", items.size())
                .fluentPut("data", new JSONArray(new ArrayList<>(items.subList(from, to))));
    }

    /** True when no filter is given; else equal, or containing it when contains is set. */
    private static boolean matches(String value, String filter, boolean contains) {
        String f = text(filter);
        return f.isEmpty() || value != null && (contains ? value.contains(f) : value.equals(f));
    }

    private static JSONObject ok(String message) {
        return result(1, message);
    }

    private static JSONObject result(int state, String message) {
        return new JSONObject(true).fluentPut("state", state).fluentPut("message", message);
    }

    private static String text(String s) {
        return s == null ? "" : s.trim();
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(text(s));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** File content as sent: Base64 (how fastjson writes a byte[]), or else the text itself. */
    private static byte[] content(String s) {
        try {
            return Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return s.getBytes(StandardCharsets.UTF_8);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Parameters from the query string and from a form or multipart body; files as {name, file name, bytes}. */
    private static void readParams(HttpExchange exchange, Map<String, String> params, List<Object[]> files)
            throws IOException {
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = readAll(in);
        }
        String type = text(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            readMultipart(body, boundary.group(1), params, files);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void decodeForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void readMultipart(byte[] body, String boundary, Map<String, String> params, List<Object[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int head = indexOf(body, headEnd, start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, head + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                params.put(name, new String(value, StandardCharsets.UTF_8));
            } else {
                files.add(new Object[]{name, fileName, value});
            }
            at = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
