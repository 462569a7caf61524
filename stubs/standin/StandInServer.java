/*
 * Answers the app's HTTP calls from one in-process server on a loopback port: handle routes each
 * path, reads the form body and the sid cookie, and replies with JSON holding ret 0 and data, or a
 * nonzero ret and msg. Registration and the first social sign-in create users in memory, and each
 * sign-in sets a new sid cookie. Like, like-list and comment requests must carry that cookie or
 * they get ret 2. Stats posts and comments go into public lists a test can read, and handle is
 * synchronized, so requests change this shared state one at a time.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's three servers (the news API, the stats server and the update server),
 * which can't be reached from here. It listens on the loopback address at a port chosen when it
 * starts; the app reaches it through the JVM's http.proxyHost/http.proxyPort (see useAsProxy), so
 * each request still names the original host. Its users, sessions, likes, comments and stats
 * records live in memory, and every answer is computed from the request and that state.
 */
public class StandInServer implements HttpHandler {
    public final List<Map<String, String>> statsRecords = new ArrayList<>();
    public final List<Map<String, String>> comments = new ArrayList<>();

    private final HashMap<String, User> users = new HashMap<>();
    private final HashMap<String, User> sessions = new HashMap<>();
    private final HttpServer server;
    private final int version;
    private final File apk;

    private static class User {
        int id;
        String username;
        String password;
        String nickname;
        String logo;
        final LinkedHashSet<String> likes = new LinkedHashSet<>();
    }

    /** Starts the server; its version endpoint names this version and this APK, which it serves. */
    public StandInServer(int version, File apk) throws IOException {
        this.version = version;
        this.apk = apk;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String host() {
        return server.getAddress().getAddress().getHostAddress();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's standard proxy setting, which the app's HTTP client follows, at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", host());
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/apk")) {
            send(exchange, 200, Files.readAllBytes(apk.toPath()));
            return;
        }

        Map<String, String> params = readForm(exchange.getRequestBody());
        User user = sessions.get(cookie(exchange, "sid"));
        JSONObject answer;
        try {
            switch (path) {
                case "/member/ajax_regist":
                    answer = register(params);
                    break;
                case "/member/ajax_login":
                    answer = login(exchange, users.get(params.get("username")), params.get("password"));
                    break;
                case "/member/third_party_login":
                    answer = login(exchange, socialUser(params), null);
                    break;
                case "/toutiao/collection":
                case "/toutiao/collectionlist":
                case "/toutiao/set_comment":
                    answer = user == null ? error(2, "请先登录") : member(path, user, params);
                    break;
                case "/ajax/channel_record/getparam":
                    statsRecords.add(params);
                    answer = ok(new JSONObject());
                    break;
                case "/apps/version/index/4":
                    answer = ok(new JSONObject().put("ver", new JSONObject().put("ver", version)
                            .put("url", "http://" + host() + ":" + port() + "/apk")));
                    break;
                default:
                    send(exchange, 404, new byte[0]);
                    return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, answer.toString().getBytes("UTF-8"));
    }

    private JSONObject register(Map<String, String> params) throws JSONException {
        String username = params.get("username");
        String password = params.get("password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return error(1, "请输入用户名和密码");
        }
        if (users.containsKey(username)) {
            return error(1, "用户名已存在");
        }
        User user = newUser(username, password, username, "");
        return ok(new JSONObject().put("id", String.valueOf(user.id)));
    }

    private JSONObject login(HttpExchange exchange, User user, String password) throws JSONException {
        if (user == null || (password != null && !password.equals(user.password))) {
            return error(1, "用户名或密码错误");
        }
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, user);
        exchange.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
        return ok(new JSONObject().put("id", String.valueOf(user.id)).put("username", user.username)
                .put("nickname", user.nickname).put("logo", user.logo));
    }

    // The social account is the pair type/open_id; it becomes a user the first time it signs in.
    private User socialUser(Map<String, String> params) {
        String type = params.get("type");
        String openId = params.get("open_id");
        if (type == null || openId == null) {
            return null;
        }
        String username = type + "_" + openId;
        User user = users.get(username);
        if (user == null) {
            user = newUser(username, null, params.get("nickname"), params.get("logo"));
        }
        return user;
    }

    private User newUser(String username, String password, String nickname, String logo) {
        User user = new User();
        user.id = users.size() + 1;
        user.username = username;
        user.password = password;
        user.nickname = nickname == null ? "" : nickname;
        user.logo = logo == null ? "" : logo;
        users.put(username, user);
        return user;
    }

    private JSONObject member(String path, User user, Map<String, String> params) throws JSONException {
        if (path.equals("/toutiao/collectionlist")) {
            JSONArray list = new JSONArray();
            for (String id : user.likes) {
                list.put(new JSONObject().put("id", id));
            }
            return ok(list);
        }
        String id = params.get(path.equals("/toutiao/collection") ? "content_id" : "id");
        if (id == null || id.isEmpty()) {
            return error(1, "内容不存在");
        }
        if (path.equals("/toutiao/collection")) {
            boolean liked = !user.likes.remove(id);
            if (liked) {
                user.likes.add(id);
            }
            return ok(new JSONObject().put("id", id).put("liked", liked));
        }
        String content = params.get("content");
        if (content == null || content.trim().isEmpty()) {
            return error(1, "评论内容为空");
        }
        HashMap<String, String> comment = new HashMap<>(params);
        comment.put("username", user.username);
        comments.add(comment);
        return ok(new JSONObject().put("id", String.valueOf(comments.size())));
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("ret", 0).put("data", data);
    }

    private static JSONObject error(int ret, String msg) throws JSONException {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }

    private static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static Map<String, String> readForm(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = body.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
