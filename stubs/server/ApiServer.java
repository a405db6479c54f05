// Stand-in for the app's server and the network portal (replacement written for tests and local runs; not the real service).
package server;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;
import javax.crypto.Cipher;
import javax.crypto.spec.*;

public class ApiServer {
    static class User {
        String password;
        int uid, own, today;
        boolean newsDone;
        LocalDate day = LocalDate.now();
    }

    public final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>(); // sessionId -> {user name, token}
    private int latest;
    private boolean portalLoggedIn;
    private HttpServer server;

    public static ApiServer start(int port, int latestVersionCode, String... users) {
        ApiServer s = new ApiServer();
        s.latest = latestVersionCode;
        for (String u : users) {
            User user = new User();
            int c = u.indexOf(':');
            user.password = u.substring(c + 1);
            user.uid = 1000 + s.users.size();
            s.users.put(u.substring(0, c), user);
        }
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.server.setExecutor(Executors.newFixedThreadPool(4));
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) {
        int version = 1;
        List<String> us = new ArrayList<>();
        for (int i = 1; i < args.length; i++) {
            if (args[i].startsWith("versionCode=")) version = Integer.parseInt(args[i].substring(12));
            else if (args[i].contains(":")) us.add(args[i]);
        }
        System.out.println("ApiServer on " + start(Integer.parseInt(args[0]), version, us.toArray(new String[0])).baseUrl());
    }

    static String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("AxWifiLoginKey16".getBytes("UTF-8"), "AES"),
                    new IvParameterSpec("1234567890123456".getBytes("UTF-8")));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
        return b.append('"').toString();
    }

    private static void parse(String s, Map<String, String> p) throws IOException {
        for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), URLDecoder.decode(i < 0 ? "" : kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes("UTF-8");
        if (type != null) ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static void json(HttpExchange ex, int code, String msg, String data) throws IOException {
        send(ex, 200, "application/json", "{\"code\":" + code + ",\"msg\":" + q(msg) + ",\"data\":" + data + "}");
    }

    private static void page(HttpExchange ex, String title, String body) throws IOException {
        send(ex, 200, "text/html", "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
    }

    // the user of live session sid if it belongs to uid (and has this token, unless token is null)
    private User session(String uid, String sid, String token) {
        String[] s = sid == null ? null : sessions.get(sid);
        User u = s == null ? null : users.get(s[0]);
        if (u == null || !String.valueOf(u.uid).equals(uid) || token != null && !token.equals(s[1])) return null;
        if (!u.day.equals(LocalDate.now())) { // new day: reset today's beans and the news task
            u.day = LocalDate.now();
            u.today = 0;
            u.newsDone = false;
        }
        return u;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        parse(body.hasNext() ? body.next() : "", p);
        String path = ex.getRequestURI().getPath(), base = baseUrl();
        String sid = p.getOrDefault("sn", p.get("sessionId")), no = null, msg = "", data = "null";
        User u = session(p.get("uid"), sid, path.equals("/flow") ? p.getOrDefault("token", "") : null);
        switch (path.matches("/news/\\d+") ? "/news/" : path) {
        case "/login":
            u = users.get(p.get("name"));
            if (u == null || !encrypt(u.password).equals(p.get("password"))) no = "用户名或密码错误";
            else {
                String token = UUID.randomUUID().toString();
                sessions.put(sid = UUID.randomUUID().toString(), new String[] {p.get("name"), token});
                data = "{\"uid\":" + u.uid + ",\"sessionId\":" + q(sid) + ",\"token\":" + q(token) + "}";
            }
            break;
        case "/logout":
            if (u != null) sessions.remove(sid);
            msg = "已退出";
            break;
        case "/version":
            if (latest > Integer.parseInt(p.getOrDefault("versionCode", "0")))
                data = "{\"version\":\"1." + latest + "\",\"versionCode\":" + latest + ",\"updateLog\":"
                        + q("修复了一些问题") + ",\"url\":" + q(base + "download") + "}";
            break;
        case "/flow":
            if (u != null) data = "{\"flow\":" + (100 + 10 * u.own) + "}";
            break;
        case "/quests":
            StringBuilder a = new StringBuilder("[");
            for (int i = 1, k = Integer.parseInt(p.getOrDefault("page", "0")) * 3 + 1; i <= 3; i++, k++)
                a.append(i > 1 ? "," : "").append("{\"positionId\":").append(k).append(",\"title\":")
                        .append(q("任务 " + k)).append(",\"url\":").append(q(base + "news/" + k)).append('}');
            data = a.append(']').toString();
            break;
        case "/task":
            String type = String.valueOf(p.get("type"));
            if (u != null && !type.matches("[59]")) no = "未知任务";
            else if (u != null) {
                int reward = type.equals("5") ? 2 : u.newsDone ? 0 : 10;
                u.newsDone |= type.equals("9");
                u.own += reward;
                u.today += reward;
                data = "{\"reward\":" + reward + "}";
            }
            break;
        case "/signin":
            if (u != null) data = "{\"ownBean\":" + u.own + ",\"todayBean\":" + u.today + ",\"newsDone\":" + u.newsDone + "}";
            break;
        case "/feedback":
            String f = p.get("contact") + ": " + p.get("content");
            if (p.getOrDefault("content", "").isEmpty()) no = "内容为空";
            else {
                feedback.add(f);
                System.out.println(f);
            }
            break;
        case "/news/":
            page(ex, "新闻 " + path.substring(6), "新闻正文");
            return;
        case "/http204":
            if (!portalLoggedIn) ex.getResponseHeaders().set("Location", base + "portal");
            send(ex, portalLoggedIn ? 204 : 302, null, "");
            return;
        case "/portal":
            page(ex, "上网认证", "<a href=\"" + base + "portal/login\">登录上网</a>");
            return;
        case "/portal/login":
            portalLoggedIn = true;
            page(ex, "认证成功", "已登录，可以上网");
            return;
        default:
            send(ex, 404, null, "");
            return;
        }
        if (u == null && path.matches("/(logout|flow|task|signin)")) no = "会话无效";
        json(ex, no == null ? 0 : 1, no == null ? msg : no, no == null ? data : "null");
    }
}
