package com.jaltano.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the SDK's backend (sign-in, SMS, account, billing, config and statistics
 * service), which cannot be had here. JDK only; it keeps everything in memory. Run alone with
 * {@code java stubs/com/jaltano/stub/BnStubServer.java PORT}, or start it in-process with
 * {@link #start(int)}, then point the SDK at it with the system property
 * {@code bn.api.host=http://127.0.0.1:PORT}. A second argument (or {@link #setPaySign(String)})
 * is the game's pay sign, the key of each request's sign.
 *
 * Every answer is {"status": int, "msg": str, "data": {...}}. A request whose sign is not md5 over
 * its sorted key=value pairs (sign left out) followed by the pay sign gets status 2. Billing
 * refuses an order id it never handed out and answers unpaid unless a caller sets
 * {@link #setPaid(boolean)}; statistics answer 200; SMS codes are logged, not sent.
 */
public class BnStubServer {
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> kicked = new HashSet<>();
    private final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private int nextUid = 10000;
    private int nextOrder = 1;
    private String initConfig = "{}";
    private String payType = "0";
    private boolean paid = false;
    private String paySign = "";

    private static final class User {
        String username, md5password, phone = "", token, uid, realName = "", realId = "";
    }

    private BnStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BnStubServer start(int port) throws IOException {
        return new BnStubServer(port);
    }

    public static void main(String[] args) throws IOException {
        BnStubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        if (args.length > 1) stub.setPaySign(args[1]);
        System.out.println("stub server on http://127.0.0.1:" + stub.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The data the init request answers with (an InitEntity as JSON). */
    public synchronized void setInitConfig(String json) {
        initConfig = json;
    }

    /** The pay type the pay switch answers ("1" = BN pay for a bound account). */
    public synchronized void setPayType(String type) {
        payType = type;
    }

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The game's pay sign (its YH_PAY_SIGN), which every request's sign is checked with. */
    public synchronized void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    /** The order handed out under this id (cp_order_id, amount, product_id, product_name), or null. */
    public synchronized Map<String, String> order(String orderId) {
        return orders.get(orderId);
    }

    public synchronized void kick(String uid) {
        kicked.add(uid);
    }

    /** The last code "sent" to this phone. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The form parameters of each request received on this path, oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, new ArrayList<Map<String, String>>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = form(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String answer;
        synchronized (this) {
            requests.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
            answer = signed(p) ? answer(path, p) : reply(2, "签名错误", null);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String path, Map<String, String> p) {
        switch (path) {
            case "/sdk/init":
                return reply(1, "", initConfig);
            case "/user/fast":
                return reply(1, "", obj("username", "bn" + (nextUid + random.nextInt(90000)), "password", digits(8)));
            case "/user/register":
                return register(p.get("username"), p.get("password"), "");
            case "/user/login": {
                User u = users.get(p.get("username"));
                if (u == null || !u.md5password.equals(p.get("password"))) return reply(2, "账号或密码错误", null);
                return signIn(u);
            }
            case "/user/token_login": {
                User u = users.get(p.get("username"));
                if (u == null || u.token == null || !u.token.equals(p.get("token"))) return reply(5, "登录已失效，请重新登录", null);
                return signIn(u);
            }
            case "/user/sms_send":
                return sendSms(p.get("phone"), p.get("type"));
            case "/user/sms_login": {
                if (!codeMatches(p)) return reply(2, "验证码错误", null);
                User u = byPhone(p.get("phone"));
                return u == null ? reply(5, "该手机号未注册", null) : signIn(u);
            }
            case "/user/sms_register": {
                if (!codeMatches(p)) return reply(2, "验证码错误", null);
                if (byPhone(p.get("phone")) != null) return reply(0, "该手机号已注册", null);
                return register("bn" + p.get("phone"), "", p.get("phone"));
            }
            case "/user/reset_password": {
                if (!codeMatches(p)) return reply(2, "验证码错误", null);
                User u = byPhone(p.get("phone"));
                if (u == null) return reply(0, "该手机号未绑定账号", null);
                u.md5password = p.get("password");
                return signIn(u);
            }
            case "/user/account_info":
            case "/user/bind_phone":
            case "/user/real_name":
                return account(path, p);
            case "/user/kick_check":
                return reply(1, "", "{\"kick\":" + (kicked.contains(p.get("uid")) ? 1 : 0) + "}");
            case "/pay/switch":
                return reply(1, "", obj("pay_type", payType));
            case "/pay/order": {
                String id = "BN" + (nextOrder++);
                Map<String, String> order = new HashMap<>();
                for (String key : new String[]{"cp_order_id", "amount", "product_id", "product_name"}) {
                    order.put(key, p.get(key));
                }
                orders.put(id, order);
                return reply(1, "", obj("order_id", id));
            }
            case "/pay/bn_pay":
                if (!orders.containsKey(p.get("order_id"))) return reply(0, "订单不存在", null);
                return paid ? reply(1, "支付成功", null) : reply(0, "订单未支付", null);
            case "/statistics/upload":
                return reply(200, "ok", null);
            case "/ysdk/info":
                return reply(1, "ok", "{}");
            default:
                return reply(404, "unknown api " + path, null);
        }
    }

    private String register(String username, String md5password, String phone) {
        if (username == null || username.isEmpty() || md5password == null || (md5password.isEmpty() && phone.isEmpty())) {
            return reply(2, "账号或密码不能为空", null);
        }
        if (users.containsKey(username)) return reply(2, "该账号已被注册", null);
        User u = new User();
        u.username = username;
        u.md5password = md5password;
        u.phone = phone;
        u.uid = String.valueOf(nextUid++);
        users.put(username, u);
        return signIn(u);
    }

    private String signIn(User u) {
        u.token = digits(16);
        return reply(1, "登录成功", obj("username", u.username, "phone", u.phone, "token", u.token, "authorize_code", u.uid));
    }

    private String sendSms(String phone, String type) {
        if (phone == null || !phone.matches("1\\d{10}")) return reply(0, "手机号格式错误", null);
        if ("smslogin".equals(type) && byPhone(phone) == null) return reply(5, "该手机号未注册", null);
        if ("reset".equals(type) && byPhone(phone) == null) return reply(0, "该手机号未绑定账号", null);
        String code = digits(6);
        smsCodes.put(phone, code);
        System.out.println("[stub] SMS code for " + phone + " (" + type + "): " + code);
        return reply(1, "验证码已发送", null);
    }

    private String account(String path, Map<String, String> p) {
        User u = null;
        for (User candidate : users.values()) {
            if (candidate.token != null && candidate.token.equals(p.get("token"))) u = candidate;
        }
        if (u == null) return reply(5, "登录已失效，请重新登录", null);
        if (path.equals("/user/bind_phone")) {
            if (!codeMatches(p)) return reply(2, "验证码错误", null);
            u.phone = p.get("phone");
        } else if (path.equals("/user/real_name")) {
            String id = p.getOrDefault("id_number", "");
            if (p.getOrDefault("name", "").isEmpty() || !id.matches("\\d{17}[\\dXx]")) return reply(0, "姓名或身份证号码错误", null);
            u.realName = p.get("name");
            u.realId = id;
        }
        return reply(1, path.equals("/user/account_info") ? "" : "操作成功",
                obj("tel_num", u.phone, "real_name", u.realName, "real_id", u.realId));
    }

    private boolean signed(Map<String, String> p) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(p).entrySet()) {
            if (!entry.getKey().equals("sign")) text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.append(paySign).toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).equals(p.get("sign"));
        } catch (Exception e) {
            return false;
        }
    }

    private boolean codeMatches(Map<String, String> p) {
        String code = smsCodes.get(p.get("phone"));
        return code != null && code.equals(p.get("code"));
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (!u.phone.isEmpty() && u.phone.equals(phone)) return u;
        }
        return null;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private static String reply(int status, String msg, String data) {
        return "{\"status\":" + status + ",\"msg\":" + quote(msg) + ",\"data\":" + (data == null ? "null" : data) + "}";
    }

    private static String obj(String... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(quote(kv[i])).append(':').append(quote(kv[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\');
            sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        Map<String, String> params = new HashMap<>();
        for (String pair : buffer.toString(StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }
}
