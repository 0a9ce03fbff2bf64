package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * Stand-in for the comic server (the app's backend): a loopback HTTP server answering every API
 * call of the app from stubs/server/catalogue.json, with the images and the task APK served from
 * stubs/server/files/. Requests are POST forms; answers are envelopes {"code","msg","data"}
 * (200 ok, 4000 locked chapter, 0 not logged in, 404 unknown). Users, likes, follows, reading
 * records and unlocks live in memory and start empty on every start. Strings starting with
 * "/files/" are answered as absolute URLs built from the request's Host header.
 */
public final class ComicServer {
    private static final Path DIR = Paths.get("stubs/server");
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Catalogue data;
    private final Map<String, User> users = new HashMap<>();
    private final List<String> events = new ArrayList<>();
    private int nextUid = 10001;
    private int batches;

    /** catalogue.json. */
    static class Catalogue {
        List<JsonObject> categories, sections, comments;
        JsonArray banners;
        List<String> page_images;
        int ad_interval, batch_size;
        JsonObject config, user;
        List<Comic> comics;
    }

    /** A comic; its chapters 1..chapters are free up to "free", the rest locked. */
    static class Comic {
        String id, title, cover, intro, type, date;
        List<String> category, sections;
        int chapters, free, pages, hot, total;
    }

    static class User {
        JsonObject info;
        Set<String> likes = new HashSet<>(), read = new HashSet<>(), unlocked = new HashSet<>();
        List<String> follows = new ArrayList<>();
        Map<String, String> records = new HashMap<>();
        int batches;
    }

    /** An error answer: the envelope carries this code and message. */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private ComicServer(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(DIR.resolve("catalogue.json"))) {
            data = new Gson().fromJson(in, Catalogue.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/files/", this::file);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on this port (0 = any free port). */
    public static ComicServer start(int port) throws IOException {
        return new ComicServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The config the server answers with; a test may change it. */
    public JsonObject settings() {
        return data.config;
    }

    /** The events received by /api/report, as "uid:event". */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    public static void main(String[] args) throws IOException {
        ComicServer server = start(Integer.parseInt(args[0]));
        System.out.println("Comic server on http://localhost:" + server.port());
    }

    private void api(HttpExchange ex) throws IOException {
        JsonObject envelope = new JsonObject();
        try {
            Map<String, String> form = form(ex);
            JsonElement answer;
            synchronized (this) {
                answer = answer(ex.getRequestURI().getPath(), form, ex.getRemoteAddress().getAddress().getHostAddress());
            }
            envelope.addProperty("code", 200);
            envelope.addProperty("msg", "ok");
            envelope.add("data", absolute(answer, "http://" + ex.getRequestHeaders().getFirst("Host")));
        } catch (Exception e) {
            envelope.addProperty("code", e instanceof Fail ? ((Fail) e).code : 500);
            envelope.addProperty("msg", String.valueOf(e.getMessage()));
        }
        send(ex, 200, envelope.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Path path = DIR.resolve("files").resolve(name);
        if (name.contains("/") || name.contains("..") || !Files.isRegularFile(path)) {
            send(ex, 404, new byte[0], "text/plain");
        } else {
            send(ex, 200, Files.readAllBytes(path), name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive");
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The form fields of the body and of the query string. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> form = new HashMap<>();
        for (String pair : (body + "&" + (query == null ? "" : query)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private JsonElement answer(String path, Map<String, String> f, String remote) throws Fail {
        switch (path) {
            case "/api/ip":
                return object("ip", remote);
            case "/api/user/info":
                return login(f.get("uid")).info;
            case "/api/report":
                events.add(f.getOrDefault("uid", "") + ":" + f.get("event"));
                return JsonNull.INSTANCE;
            case "/api/config":
                return config();
            case "/api/index":
                return index();
            case "/api/category":
                return page(data.comics.stream().filter(c -> inCategory(c, f.get("category"))
                        && (empty(f.get("type")) || f.get("type").equals(c.type))).collect(Collectors.toList()), f);
            case "/api/hot":
                return page(byHot(data.comics), f);
            case "/api/more":
                return page(section(f.get("type")), f);
            case "/api/recommend":
                return recommend(f);
            case "/api/bookshelf":
                return shelf(user(f));
            case "/api/cartoon/batch":
                return batch(f);
            case "/api/cartoon/tag":
                return items(byHot(data.comics.stream().filter(c -> c.category.contains(f.get("tag")))
                        .collect(Collectors.toList())).stream().limit(data.batch_size).collect(Collectors.toList()));
            case "/api/cartoon/detail":
                return detail(comic(f), empty(f.get("uid")) ? null : login(f.get("uid")));
            case "/api/cartoon/like":
                return like(comic(f), user(f));
            case "/api/cartoon/follow":
                return follow(comic(f), user(f));
            case "/api/cartoon/more":
                Comic more = comic(f);
                return new JsonPrimitive(more.total <= more.chapters);
            case "/api/chapter":
                return chapter(comic(f), user(f), f.get("chapter_id"));
            case "/api/chapter/read":
                return markRead(comic(f), user(f), f.get("chapter_id"), f.get("type"));
            case "/api/user/unlock_more":
                return unlockMore(comic(f), user(f));
            case "/api/user/unlock":
                return unlockVip(user(f));
            default:
                throw new Fail(404, "unknown api " + path);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int number(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, new Gson().toJsonTree(value));
        return o;
    }

    /** The user of this uid; a missing uid creates a visitor (the login), an unknown one is re-created. */
    private User login(String uid) {
        if (empty(uid)) {
            uid = String.valueOf(nextUid++);
        }
        return users.computeIfAbsent(uid, id -> {
            User u = new User();
            u.info = data.user.deepCopy();
            u.info.addProperty("userid", id);
            u.info.addProperty("nickname", data.user.get("nickname").getAsString() + id);
            u.info.addProperty("book_vip", "0");
            u.info.addProperty("is_book_vip", "0");
            u.info.add("unlock_more", new JsonObject());
            return u;
        });
    }

    /** The user a request needs: code 0 when not logged in. */
    private User user(Map<String, String> f) throws Fail {
        if (empty(f.get("uid"))) {
            throw new Fail(0, "请先登录");
        }
        return login(f.get("uid"));
    }

    private Comic comic(Map<String, String> f) throws Fail {
        for (Comic c : data.comics) {
            if (c.id.equals(f.get("id"))) return c;
        }
        throw new Fail(404, "漫画不存在");
    }

    private JsonObject config() {
        JsonObject config = data.config.deepCopy();
        config.add("index_category_config", new Gson().toJsonTree(data.categories.stream()
                .map(c -> c.get("title").getAsString()).collect(Collectors.toList())));
        return config;
    }

    private JsonArray index() {
        JsonArray index = new JsonArray();
        if (data.banners.size() > 0) {
            JsonObject banner = new JsonObject();
            banner.addProperty("itemType", 7);
            banner.add("banners", data.banners);
            index.add(banner);
        }
        for (JsonObject s : data.sections) {
            List<Comic> list = section(s.get("type").getAsString());
            int size = s.get("size").getAsInt();
            JsonObject row = s.deepCopy();
            row.remove("size");
            row.addProperty("more", list.size() > size);
            row.add("list", items(list.subList(0, Math.min(size, list.size()))));
            if (s.get("itemType").getAsInt() == 2) {
                Set<String> tags = new LinkedHashSet<>();
                list.forEach(c -> tags.addAll(c.category));
                row.add("categorys", new Gson().toJsonTree(tags));
            }
            index.add(row);
        }
        return index;
    }

    private List<Comic> section(String type) {
        return data.comics.stream().filter(c -> c.sections.contains(type)).collect(Collectors.toList());
    }

    private static boolean inCategory(Comic c, String category) {
        return empty(category) || "全部".equals(category) || c.category.contains(category);
    }

    private static List<Comic> byHot(List<Comic> comics) {
        return comics.stream().sorted(Comparator.comparingInt((Comic c) -> c.hot).reversed()).collect(Collectors.toList());
    }

    /** One page (page, pageSize) of a list, with the list's count. */
    private JsonObject page(List<Comic> list, Map<String, String> f) {
        int size = Math.max(1, number(f.get("pageSize"), 15));
        int from = Math.min(list.size(), (Math.max(1, number(f.get("page"), 1)) - 1) * size);
        JsonObject page = object("count", list.size());
        page.add("list", items(list.subList(from, Math.min(list.size(), from + size))));
        return page;
    }

    private JsonArray items(List<Comic> comics) {
        JsonArray items = new JsonArray();
        comics.forEach(c -> items.add(item(c)));
        return items;
    }

    /** A comic as lists show it (CartoonItem). */
    private JsonObject item(Comic c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("title", c.title);
        o.addProperty("cover", c.cover);
        o.addProperty("intro", c.intro);
        JsonArray category = new JsonArray();
        for (String tag : c.category) {
            JsonObject bean = object("title", tag);
            bean.addProperty("color", data.categories.stream().filter(t -> tag.equals(t.get("title").getAsString()))
                    .map(t -> t.get("color").getAsString()).findFirst().orElse(""));
            category.add(bean);
        }
        o.add("category", category);
        o.addProperty("chapters", String.valueOf(c.chapters));
        JsonArray frees = new JsonArray();
        for (int i = 1; i <= c.chapters; i++) frees.add(i <= c.free ? "1" : "0");
        o.add("frees", frees);
        return o;
    }

    /** "Guess you like": the most popular comics the user does not follow. */
    private JsonObject recommend(Map<String, String> f) {
        User u = empty(f.get("uid")) ? null : login(f.get("uid"));
        List<Comic> list = byHot(data.comics).stream().filter(c -> u == null || !u.follows.contains(c.id))
                .limit(data.batch_size).collect(Collectors.toList());
        JsonObject page = object("count", list.size());
        page.add("list", items(list));
        return page;
    }

    private JsonObject shelf(User u) {
        List<Comic> list = new ArrayList<>();
        for (String id : u.follows) {
            data.comics.stream().filter(c -> c.id.equals(id)).forEach(list::add);
        }
        JsonObject page = object("count", list.size());
        page.add("list", items(list));
        return page;
    }

    /** "换一换": the next batch_size comics (of the tag if given), a different batch each call. */
    private JsonArray batch(Map<String, String> f) {
        List<Comic> list = data.comics.stream().filter(c -> empty(f.get("tag")) || c.category.contains(f.get("tag")))
                .collect(Collectors.toList());
        int n = empty(f.get("uid")) ? batches++ : login(f.get("uid")).batches++;
        List<Comic> batch = new ArrayList<>();
        for (int i = 0; i < Math.min(data.batch_size, list.size()); i++) {
            batch.add(list.get(((n + 1) * data.batch_size + i) % list.size()));
        }
        return items(batch);
    }

    private int chapterIndex(Comic c, String chapterId) throws Fail {
        int i = chapterId != null && chapterId.startsWith(c.id + "_") ? number(chapterId.substring(c.id.length() + 1), 0) : 0;
        if (i < 1 || i > c.chapters) throw new Fail(404, "章节不存在");
        return i;
    }

    private JsonObject detail(Comic c, User u) {
        JsonObject o = item(c);
        o.remove("frees");
        JsonArray chapters = new JsonArray();
        for (int i = 1; i <= c.chapters; i++) {
            String id = c.id + "_" + i;
            JsonObject ch = object("id", id);
            ch.addProperty("chaptercover", c.cover);
            ch.addProperty("chapter_name", "第" + i + "话");
            ch.addProperty("is_read", u != null && u.read.contains(id) ? "1" : "0");
            ch.addProperty("addtime", LocalDate.parse(c.date).plusDays(7L * (i - 1)).toString());
            ch.addProperty("free", i <= c.free ? "1" : "0");
            chapters.add(ch);
        }
        o.add("chapters", chapters);
        o.addProperty("record_id", u == null ? "" : u.records.getOrDefault(c.id, ""));
        JsonArray comments = new JsonArray();
        data.comments.stream().filter(m -> c.id.equals(m.get("cartoon").getAsString())).forEach(comments::add);
        o.add("comment", comments);
        return o;
    }

    private JsonObject like(Comic c, User u) {
        boolean liked = u.likes.add(c.id) || !u.likes.remove(c.id);
        JsonObject o = object("id", c.id);
        o.addProperty("liked", liked);
        return o;
    }

    private JsonObject follow(Comic c, User u) {
        boolean followed = !u.follows.remove(c.id);
        if (followed) u.follows.add(0, c.id);
        JsonObject o = object("id", c.id);
        o.addProperty("followed", followed);
        o.addProperty("follow_id", followed ? u.info.get("userid").getAsString() + "_" + c.id : "");
        return o;
    }

    /** A chapter's pages, with an ad row after every ad_interval pages; code 4000 while locked. */
    private JsonObject chapter(Comic c, User u, String chapterId) throws Fail {
        int i = chapterIndex(c, chapterId);
        if (i > c.free && !u.unlocked.contains(chapterId)) {
            throw new Fail(4000, "本章需观看视频解锁");
        }
        u.read.add(chapterId);
        u.records.put(c.id, chapterId);
        JsonArray list = new JsonArray();
        for (int p = 1; p <= c.pages; p++) {
            JsonObject page = object("itemType", 0);
            page.addProperty("img_path", data.page_images.get((p + i) % data.page_images.size()));
            list.add(page);
            if (p % data.ad_interval == 0 && p < c.pages) list.add(object("itemType", 1));
        }
        JsonObject o = object("id", chapterId);
        o.addProperty("chapter_name", "第" + i + "话");
        o.add("list", list);
        return o;
    }

    /** Marks a chapter read; type "1" (after a reward video) also unlocks it. */
    private JsonObject markRead(Comic c, User u, String chapterId, String type) throws Fail {
        chapterIndex(c, chapterId);
        if ("1".equals(type)) u.unlocked.add(chapterId);
        u.read.add(chapterId);
        JsonObject o = object("chapter_id", chapterId);
        o.addProperty("is_read", "1");
        o.addProperty("unlocked", u.unlocked.contains(chapterId));
        return o;
    }

    /** One more video towards the book's "more" content, up to the user's unlock_limit. */
    private JsonObject unlockMore(Comic c, User u) {
        JsonObject progress = u.info.getAsJsonObject("unlock_more");
        int n = progress.has(c.id) ? progress.get(c.id).getAsInt() : 0;
        progress.addProperty(c.id, Math.min(u.info.get("unlock_limit").getAsInt(), n + 1));
        return u.info;
    }

    /** One VIP unlock; the user is VIP once config_book_num unlocks are done. */
    private JsonObject unlockVip(User u) {
        int total = number(u.info.get("config_book_num").getAsString(), 0);
        int n = Math.min(total, number(u.info.get("book_vip").getAsString(), 0) + 1);
        u.info.addProperty("book_vip", String.valueOf(n));
        u.info.addProperty("is_book_vip", n >= total ? "1" : "0");
        return u.info;
    }

    /** A copy of the answer with every "/files/..." string made absolute. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            e.getAsJsonArray().forEach(x -> copy.add(absolute(x, base)));
            return copy;
        }
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(x -> copy.add(x.getKey(), absolute(x.getValue(), base)));
            return copy;
        }
        return e;
    }
}
