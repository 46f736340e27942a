/*
 * Stand-in for the app's HTTP server, for local runs and tests. It keeps all state in memory and
 * takes every figure, question and starting user from the class path resource /backend/data.json.
 * Each change to a user's figures (answer, withdrawal, WeChat bind, coin draw) sends a notification
 * to the push token the user signed in with (noticeId), through the push stand-in in the same JVM.
 * An answer's reply carries the user's star figures: one star to start and one more per right answer.
 */
package com.drabelix.officials.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.*;
import java.util.stream.Collectors;

public class StubBackend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Set<String> USER_PATHS = Set.of("/api/user/info", "/api/question/next",
            "/api/question/answer", "/api/withdraw/apply", "/api/user/bindWeixin", "/api/coin/draw",
            "/api/invite/info", "/api/invite/shareUrl");

    static class Version {
        int versionCode;
        String notes, file;
    }

    static class Question {
        int id, seq, difficulty;
        String question, optionA, optionB, answer;
    }

    static class User {
        int id, card, totalCard, gold, totalGold, rightNum, answerNum, progress, inviteUserId;
        String openId, unionId, nickName, headImgurl, token;
        transient String noticeId;
        /** Right answers in a row, up to the last one. */
        transient int rightInRow;
        boolean bindWeixin;
        double balance, totalAmount, withdrawAmount, answerAward, registerAward;
        transient Set<Integer> done = new HashSet<>();
        /** Questions shown to the user (any question dot): not served again, answered or not. */
        transient Set<Integer> seen = new HashSet<>();
        transient String lastDraw;
    }

    static class Withdrawal {
        int userId;
        double amount;
    }

    static class Data {
        String signKey;
        int startCards, drawCoins;
        double answerAward, newUserAward, inviteAward, childShare, preIncomePerChild;
        Version version;
        List<Question> questions;
        List<User> users;
        List<Withdrawal> withdrawals;
    }

    private final Data data;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<Map<String, String>> records = new ArrayList<>();
    private final HttpServer server;

    private StubBackend(int port) throws IOException {
        try (Reader reader = new InputStreamReader(resource("data.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, Data.class);
        }
        for (User u : data.users) {
            users.put(u.id, u);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static StubBackend start(int port) throws IOException {
        StubBackend backend = new StubBackend(port);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubBackend backend = start(Integer.getInteger("backend.port", 8090));
        System.out.println("Stub backend listening on http://127.0.0.1:" + backend.port());
    }

    private static InputStream resource(String name) {
        return StubBackend.class.getResourceAsStream("/backend/" + name);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/download/")) {
                String name = path.substring("/download/".length());
                InputStream in = name.equals(data.version.file) ? resource(name) : null;
                if (in == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    try (in) {
                        send(ex, 200, "application/octet-stream", in.readAllBytes());
                    }
                }
                return;
            }
            if (path.equals("/share")) {
                // The invite picture behind every share address (/share?inviter=N), a placeholder.
                try (InputStream in = resource("share.png")) {
                    send(ex, 200, "image/png", in.readAllBytes());
                }
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            String reply;
            try {
                Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
                if ("POST".equals(ex.getRequestMethod())) {
                    p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                }
                synchronized (this) {
                    User u = users.get(toInt(p.get("userId"), -1));
                    reply = u == null && USER_PATHS.contains(path) ? reply("404", "用户不存在", null)
                            : route(ex.getRequestMethod() + " " + path, u, p, base);
                }
            } catch (IllegalArgumentException e) {
                reply = reply("400", "请求参数有误", null);
            }
            send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
                    (reply == null ? reply("404", "not found", null) : reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private String route(String key, User u, Map<String, String> p, String base) {
        return switch (key) {
            case "POST /api/user/wechatLogin" -> login(p);
            case "GET /api/user/info" -> reply("200", "ok", u);
            case "GET /api/question/next" -> next(u);
            case "POST /api/question/answer" -> answer(u, p);
            case "POST /api/question/dot" -> dot(u, p);
            case "POST /api/device/access", "POST /api/monitor" -> record(key, p, "ok");
            case "GET /api/withdraw/rank" -> reply("200", "ok", users.values().stream()
                    .sorted(Comparator.comparingInt((User x) -> x.rightNum).reversed()
                            .thenComparing(Comparator.comparingDouble((User x) -> x.withdrawAmount).reversed()))
                    .map(x -> obj("nickName", x.nickName, "headImgurl", x.headImgurl,
                            "rightNum", x.rightNum, "withdrawAmount", x.withdrawAmount))
                    .collect(Collectors.toList()));
            case "GET /api/withdraw/marquee" -> marquee();
            case "POST /api/withdraw/apply" -> withdraw(u, p);
            case "POST /api/user/bindWeixin" -> bind(u, p);
            case "POST /api/coin/draw" -> draw(u);
            case "POST /api/feedback" -> blank(p.get("content")) || blank(p.get("contact"))
                    ? reply("400", "请填写反馈内容和联系方式", null) : record(key, p, "感谢您的反馈");
            case "GET /api/invite/info" -> invite(u);
            case "GET /api/invite/shareUrl" -> reply("200", "ok", obj("shareUrl", base + "/share?inviter=" + u.id));
            case "GET /api/app/version" -> data.version.versionCode > toInt(p.get("versionCode"), 0)
                    ? reply("200", "发现新版本", obj("notes", data.version.notes,
                            "downloadUrl", base + "/download/" + data.version.file))
                    : reply("204", "已经是最新版本", null);
            default -> null;
        };
    }

    private String login(Map<String, String> p) {
        String text = p.getOrDefault("channel", "null") + p.getOrDefault("version", "null")
                + p.getOrDefault("openId", "null") + p.getOrDefault("noticeId", "null") + data.signKey;
        if (!md5(text).equalsIgnoreCase(p.getOrDefault("sign", ""))) {
            return reply("403", "签名校验失败", null);
        }
        String openId = p.get("openId");
        if (blank(openId) || "null".equals(openId)) {
            return reply("400", "缺少openId", null);
        }
        User u = users.values().stream().filter(x -> openId.equals(x.openId)).findFirst().orElse(null);
        boolean isNew = u == null;
        if (isNew) {
            u = new User();
            u.id = users.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
            u.openId = openId;
            u.unionId = p.get("unionId");
            u.nickName = p.get("nickName");
            u.headImgurl = p.get("avatarUrl");
            u.card = u.totalCard = data.startCards;
            u.balance = u.registerAward = data.newUserAward;
            users.put(u.id, u);
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.noticeId = p.get("noticeId");
        return reply("200", "登录成功", obj("userId", "" + u.id, "token", u.token, "isNew", isNew,
                "newerAward", isNew ? data.newUserAward : 0.0, "headImgurl", u.headImgurl));
    }

    private String next(User u) {
        for (Question q : data.questions) {
            if (!u.done.contains(q.id) && !u.seen.contains(q.id)) {
                return reply("200", "ok", obj("id", q.id, "seq", q.seq, "question", q.question,
                        "optionA", q.optionA, "optionB", q.optionB, "difficulty", q.difficulty));
            }
        }
        return reply("204", "题目已经答完了，请稍后再来", null);
    }

    private String answer(User u, Map<String, String> p) {
        int qid = toInt(p.get("questionId"), -1);
        Question q = data.questions.stream().filter(x -> x.id == qid).findFirst().orElse(null);
        if (q == null) {
            return reply("404", "题目不存在", null);
        }
        if (u.done.contains(q.id)) {
            return reply("409", "这道题已经答过了", null);
        }
        if (u.card < 1) {
            return reply("402", "答题卡不足", null);
        }
        u.card--;
        u.done.add(q.id);
        u.answerNum++;
        boolean right = q.answer.equalsIgnoreCase(p.getOrDefault("option", ""));
        if (right) {
            u.rightNum++;
            u.balance = money(u.balance + data.answerAward);
            u.answerAward = money(u.answerAward + data.answerAward);
        }
        u.progress = Math.min(100, u.rightNum * 100 / u.answerNum);
        u.rightInRow = right ? u.rightInRow + 1 : 0;
        sendNotice(u, "答题结果");
        Object stars = obj("userId", "" + u.id, "starNum", 1 + u.rightNum, "rightNum", u.rightNum,
                "errorNum", u.answerNum - u.rightNum, "continunRightNum", u.rightInRow);
        return right ? reply("200", "回答正确", stars) : reply("202", "回答错误", stars);
    }

    private String dot(User u, Map<String, String> p) {
        if (u != null) {
            u.seen.add(toInt(p.get("questionId"), -1));
        }
        return record("POST /api/question/dot", p, "ok");
    }

    private String marquee() {
        List<Object> list = new ArrayList<>();
        for (int i = data.withdrawals.size() - 1; i >= 0 && list.size() < 10; i--) {
            Withdrawal w = data.withdrawals.get(i);
            User u = users.get(w.userId);
            list.add(obj("name", u != null ? u.nickName : "用户" + w.userId, "desc", "成功提现" + plain(w.amount) + "元"));
        }
        return reply("200", "ok", list);
    }

    private String withdraw(User u, Map<String, String> p) {
        double amount = toDouble(p.get("amount"));
        if (!(amount > 0 && amount < 1e9)) {
            return reply("400", "提现金额有误", null);
        }
        if (!u.bindWeixin) {
            return reply("403", "请先绑定微信", null);
        }
        if (u.balance < amount) {
            return reply("402", "余额不足", null);
        }
        u.balance = money(u.balance - amount);
        u.withdrawAmount = money(u.withdrawAmount + amount);
        u.totalAmount = money(u.totalAmount + amount);
        Withdrawal w = new Withdrawal();
        w.userId = u.id;
        w.amount = amount;
        data.withdrawals.add(w);
        sendNotice(u, "提现申请已提交");
        return reply("200", "提现申请已提交", null);
    }

    private String bind(User u, Map<String, String> p) {
        u.bindWeixin = true;
        u.nickName = given(p.get("nickName"), u.nickName);
        u.headImgurl = given(p.get("headImgurl"), u.headImgurl);
        u.unionId = given(p.get("unionId"), u.unionId);
        sendNotice(u, "微信绑定成功");
        return record("POST /api/user/bindWeixin", p, "绑定成功");
    }

    private String draw(User u) {
        String today = LocalDate.now().toString();
        if (today.equals(u.lastDraw)) {
            return reply("204", "今天已经抽过了，明天再来", null);
        }
        u.lastDraw = today;
        u.gold += data.drawCoins;
        u.totalGold += data.drawCoins;
        sendNotice(u, "抽奖获得金币");
        return reply("200", "ok", obj("coin", data.drawCoins));
    }

    private String invite(User u) {
        List<Object> childs = new ArrayList<>();
        double income = 0;
        for (User c : users.values()) {
            if (c.inviteUserId == u.id) {
                double amount = money(c.rightNum * data.childShare);
                income += amount;
                childs.add(obj("amount", amount, "headImgurl", c.headImgurl, "nickName", c.nickName, "rightNum", c.rightNum));
            }
        }
        return reply("200", "ok", obj("balance", u.balance, "childNums", childs.size(), "inviteAward", data.inviteAward,
                "inviteIncome", money(income), "preIncome", money(childs.size() * data.preIncomePerChild), "childs", childs));
    }

    private static void sendNotice(User u, String title) {
        UMessage msg = new UMessage();
        msg.title = title;
        msg.text = "账户信息已更新";
        PushAgent.push(u.noticeId, msg);
    }

    private String record(String key, Map<String, String> p, String message) {
        Map<String, String> r = new LinkedHashMap<>(p);
        r.put("_path", key);
        records.add(r);
        return reply("200", message, null);
    }

    private static String reply(String code, String message, Object data) {
        return GSON.toJson(obj("code", code, "message", message, "data", data));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String given(String value, String old) {
        return blank(value) || "null".equals(value) ? old : value;
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String plain(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
