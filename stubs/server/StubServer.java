// Stands in for the app's own server (https://api.example/api/v1.0 and v2.0, https://cdn.example's
// city file, https://osscdn.example's advert config, and the images and web games' pages and files,
// whose URLs it hands out at its own origin): an in-memory server on 127.0.0.1, seeded
// from data.json, that the app reaches through the system property server.origin.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    private static final int PER_PAGE = 5;
    private static final String OSS = "https://osscdn.example";
    private static final Pattern BY_ID = Pattern.compile("student/(lesson|game)/(\\d+)/get");
    private static StubServer instance;

    public final String origin;
    private final HttpServer http;
    private final Random random = new Random();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JSONObject db;
    private int nextId;

    /** The one server of this JVM, started and seeded on first use; sets server.origin. */
    public static synchronized StubServer get() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("server.origin", instance.origin);
        return instance;
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin = "http://127.0.0.1:" + http.getAddress().getPort();
        reset();
        http.createContext("/", this::handle);
        http.start();
        System.out.println("[server] listening on " + origin);
    }

    /** Drops all state and seeds it again from data.json, whose image URLs it serves at its own origin. */
    public synchronized void reset() {
        try (InputStream in = StubServer.class.getResourceAsStream("/data.json")) {
            db = new JSONObject(new String(read(in), StandardCharsets.UTF_8).replace(OSS + "/image/", origin + "/image/"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        tokens.clear();
        sms.clear();
        files.clear();
        for (String url : urls(db, new ArrayList<>())) {
            if (url.startsWith(origin + "/image/")) files.put(url.substring(origin.length()), image(url));
        }
        nextId = 1000;
    }

    /** Switches the advert of the config file on or off. */
    public synchronized void advert(boolean enabled) {
        try {
            db.getJSONObject("advert").put("advert_enable", enabled ? 1 : 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    /** Logs the account of this phone in, as student/login does, and returns the new token. */
    public synchronized String token(String phone) {
        return issue(find("users", "cellphone", phone));
    }

    /** The profile of the account with this phone as the server answers it, or null. */
    public synchronized JSONObject user(String phone) {
        JSONObject u = find("users", "cellphone", phone);
        return u == null ? null : profile(u);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            synchronized (this) {
                if ("GET".equals(ex.getRequestMethod())) {
                    if (path.equals("/cityAndroid.json")) {
                        out = db.getJSONArray("cities").toString().getBytes(StandardCharsets.UTF_8);
                    } else if (path.equals("/image/ad/app_advert_config.json")) {
                        out = db.getJSONObject("advert").toString().getBytes(StandardCharsets.UTF_8);
                    } else if (db.getJSONObject("game_files").has(path)) {
                        out = db.getJSONObject("game_files").getString(path).getBytes(StandardCharsets.UTF_8);
                        type = "application/octet-stream";
                    } else if (files.containsKey(path)) {
                        out = files.get(path);
                        type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                    } else {
                        throw new Fail(404, "Not Found");
                    }
                } else {
                    Matcher m = Pattern.compile("/api/v(1|2)\\.0/(.+)").matcher(path);
                    if (!m.matches()) throw new Fail(404, "接口不存在");
                    byte[] body = read(ex.getRequestBody());
                    JSONObject q = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
                    JSONObject res = route(m.group(2), q);
                    if (res == null) throw new Fail(404, "接口不存在");
                    out = res.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Fail f) {
            status = f.code == 404 ? 404 : 200;
            out = reply(f.code, f.getMessage(), f.data).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = reply(500, String.valueOf(e), null).toString().getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[server] " + ex.getRequestMethod() + " " + path + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject route(String p, JSONObject q) throws JSONException {
        Matcher m = BY_ID.matcher(p);
        if (m.matches()) {
            int id = Integer.parseInt(m.group(2));
            return m.group(1).equals("lesson") ? ok(lesson(me(q), id)) : ok(game(me(q), id));
        }
        switch (p) {
            case "currentUser":
                return ok(profile(me(q)));
            case "update_token": {
                JSONObject u = me(q);
                tokens.remove(q.optString("token"));
                return ok(session(u));
            }
            case "student/cellphone/valid":
                if (find("users", "cellphone", q.optString("cellphone")) != null) throw new Fail("该手机号已注册");
                return ok(null);
            case "send/verification": {
                // The slider check here only needs these four fields to be present and non-empty.
                // Their values are not verified with the captcha service, unlike the real server's
                // check.
                for (String k : new String[]{"sessionId", "sig", "token", "scene"}) {
                    if (q.optString(k).isEmpty()) throw new Fail("请先完成滑动验证");
                }
                String phone = phone(q);
                // The code is never sent as a text message, unlike the real server's. It is only
                // kept per phone, where code() checks it and smsCode() reads it back, and printed
                // to standard output.
                String code = String.valueOf(100000 + random.nextInt(900000));
                sms.put(phone, code);
                System.out.println("[server] SMS to " + phone + ": 您的验证码是" + code);
                return ok("发送成功", null);
            }
            case "student/valid/code":
                if (!q.optString("code").equals(sms.get(q.optString("cellphone")))) throw new Fail("验证码错误");
                return ok(null);
            case "student/register": {
                String phone = phone(q);
                if (find("users", "cellphone", phone) != null) throw new Fail("该手机号已注册");
                String pwd = password(q);
                code(q);
                JSONObject u = new JSONObject().put("id", nextId++).put("cellphone", phone).put("password", pwd)
                        .put("name", "").put("sex", "").put("grade", 0).put("semester", 0).put("school_id", 0)
                        .put("class_id", 0).put("avatar", origin + "/image/avatar/default.png").put("watched", new JSONArray())
                        .put("scores", new JSONObject()).put("progress", new JSONObject());
                db.getJSONArray("users").put(u);
                return ok("注册成功", session(u));
            }
            case "student/login": {
                JSONObject u = find("users", "cellphone", q.optString("cellphone"));
                if (u == null || !u.optString("password").equals(q.optString("password"))) throw new Fail("手机号或密码错误");
                return ok("登录成功", session(u));
            }
            case "student/reset_password": {
                JSONObject u = find("users", "cellphone", q.optString("cellphone"));
                if (u == null) throw new Fail("该手机号未注册");
                String pwd = password(q);
                code(q);
                u.put("password", pwd);
                tokens.values().removeAll(Collections.singleton(u.getInt("id")));
                return ok("密码修改成功", null);
            }
            case "student/password/valid":
                if (!me(q).optString("password").equals(q.optString("password"))) throw new Fail("密码错误");
                return ok(null);
            case "student/cellphone/update": {
                JSONObject u = me(q);
                String phone = phone(q);
                if (find("users", "cellphone", phone) != null) throw new Fail("该手机号已注册");
                code(q);
                u.put("cellphone", phone);
                return ok("修改成功", profile(u));
            }
            case "student/update":
            case "student/school/add":
                return update(me(q), q);
            case "student/avatar/upload": {
                JSONObject u = me(q);
                byte[] image = Base64.getMimeDecoder().decode(q.optString("file"));
                if (image.length == 0) throw new Fail("图片不能为空");
                String path = "/avatar/" + u.getInt("id") + "-" + nextId++ + ".jpg";
                files.put(path, image);
                u.put("avatar", origin + path);
                return ok("上传成功", new JSONObject().put("avatar", origin + path));
            }
            case "school/all": {
                JSONArray data = new JSONArray();
                for (JSONObject s : list("schools")) {
                    if (s.getInt("code") == q.optInt("code")) data.put(new JSONObject().put("id", s.getInt("id")).put("name", s.getString("name")));
                }
                return ok(data);
            }
            case "student/class/valid": {
                JSONObject c = find("classes", "code", q.optString("code"));
                if (c == null) throw new Fail("班级不存在");
                return ok(new JSONObject().put("id", c.getInt("id")).put("code", c.getString("code")).put("name", c.getString("name"))
                        .put("grade", c.getInt("grade")).put("teacher_name", c.getString("teacher_name"))
                        .put("teacher_avatar", c.getString("teacher_avatar")).put("school", find("schools", "id", c.getInt("school_id")).getString("name")));
            }
            case "student/lesson/all": {
                me(q);
                int type = q.optInt("type", 7);
                Map<String, JSONArray> units = new LinkedHashMap<>();
                for (JSONObject l : list("lessons")) {
                    if (type != 7 && l.getInt("grade") != type) continue;
                    if (!units.containsKey(l.getString("unit_name"))) units.put(l.getString("unit_name"), new JSONArray());
                    units.get(l.getString("unit_name")).put(brief(l));
                }
                JSONArray data = new JSONArray();
                for (Map.Entry<String, JSONArray> e : units.entrySet()) {
                    data.put(new JSONObject().put("unit_name", e.getKey()).put("lesson", e.getValue()));
                }
                return ok(data);
            }
            case "student/lesson/update": {
                JSONObject u = me(q);
                JSONObject l = lesson(q.optInt("lesson_id"));
                u.getJSONObject("progress").put(String.valueOf(l.getInt("id")),
                        new JSONObject().put("completed", q.optBoolean("completed")).put("serious", q.optBoolean("serious")));
                return ok(null);
            }
            case "student/lesson/like/update": {
                JSONObject u = me(q);
                JSONArray likes = lesson(q.optInt("lesson_id")).getJSONArray("likes");
                int at = indexOf(likes, u.getInt("id"));
                if (q.optBoolean("like") && at < 0) likes.put(u.getInt("id"));
                if (!q.optBoolean("like") && at >= 0) likes.remove(at);
                return ok(new JSONObject().put("like", q.optBoolean("like")).put("total_like", likes.length()));
            }
            case "student/lesson/comment/add": {
                JSONObject u = me(q);
                lesson(q.optInt("lesson_id"));
                JSONObject c = new JSONObject().put("comment_id", nextId++).put("lesson_id", q.optInt("lesson_id"))
                        .put("user_id", u.getInt("id")).put("content", content(q))
                        .put("created_time", System.currentTimeMillis() / 1000).put("reply", new JSONArray());
                db.getJSONArray("comments").put(c);
                return ok("评论成功", comment(c));
            }
            case "student/lesson/comment/reply/add": {
                JSONObject u = me(q);
                JSONObject c = find("comments", "comment_id", q.optInt("comment_id"));
                if (c == null) throw new Fail("评论不存在");
                JSONObject r = new JSONObject().put("user_id", u.getInt("id")).put("content", content(q));
                c.getJSONArray("reply").put(r);
                return ok("回复成功", new JSONObject().put("name", u.getString("name")).put("content", r.getString("content")));
            }
            case "student/lesson/comment/get": {
                me(q);
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject c : list("comments")) {
                    if (c.getInt("lesson_id") == q.optInt("id")) items.add(0, comment(c));
                }
                return ok(page(items, q.optInt("page", 1), PER_PAGE));
            }
            case "video/playauth": {
                JSONObject u = me(q);
                JSONObject v = video("aliyun_video_id", q.optString("aliyun_video_id"));
                String auth = new JSONObject().put("vid", v.getString("aliyun_video_id")).put("user", u.getInt("id"))
                        .put("expire", System.currentTimeMillis() / 1000 + 3600).toString();
                return ok(new JSONObject().put("play_auth", Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8))));
            }
            case "student/video/add": {
                JSONObject u = me(q);
                JSONObject v = video("id", q.optInt("video_id"));
                v.put("play_sum", v.getInt("play_sum") + 1);
                if (indexOf(u.getJSONArray("watched"), v.getInt("id")) < 0) u.getJSONArray("watched").put(v.getInt("id"));
                return ok(new JSONObject().put("video_watched", u.getJSONArray("watched").length()));
            }
            case "student/video/all": {
                me(q);
                int grade = q.optInt("grade", 0);
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject v : list("videos")) {
                    if (v.getInt("video_type") == q.optInt("video_type") && (grade <= 0 || v.getInt("grade") == grade)) items.add(v);
                }
                return ok(page(items, q.optInt("page", 1), PER_PAGE));
            }
            case "student/game/get": {
                me(q);
                JSONArray data = new JSONArray();
                for (JSONObject g : list("games")) {
                    if (q.optInt("grade", 0) > 0 && g.getInt("grade") != q.optInt("grade")) continue;
                    List<Integer> players = new ArrayList<>();
                    for (JSONObject r : list("records")) {
                        if (r.getInt("game_id") == g.getInt("id") && !players.contains(r.getInt("user_id"))) players.add(r.getInt("user_id"));
                    }
                    data.put(new JSONObject().put("id", g.getInt("id")).put("name", g.getString("name")).put("image", g.getString("image"))
                            .put("url", origin + g.getString("url")).put("playNumber", players.size()));
                }
                return ok(data);
            }
            case "student/game/add": {
                JSONObject u = me(q);
                JSONObject g = gameOf(q.optInt("game_id"));
                JSONObject s = q.optJSONObject("detailed_state");
                int d = s == null ? 0 : s.optInt("difficulty");
                if (d < 1 || d > g.getInt("modes")) throw new Fail("难度不存在");
                JSONObject r = record(u, g, d);
                if (r == null) {
                    r = new JSONObject().put("user_id", u.getInt("id")).put("game_id", g.getInt("id")).put("difficulty", d)
                            .put("highest_score", 0).put("pass", false).put("unlock", false);
                    db.getJSONArray("records").put(r);
                }
                r.put("highest_score", Math.max(r.getInt("highest_score"), s.optInt("highest_score")));
                r.put("pass", r.getBoolean("pass") || s.optBoolean("pass"));
                r.put("unlock", r.getBoolean("unlock") || s.optBoolean("unlock"));
                return ok(state(u, g, d));
            }
            case "student/game/ranking": {
                me(q);
                JSONObject g = gameOf(q.optInt("game_id"));
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject r : ranking(g, q.optInt("difficulty"))) {
                    JSONObject u = find("users", "id", r.getInt("user_id"));
                    items.add(new JSONObject().put("rank", items.size() + 1).put("name", u.getString("name")).put("avatar", u.getString("avatar"))
                            .put("school_name", profile(u).getString("school_name")).put("highest_score", r.getInt("highest_score")));
                }
                JSONObject data = page(items, q.optInt("page", 1), q.optInt("per_page", 20));
                return ok(data.put("user", data.remove("items")));
            }
            case "student/homework/all": {
                JSONObject u = me(q);
                if (u.getInt("class_id") == 0) {
                    throw new Fail(1006, "您还没有加入班级", new JSONObject().put("items", new JSONArray()).put("next", false));
                }
                List<JSONObject> mates = new ArrayList<>();
                for (JSONObject o : list("users")) {
                    if (o.getInt("class_id") == u.getInt("class_id")) mates.add(o);
                }
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject h : list("homework")) {
                    if (h.getInt("class_id") != u.getInt("class_id")) continue;
                    int done = 0;
                    for (JSONObject o : mates) {
                        if (o.getJSONObject("scores").has("h" + h.getInt("id"))) done++;
                    }
                    items.add(0, new JSONObject(h.toString()).put("score", u.getJSONObject("scores").optInt("h" + h.getInt("id"), -1))
                            .put("completed_classmate", done).put("classmate_number", mates.size()));
                }
                return ok(page(items, q.optInt("page", 1), PER_PAGE));
            }
            case "student/homework/submit": {
                // Posted by the homework page through the app's readyForFetch bridge.
                JSONObject u = me(q);
                String key;
                if (q.optInt("homework_id") > 0) {
                    JSONObject h = find("homework", "id", q.optInt("homework_id"));
                    if (h == null || h.getInt("class_id") != u.getInt("class_id")) throw new Fail("作业不存在");
                    key = "h" + h.getInt("id");
                } else {
                    key = "l" + lesson(q.optInt("lesson_id")).getInt("id");
                }
                if (!q.has("score")) throw new Fail("缺少分数");
                u.getJSONObject("scores").put(key, q.getInt("score"));
                return ok("提交成功", new JSONObject().put("score", q.getInt("score")));
            }
            default:
                return null;
        }
    }

    private JSONObject update(JSONObject u, JSONObject q) throws JSONException {
        String msgs = "修改成功";
        if (q.has("name") && q.optString("name").trim().isEmpty()) throw new Fail("姓名不能为空");
        if (q.has("school_id")) {
            JSONObject s = find("schools", "id", q.optInt("school_id"));
            if (s == null) throw new Fail("学校不存在");
            JSONObject c = find("classes", "id", u.getInt("class_id"));
            if (c != null && c.getInt("school_id") != s.getInt("id")) u.put("class_id", 0);
        }
        for (String k : new String[]{"name", "sex", "grade", "semester", "school_id"}) {
            if (q.has(k)) u.put(k, q.get(k));
        }
        if (q.has("class_code")) {
            JSONObject c = find("classes", "code", q.optString("class_code"));
            if (c == null) throw new Fail("班级不存在");
            u.put("class_id", c.getInt("id")).put("school_id", c.getInt("school_id")).put("grade", c.getInt("grade"));
            msgs = "加入班级成功";
        }
        return ok(msgs, profile(u));
    }

    private JSONObject profile(JSONObject u) {
        try {
            JSONObject s = find("schools", "id", u.getInt("school_id"));
            JSONObject c = find("classes", "id", u.getInt("class_id"));
            List<Integer> games = new ArrayList<>();
            for (JSONObject r : list("records")) {
                if (r.getInt("user_id") == u.getInt("id") && !games.contains(r.getInt("game_id"))) games.add(r.getInt("game_id"));
            }
            JSONObject p = new JSONObject();
            for (String k : new String[]{"id", "cellphone", "name", "sex", "grade", "semester", "avatar", "school_id", "class_id"}) {
                p.put(k, u.get(k));
            }
            return p.put("school_name", s == null ? "" : s.getString("name")).put("class_name", c == null ? "" : c.getString("name"))
                    .put("activation", u.getString("name").isEmpty() || s == null ? 0 : 1)
                    .put("game_played", games.size()).put("video_watched", u.getJSONArray("watched").length());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String issue(JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.optInt("id"));
        return token;
    }

    private JSONObject session(JSONObject u) throws JSONException {
        return profile(u).put("token", issue(u)).put("expire_time", System.currentTimeMillis() / 1000 + 30 * 24 * 3600);
    }

    private JSONObject me(JSONObject q) {
        Integer id = tokens.get(q.optString("token"));
        if (id == null) throw new Fail("登录已失效，请重新登录");
        return find("users", "id", id);
    }

    private String phone(JSONObject q) {
        String phone = q.optString("cellphone");
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        return phone;
    }

    private String password(JSONObject q) {
        String pwd = q.optString("password");
        if (pwd.length() < 6 || pwd.length() > 20) throw new Fail("密码长度应为6-20位");
        return pwd;
    }

    private void code(JSONObject q) {
        String phone = q.optString("cellphone");
        if (sms.get(phone) == null || !sms.get(phone).equals(q.optString("code"))) throw new Fail("验证码错误");
        sms.remove(phone);
    }

    private String content(JSONObject q) {
        String content = q.optString("content").trim();
        if (content.isEmpty()) throw new Fail("内容不能为空");
        return content;
    }

    private JSONObject lesson(int id) {
        JSONObject l = find("lessons", "id", id);
        if (l == null) throw new Fail("课程不存在");
        return l;
    }

    private JSONObject brief(JSONObject l) throws JSONException {
        return new JSONObject().put("id", l.getInt("id")).put("name", l.getString("name"))
                .put("image", l.getString("image")).put("knowledge", l.getString("knowledge"));
    }

    private JSONObject lesson(JSONObject u, int id) throws JSONException {
        JSONObject l = lesson(id);
        JSONArray games = new JSONArray(), recommend = new JSONArray();
        for (int i = 0; i < l.getJSONArray("games").length(); i++) {
            JSONObject g = gameOf(l.getJSONArray("games").getInt(i));
            games.put(new JSONObject().put("id", g.getInt("id")).put("name", g.getString("name"))
                    .put("image", g.getString("image")).put("url", origin + g.getString("url")));
        }
        for (int i = 0; i < l.getJSONArray("recommend").length(); i++) {
            recommend.put(brief(lesson(l.getJSONArray("recommend").getInt(i))));
        }
        int comments = 0;
        for (JSONObject c : list("comments")) {
            if (c.getInt("lesson_id") == id) comments++;
        }
        JSONObject progress = u.getJSONObject("progress").optJSONObject(String.valueOf(id));
        JSONObject data = new JSONObject().put("lesson_id", id).put("name", l.getString("name")).put("knowledge", l.getString("knowledge"))
                .put("serious", progress != null && progress.optBoolean("serious"))
                .put("total_like", l.getJSONArray("likes").length()).put("like", indexOf(l.getJSONArray("likes"), u.getInt("id")) >= 0)
                .put("comment_number", comments).put("videos", l.getJSONArray("videos")).put("offline_videos", l.getJSONArray("offline_videos"))
                .put("game", games).put("recommend_lessons", recommend).put("chosen_homework_list", l.getJSONArray("homework"));
        if (u.getJSONObject("scores").has("l" + id)) data.put("score", u.getJSONObject("scores").getInt("l" + id));
        return data;
    }

    private JSONObject gameOf(int id) {
        JSONObject g = find("games", "id", id);
        if (g == null) throw new Fail("游戏不存在");
        return g;
    }

    private JSONObject game(JSONObject u, int id) throws JSONException {
        JSONObject g = gameOf(id);
        JSONArray modes = new JSONArray();
        for (int d = 1; d <= g.getInt("modes"); d++) {
            modes.put(state(u, g, d));
        }
        return new JSONObject().put("id", id).put("name", g.getString("name")).put("detailed_state", modes);
    }

    private JSONObject state(JSONObject u, JSONObject g, int d) throws JSONException {
        JSONObject r = record(u, g, d), before = record(u, g, d - 1);
        int rank = 0;
        List<JSONObject> ranking = ranking(g, d);
        for (int i = 0; i < ranking.size(); i++) {
            if (ranking.get(i) == r) rank = i + 1;
        }
        return new JSONObject().put("difficulty", d).put("highest_score", r == null ? 0 : r.getInt("highest_score"))
                .put("pass", r != null && r.getBoolean("pass"))
                .put("unlock", d == 1 || r != null && r.getBoolean("unlock") || before != null && before.getBoolean("pass"))
                .put("rank", rank);
    }

    private JSONObject record(JSONObject u, JSONObject g, int d) throws JSONException {
        for (JSONObject r : list("records")) {
            if (r.getInt("user_id") == u.getInt("id") && r.getInt("game_id") == g.getInt("id") && r.getInt("difficulty") == d) return r;
        }
        return null;
    }

    private List<JSONObject> ranking(JSONObject g, int d) throws JSONException {
        List<JSONObject> ranking = new ArrayList<>();
        for (JSONObject r : list("records")) {
            if (r.getInt("game_id") == g.getInt("id") && r.getInt("difficulty") == d) ranking.add(r);
        }
        ranking.sort((a, b) -> b.optInt("highest_score") - a.optInt("highest_score"));
        return ranking;
    }

    private JSONObject video(String field, Object value) {
        List<JSONObject> all = list("videos");
        for (JSONObject l : list("lessons")) {
            for (String k : new String[]{"videos", "offline_videos"}) {
                for (int i = 0; i < l.optJSONArray(k).length(); i++) all.add(l.optJSONArray(k).optJSONObject(i));
            }
        }
        for (JSONObject v : all) {
            if (v.optString(field).equals(String.valueOf(value))) return v;
        }
        throw new Fail("视频不存在");
    }

    private JSONObject comment(JSONObject c) throws JSONException {
        JSONObject u = find("users", "id", c.getInt("user_id"));
        JSONArray replies = new JSONArray();
        JSONArray all = c.getJSONArray("reply");
        for (int i = all.length() - 1; i >= 0; i--) {
            replies.put(new JSONObject().put("name", find("users", "id", all.getJSONObject(i).getInt("user_id")).getString("name"))
                    .put("content", all.getJSONObject(i).getString("content")));
        }
        return new JSONObject().put("comment_id", c.getInt("comment_id")).put("name", u.getString("name")).put("avatar", u.getString("avatar"))
                .put("content", c.getString("content")).put("created_time", c.getLong("created_time")).put("reply", replies);
    }

    /** The image hosted at a seeded URL: a PNG of a colour of its own. */
    private static byte[] image(String url) {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(url.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static List<String> urls(Object value, List<String> out) {
        if (value instanceof JSONObject) {
            for (java.util.Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) urls(((JSONObject) value).opt(keys.next()), out);
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) urls(((JSONArray) value).opt(i), out);
        } else if (value instanceof String) {
            out.add((String) value);
        }
        return out;
    }

    private static JSONObject page(List<JSONObject> items, int page, int per) throws JSONException {
        JSONArray out = new JSONArray();
        int from = Math.max(page - 1, 0) * per;
        for (int i = from; i < Math.min(from + per, items.size()); i++) out.put(items.get(i));
        return new JSONObject().put("items", out).put("count", items.size()).put("next", from + per < items.size());
    }

    private List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = db.optJSONArray(key);
        for (int i = 0; i < array.length(); i++) out.add(array.optJSONObject(i));
        return out;
    }

    private JSONObject find(String key, String field, Object value) {
        for (JSONObject o : list(key)) {
            if (o.optString(field).equals(String.valueOf(value))) return o;
        }
        return null;
    }

    private static int indexOf(JSONArray array, int value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optInt(i) == value) return i;
        }
        return -1;
    }

    private static JSONObject ok(Object data) {
        return reply(0, "成功", data);
    }

    private static JSONObject ok(String msgs, Object data) {
        return reply(0, msgs, data);
    }

    private static JSONObject reply(int code, String msgs, Object data) {
        try {
            return new JSONObject().put("error_code", code).put("msgs", msgs).put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(String msgs) {
            this(1000, msgs, null);
        }

        Fail(int code, String msgs) {
            this(code, msgs, null);
        }

        Fail(int code, String msgs, Object data) {
            super(msgs);
            this.code = code;
            this.data = data;
        }
    }
}
