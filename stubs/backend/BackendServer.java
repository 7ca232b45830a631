/*
 * Stand-in for the app's backend (hosts backend.example, wallpaper-api.example, www.wallpaper.example,
 * api.example, ...), which can't be had. A small HTTP server on this machine that answers the
 * endpoints the app's code calls, computed from a catalogue folder: the media files plus
 * catalogue.txt (one item a line: kind | file | title | category/subcategory | tags | topic) and
 * config.properties (the values of the Main and ad configs). Lists page, categories come from the
 * items' categories, search matches title, tags and category names. Each reply carries both
 * envelopes the app reads ({code:200,message} and {errorCode:0,errorMsg}) around "data".
 * Feedback forms (the multipart POST of the feedback screen) are checked and kept in memory for the
 * run. It does no accounts, uploads, statistics or ad serving.
 * Start: BackendServer <catalogue folder> [port]; the app is pointed at it by -Dwallpaper.backend.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

public class BackendServer {

    static final int PAGE_SIZE = 6;

    static class Item {
        String id, kind, file, title, top, sub, topic;
        List<String> tags = new ArrayList<>();
        int width, height;
        long size;
        String cover; // file shown as the item's picture
    }

    private final File dir;
    private final Properties config = new Properties();
    private final List<Item> items = new ArrayList<>();
    private final List<String> tops = new ArrayList<>();
    private final List<String> subs = new ArrayList<>(); // "top/sub"
    private final List<String> topics = new ArrayList<>();
    private final HttpServer server;
    private final GameEndpoints games;
    private final OldEndpoints old;
    private final List<Map<String, String>> feedback = new ArrayList<>();

    public BackendServer(File dir, int port) throws IOException {
        this.dir = dir;
        load();
        games = new GameEndpoints(dir);
        old = new OldEndpoints(items, subs, topics);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: BackendServer <catalogue folder> [port]");
            System.exit(2);
        }
        BackendServer s = new BackendServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("backend stand-in at " + s.url() + " serving " + s.items.size() + " items from " + args[0]);
    }

    // ---- catalogue -------------------------------------------------------------------------

    private void load() throws IOException {
        File props = new File(dir, "config.properties");
        if (props.exists()) {
            try (Reader r = new InputStreamReader(new FileInputStream(props), StandardCharsets.UTF_8)) {
                config.load(r);
            }
        }
        int n = 0;
        for (String line : Files.readAllLines(new File(dir, "catalogue.txt").toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            Item it = new Item();
            it.id = String.valueOf(++n);
            it.kind = col(f, 0).equals("video") || col(f, 0).equals("avatar") ? col(f, 0) : "wallpaper";
            it.file = col(f, 1);
            it.title = col(f, 2);
            String[] cat = col(f, 3).split("/", 2);
            it.top = cat[0].trim();
            it.sub = cat.length > 1 ? cat[1].trim() : it.top;
            for (String t : col(f, 4).split(",")) {
                if (!t.trim().isEmpty()) it.tags.add(t.trim());
            }
            it.topic = col(f, 5);
            File media = new File(dir, it.file);
            it.size = media.length();
            it.cover = it.file;
            if (it.kind.equals("video")) {
                String base = it.file.replaceAll("\\.[^.]*$", "");
                for (String ext : new String[]{".jpg", ".png"}) {
                    if (new File(dir, base + ext).exists()) it.cover = base + ext;
                }
            }
            BufferedImage img = ImageIO.read(new File(dir, it.cover));
            if (img != null) {
                it.width = img.getWidth();
                it.height = img.getHeight();
            }
            items.add(it);
            addOnce(tops, it.top);
            addOnce(subs, it.top + "/" + it.sub);
            if (!it.topic.isEmpty()) addOnce(topics, it.topic);
        }
    }

    private static String col(String[] f, int i) {
        return i < f.length ? f[i].trim() : "";
    }

    private static void addOnce(List<String> list, String s) {
        if (!list.contains(s)) list.add(s);
    }

    // ---- HTTP ------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/media/")) {
                File f = new File(dir, path.substring("/media/".length()));
                if (!f.isFile() || !f.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, mime(f.getName()), Files.readAllBytes(f.toPath()));
                }
                return;
            }
            if ("POST".equals(ex.getRequestMethod()) && path.equals("/json.php") && q.containsKey("source")) {
                feedback(ex, q.get("source"));
                return;
            }
            if (OldEndpoints.handles(path) && !"Theme.Show".equals(q.get("do"))) { // the theme is the new API's
                send(ex, 200, "application/json; charset=utf-8", old.answer(q, base).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (GameEndpoints.handles(path)) {
                games.handle(ex, path, base);
                return;
            }
            JsonElement data = answer(path, q, base);
            JsonObject body = new JsonObject();
            int code = data == null ? 404 : 200;
            body.addProperty("code", code);
            body.addProperty("message", data == null ? "unknown endpoint" : "ok");
            body.addProperty("errorCode", data == null ? 404 : 0);
            body.addProperty("errorMsg", data == null ? "unknown endpoint" : "");
            body.add("data", data == null ? JsonNull.INSTANCE : data);
            send(ex, code, "application/json; charset=utf-8", new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The feedback forms received so far: their fields, and each attached file's part name. */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /**
     * A feedback form (multipart/form-data): kept when it has its text and a contact, answered
     * with code "200"; a form without them gets "400".
     */
    private void feedback(HttpExchange ex, String source) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> form = new LinkedHashMap<>();
        form.put("source", source);
        if (b >= 0) {
            // ISO-8859-1 keeps each byte as one char, so the parts can be cut and decoded again.
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : raw.split(java.util.regex.Pattern.quote("--" + type.substring(b + 9).trim()))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0 || name > head) continue;
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                String value = part.substring(head + 4).replaceAll("\r\n$", "");
                form.put(key, part.substring(0, head).contains("filename=")
                        ? value.length() + " bytes"
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        boolean ok = !form.getOrDefault("content", "").isEmpty() && !form.getOrDefault("contact", "").isEmpty();
        if (ok) {
            synchronized (this) {
                feedback.add(form);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", ok ? "200" : "400");
        reply.addProperty("message", ok ? "ok" : "content and contact are required");
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The data of one endpoint, or null when the path is none the app calls. */
    JsonElement answer(String path, Map<String, String> q, String base) {
        String op = q.getOrDefault("do", "");
        int page = Math.max(1, parseInt(q.get("page"), 1));
        String id = q.getOrDefault("id", "");
        String keyword = q.getOrDefault("keyword", "");
        String[] v1 = path.split("/wp/v1/", 2);
        if (v1.length == 2) {
            String[] parts = v1[1].split("/");
            if (parts.length != 2) return null;
            String kind = parts[0];
            String call = parts[1];
            String self = base + path;
            switch (call) {
                case "getListNewest":
                    return page(filter(kind, null, null, null), page, self, q, base);
                case "search":
                    return page(filter(kind, null, null, keyword), page, self, q, base);
                case "getListOfCate1":
                    return categoriesTop(kind);
                case "getListOfCate2":
                    return categoriesSub(kind, id, base);
                case "getListInCate2":
                    return page(filter(kind, subAt(id), null, null), page, self, q, base);
                case "getListOfTopic":
                    return topicList(kind, page, self, q, base);
                case "getListInTopic":
                    return page(filter(kind, null, topicAt(id), null), page, self, q, base);
                case "getTagTree":
                    return tagTree(kind, id, page, self, q, base);
                case "getListOfCate":
                    return avatarCategories(base);
                case "getListRecommend":
                    return avatarPage(filter("avatar", null, null, null), page, self, q, base);
                case "getListInCate":
                    int top = parseInt(q.get("cateId"), 0) - 1;
                    List<Item> inCate = top >= 0 && top < tops.size() ? filterTop("avatar", tops.get(top)) : new ArrayList<>();
                    java.util.Collections.reverse(inCate);
                    return avatarPage(inCate, page, self, q, base);
                case "getListHot":
                    return hotTags();
                case "getCardList":
                    return cardList(kind, id, base);
                default:
                    return null;
            }
        }
        String self = base + path;
        switch (op) {
            case "VideoUGC.Category.GetList":
                return categoriesSub("video", null, base);
            case "VideoUGC.Category.ShowList":
                return page(filter("video", subAt(id), null, null), page, self, q, base);
            case "Wallpaper.Category.ShowList":
                return page(filter("wallpaper", subAt(id), null, null), page, self, q, base);
            case "Wallpaper.Search.ShowList":
                return page(filter("wallpaper", null, null, keyword), page, self, q, base);
            case "Video.GetList":
                return pageV3(filter("video", id.isEmpty() ? null : subAt(id), null, null), page, self, q, base);
            case "Search.Suggest":
                return suggest(keyword);
            case "Main":
                return main(base);
            case "Wallpaper.Detail":
            case "Theme.Show":
                return themeAnswer(op, id, base);
            default:
                break;
        }
        if (path.endsWith("/wpadconfigv1")) return adConfig(base);
        if (path.endsWith("/wpadinfov4")) return adInfo();
        if (path.endsWith("/wftab-promotev2")) return promotions();
        if (path.endsWith("/58/icon4")) return new JsonArray(); // the Wuba ad service: no ad
        return null;
    }

    // ---- lists -----------------------------------------------------------------------------

    private List<Item> filter(String kind, String sub, String topic, String keyword) {
        List<Item> out = new ArrayList<>();
        String k = keyword == null ? null : keyword.toLowerCase(Locale.ROOT);
        for (Item it : items) {
            if (!it.kind.equals(kind)) continue;
            if (sub != null && !sub.equals(it.top + "/" + it.sub)) continue;
            if (topic != null && !topic.equals(it.topic)) continue;
            if (k != null && !matches(it, k)) continue;
            out.add(it);
        }
        // newest first: the catalogue lists items oldest first
        java.util.Collections.reverse(out);
        return out;
    }

    private static boolean matches(Item it, String k) {
        if (k.isEmpty()) return false;
        if (it.title.toLowerCase(Locale.ROOT).contains(k) || it.top.toLowerCase(Locale.ROOT).contains(k)
                || it.sub.toLowerCase(Locale.ROOT).contains(k)) {
            return true;
        }
        for (String t : it.tags) {
            if (t.toLowerCase(Locale.ROOT).contains(k)) return true;
        }
        return false;
    }

    /** Items a page holds: the query's "size", else PAGE_SIZE. */
    private static int size(Map<String, String> q) {
        return Math.max(1, parseInt(q.get("size"), PAGE_SIZE));
    }

    /** One page ("size" items): list plus the next page's URL both as "next" and in "meta" (page, pages). */
    private JsonObject page(List<Item> all, int page, String self, Map<String, String> q, String base) {
        int size = size(q);
        int pages = Math.max(1, (all.size() + size - 1) / size);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(item(all.get(i), base));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        String next = page < pages ? pageUrl(self, q, page + 1) : null;
        data.addProperty("next", next);
        JsonObject meta = new JsonObject();
        meta.addProperty("next", next);
        meta.addProperty("prev", page > 1 ? pageUrl(self, q, page - 1) : null);
        meta.addProperty("page", page);
        meta.addProperty("pages", pages);
        data.add("meta", meta);
        return data;
    }

    /** A page in the v3 video shape (id, title, file, cover, sizes) that the video grids read, with meta.next. */
    private JsonObject pageV3(List<Item> all, int page, String self, Map<String, String> q, String base) {
        JsonObject data = page(all, page, self, q, base);
        JsonArray list = new JsonArray();
        int size = size(q);
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            Item it = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", it.id);
            o.addProperty("title", it.title);
            o.addProperty("file", media(base, it.file));
            o.addProperty("cover", media(base, it.cover));
            o.addProperty("type", it.file.substring(it.file.lastIndexOf('.') + 1));
            o.addProperty("size", it.size);
            o.addProperty("width", it.width);
            o.addProperty("height", it.height);
            list.add(o);
        }
        data.add("list", list);
        return data;
    }

    private static String pageUrl(String self, Map<String, String> q, int page) {
        StringBuilder sb = new StringBuilder(self);
        char sep = '?';
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (e.getKey().equals("page") || e.getKey().equals("mobileInfo")) continue;
            sb.append(sep).append(enc(e.getKey())).append('=').append(enc(e.getValue()));
            sep = '&';
        }
        return sb.append(sep).append("page=").append(page).toString();
    }

    private JsonObject item(Item it, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", it.id);
        o.addProperty("groupId", String.valueOf(subs.indexOf(it.top + "/" + it.sub) + 1));
        o.addProperty("title", it.title);
        o.addProperty("desc", it.top + " / " + it.sub);
        JsonArray tags = new JsonArray();
        for (String t : it.tags) tags.add(t);
        o.add("tags", tags);
        o.add("cover", image(it, base));
        JsonObject src = new JsonObject();
        src.addProperty("url", media(base, it.file));
        src.addProperty("size", it.size);
        src.addProperty("duration", 0);
        o.add("src", src);
        return o;
    }

    private JsonObject image(Item it, String base) {
        JsonObject cover = new JsonObject();
        cover.addProperty("url", media(base, it.cover));
        cover.addProperty("width", it.width);
        cover.addProperty("height", it.height);
        return cover;
    }

    private static String media(String base, String file) {
        return base + "/media/" + enc(file).replace("+", "%20");
    }

    // ---- categories and topics -------------------------------------------------------------

    private String subAt(String id) {
        int i = parseInt(id, 0) - 1;
        return i >= 0 && i < subs.size() ? subs.get(i) : "";
    }

    private String topicAt(String id) {
        int i = parseInt(id, 0) - 1;
        return i >= 0 && i < topics.size() ? topics.get(i) : "";
    }

    private JsonObject categoriesTop(String kind) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < tops.size(); i++) {
            if (filterTop(kind, tops.get(i)).isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(i + 1));
            o.addProperty("name", tops.get(i));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private List<Item> filterTop(String kind, String top) {
        List<Item> out = new ArrayList<>();
        for (Item it : items) {
            if (it.kind.equals(kind) && it.top.equals(top)) out.add(it);
        }
        return out;
    }

    /** Second-level categories of one top category (topId), or of all when topId is null. */
    private JsonObject categoriesSub(String kind, String topId, String base) {
        int top = topId == null ? -1 : parseInt(topId, 0) - 1;
        JsonArray list = new JsonArray();
        for (int i = 0; i < subs.size(); i++) {
            String sub = subs.get(i);
            if (top >= 0 && (top >= tops.size() || !sub.startsWith(tops.get(top) + "/"))) continue;
            List<Item> in = filter(kind, sub, null, null);
            if (in.isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(i + 1));
            o.addProperty("name", sub.substring(sub.indexOf('/') + 1));
            o.addProperty("icon", media(base, in.get(0).cover));
            o.add("cover", image(in.get(0), base));
            o.addProperty("desc", in.size() + "");
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /**
     * Two-level tag tree: the top categories as "tags" (each with the url of its own tree), the
     * chosen top's (id, else the first) sub-categories as "list" rows that lead to their lists,
     * paged by "size" (default PAGE_SIZE) with meta.next.
     */
    private JsonObject tagTree(String kind, String topId, int page, String self, Map<String, String> q, String base) {
        JsonArray tags = new JsonArray();
        int chosen = -1;
        for (int i = 0; i < tops.size(); i++) {
            if (filterTop(kind, tops.get(i)).isEmpty()) continue;
            if (chosen < 0 || String.valueOf(i + 1).equals(topId)) chosen = i;
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(i + 1));
            o.addProperty("name", tops.get(i));
            o.addProperty("url", self + "?id=" + (i + 1));
            tags.add(o);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int i = 0; chosen >= 0 && i < subs.size(); i++) {
            String sub = subs.get(i);
            if (!sub.startsWith(tops.get(chosen) + "/")) continue;
            List<Item> in = filter(kind, sub, null, null);
            if (in.isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(i + 1));
            o.addProperty("name", sub.substring(sub.indexOf('/') + 1));
            o.addProperty("icon", media(base, in.get(0).cover));
            o.addProperty("desc", in.size() + "");
            o.addProperty("rank", in.size());
            o.addProperty("targetUri", base + "/production-android-magic-api/wp/v1/" + kind + "/getListInCate2?id=" + (i + 1));
            rows.add(o);
        }
        int size = size(q);
        int pages = Math.max(1, (rows.size() + size - 1) / size);
        JsonArray list = new JsonArray();
        for (int n = (page - 1) * size; n < Math.min(rows.size(), page * size); n++) list.add(rows.get(n));
        JsonObject meta = new JsonObject();
        meta.addProperty("next", page < pages ? pageUrl(self, q, page + 1) : null);
        JsonObject data = new JsonObject();
        if (page == 1) data.add("tags", tags);
        data.add("list", list);
        data.add("meta", meta);
        return data;
    }

    /**
     * A card list of one second-level category (id), in the shape of the newest feed: one SINGLE
     * card (the category, leading to its list), a list header, and the category's items as grid
     * cells (cover, target = the item's file).
     */
    private JsonObject cardList(String kind, String id, String base) {
        String sub = subAt(id);
        List<Item> in = filter(kind, sub, null, null);
        JsonObject header = new JsonObject();
        header.addProperty("title", sub.substring(sub.indexOf('/') + 1));
        header.addProperty("desc", in.size() + "");
        JsonArray cards = new JsonArray();
        if (!in.isEmpty()) {
            JsonObject card = new JsonObject();
            card.addProperty("id", id);
            card.add("header", header);
            card.add("cover", image(in.get(0), base));
            card.addProperty("targetUri", base + "/production-android-magic-api/wp/v1/" + kind + "/getListInCate2?id=" + id);
            JsonObject entity = new JsonObject();
            entity.addProperty("id", id);
            entity.addProperty("type", "SINGLE");
            entity.add("data", card);
            cards.add(entity);
        }
        JsonArray list = new JsonArray();
        for (Item it : in) {
            JsonObject cell = new JsonObject();
            cell.add("cover", image(it, base));
            cell.addProperty("targetUri", media(base, it.file));
            list.add(cell);
        }
        JsonObject data = new JsonObject();
        data.add("cards", cards);
        data.add("listHeader", header);
        data.add("list", list);
        data.add("meta", new JsonObject());
        return data;
    }

    private JsonObject topicList(String kind, int page, String self, Map<String, String> q, String base) {
        List<Item> firsts = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < topics.size(); i++) {
            List<Item> in = filter(kind, null, topics.get(i), null);
            if (!in.isEmpty()) {
                firsts.add(in.get(0));
                ids.add(i);
            }
        }
        int pages = Math.max(1, (ids.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonArray list = new JsonArray();
        for (int n = (page - 1) * PAGE_SIZE; n < Math.min(ids.size(), page * PAGE_SIZE); n++) {
            String topic = topics.get(ids.get(n));
            List<Item> in = filter(kind, null, topic, null);
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(ids.get(n) + 1));
            o.addProperty("title", topic);
            o.addProperty("desc", in.size() + "");
            o.add("cover", image(firsts.get(n), base));
            JsonArray show = new JsonArray();
            for (int i = 0; i < Math.min(3, in.size()); i++) show.add(item(in.get(i), base));
            o.add("show", show);
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("next", page < pages ? pageUrl(self, q, page + 1) : null);
        return data;
    }

    // ---- avatars -----------------------------------------------------------------------------

    /** Avatar categories: the top categories that hold avatars, with the first one's picture. */
    private JsonObject avatarCategories(String base) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < tops.size(); i++) {
            List<Item> in = filterTop("avatar", tops.get(i));
            if (in.isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(i + 1));
            o.addProperty("cateName", tops.get(i));
            o.addProperty("cateIcon", media(base, in.get(0).cover));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** One page of avatars ({preview, title, raw}) with the next page's URL. */
    private JsonObject avatarPage(List<Item> all, int page, String self, Map<String, String> q, String base) {
        int pages = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            Item it = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("title", it.title);
            o.addProperty("preview", media(base, it.cover));
            o.add("raw", image(it, base));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("next", page < pages ? pageUrl(self, q, page + 1) : null);
        return data;
    }

    // ---- search suggestions, Main and ad configs -------------------------------------------

    /** Tags ordered by how many items carry them. */
    private List<String> tagsByUse() {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (Item it : items) {
            for (String t : it.tags) count.merge(t, 1, Integer::sum);
        }
        List<String> out = new ArrayList<>(count.keySet());
        out.sort((a, b) -> count.get(b) - count.get(a));
        return out;
    }

    /** Hot search tags (search panel): the most used tags, as "hot". */
    private JsonObject hotTags() {
        JsonArray hot = new JsonArray();
        for (String t : tagsByUse()) {
            if (hot.size() == 9) break;
            hot.add(tag(t));
        }
        JsonObject data = new JsonObject();
        data.add("hot", hot);
        return data;
    }

    /** A tag as the search panel lists it: shown and searched under its own name. */
    private static JsonObject tag(String t) {
        JsonObject o = new JsonObject();
        o.addProperty("tag", t);
        o.addProperty("keyword", t);
        return o;
    }

    private JsonObject suggest(String keyword) {
        JsonArray list = new JsonArray();
        String k = keyword.toLowerCase(Locale.ROOT);
        for (String t : tagsByUse()) {
            if (k.isEmpty() || !t.toLowerCase(Locale.ROOT).contains(k)) continue;
            list.add(tag(t));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private JsonObject main(String base) {
        String api = base + "/production-android-magic-api/wp/v1/video/";
        JsonObject channels = new JsonObject();
        channels.add("commond", channel(config.getProperty("channel.commond", "推荐"), api + "getListNewest?page=1"));
        channels.add("newest", channel(config.getProperty("channel.newest", "最新"), api + "getListNewest?page=1"));
        channels.add("category", channel(config.getProperty("channel.category", "分类"), api + "getListOfCate1"));
        channels.add("topic", channel(config.getProperty("channel.topic", "专题"), api + "getListOfTopic?page=1"));
        JsonObject search = new JsonObject();
        List<String> hot = tagsByUse();
        search.addProperty("placeholder", hot.isEmpty() ? "" : hot.get(0));
        JsonArray words = new JsonArray();
        for (String t : hot.subList(0, Math.min(9, hot.size()))) words.add(t);
        search.add("hotWords", words);
        search.addProperty("prefix", base + "/production-android-magic-api/wp/v1/wallpaper/search?keyword=");
        search.addProperty("topUrl", base + "/production-android-magic-api/wp/v1/tag/getListHot");
        JsonObject data = new JsonObject();
        data.add("channels", channels);
        data.add("search", search);
        data.add("apps", launcherApps(base));
        data.addProperty("shareControl", parseInt(config.getProperty("shareControl"), 0));
        data.addProperty("whiteListUrl", config.getProperty("whiteListUrl", ""));
        return data;
    }

    private static JsonObject channel(String name, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("targetUrl", url);
        return o;
    }

    private JsonArray list(String key, String def) {
        JsonArray a = new JsonArray();
        for (String s : config.getProperty(key, def).split(",")) {
            if (!s.trim().isEmpty()) a.add(s.trim());
        }
        return a;
    }

    /** wpadconfigv1: the ad type, version bound and platform order, per channel, and the custom ads. */
    private JsonObject adConfig(String base) {
        JsonObject data = new JsonObject();
        data.add("defaultv", adDetail("default"));
        JsonArray channels = new JsonArray();
        for (JsonElement name : list("ad.channels", "")) channels.add(adDetail(name.getAsString()));
        data.add("channels", channels);
        data.add("custom", customAds(base));
        return data;
    }

    /**
     * The custom ads of each place (custom.PLACE = a catalogue picture | its link), in date from a
     * day before the answer to a day after; a link that is no web address opens as an app link.
     */
    private JsonObject customAds(String base) {
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        JsonObject custom = new JsonObject();
        for (String place : new String[]{"splash", "quite", "today", "recommend"}) {
            JsonArray ads = new JsonArray();
            if (config.containsKey("custom." + place)) {
                String[] v = config.getProperty("custom." + place).split("\\|");
                JsonObject ad = new JsonObject();
                ad.addProperty("image", media(base, v[0].trim()));
                ad.addProperty("url", col(v, 1));
                ad.addProperty("target", col(v, 1).startsWith("http") ? "web" : "app");
                ad.addProperty("begin", now.minus(1, ChronoUnit.DAYS).toString());
                ad.addProperty("expiration", now.plus(1, ChronoUnit.DAYS).toString());
                ad.addProperty("priority", 0);
                ads.add(ad);
            }
            custom.add(place, ads);
        }
        return custom;
    }

    private JsonObject adDetail(String name) {
        String pre = name.equals("default") ? "ad." : "ad." + name + ".";
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("display", config.getProperty(pre + "display", config.getProperty("ad.display", "none")));
        JsonObject version = new JsonObject();
        version.addProperty("max", parseInt(config.getProperty(pre + "maxVersion", config.getProperty("ad.maxVersion")), 0));
        o.add("appversion", version);
        o.add("priority", list(pre + "priority", config.getProperty("ad.priority", "")));
        return o;
    }

    /** wpadinfov4: platform order per channel and each platform's positions (position.PLATFORM.NAME = id type). */
    private JsonObject adInfo() {
        JsonObject priority = new JsonObject();
        priority.add("default", list("ad.priority", ""));
        for (JsonElement name : list("ad.channels", "")) {
            priority.add(name.getAsString(), list("ad." + name.getAsString() + ".priority", config.getProperty("ad.priority", "")));
        }
        JsonObject platforms = new JsonObject();
        for (String key : config.stringPropertyNames()) {
            String[] k = key.split("\\.");
            if (k.length != 3 || !k[0].equals("position")) continue;
            String[] v = config.getProperty(key).trim().split("\\s+");
            JsonObject pos = new JsonObject();
            pos.addProperty("id", v[0]);
            pos.addProperty("type", v.length > 1 ? v[1] : "");
            if (!platforms.has(k[1])) platforms.add(k[1], new JsonObject());
            platforms.getAsJsonObject(k[1]).add(k[2], pos);
        }
        JsonObject data = new JsonObject();
        data.add("priority", priority);
        data.add("config", platforms);
        return data;
    }

    /** wftab-promotev2: promotions listed as promote.N = title | target (none by default). */
    private JsonObject promotions() {
        JsonArray list = new JsonArray();
        for (int i = 1; config.containsKey("promote." + i); i++) {
            String[] v = config.getProperty("promote." + i).split("\\|");
            JsonObject o = new JsonObject();
            o.addProperty("title", v[0].trim());
            o.addProperty("target", v.length > 1 ? v[1].trim() : "");
            o.addProperty("isWeb", v.length > 1 && v[1].trim().startsWith("http"));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("items", list);
        data.add("list", list);
        return data;
    }

    // ---- themes: launcher.* and theme.N = title | its wallpapers' files (config.properties) ----

    /** Main's apps: the theme launcher (name, package, its APK from the catalogue), when configured. */
    private JsonObject launcherApps(String base) {
        JsonObject apps = new JsonObject();
        if (config.containsKey("launcher.package")) {
            JsonObject launcher = new JsonObject();
            launcher.addProperty("name", config.getProperty("launcher.name", ""));
            launcher.addProperty("package", config.getProperty("launcher.package"));
            launcher.addProperty("downurl", media(base, config.getProperty("launcher.file", "")));
            apps.add("launcher", launcher);
        }
        return apps;
    }

    /**
     * Wallpaper.Detail: a wallpaper's tags and the theme holding it (themeid, shareDown = the
     * launcher APK). Theme.Show: one theme (title, package, APK, its wallpapers as previews).
     */
    private JsonObject themeAnswer(String op, String id, String base) {
        String apk = media(base, config.getProperty("launcher.file", ""));
        int n = parseInt(id, 0);
        JsonObject o = new JsonObject();
        JsonObject data = new JsonObject();
        if (op.equals("Wallpaper.Detail")) {
            if (n < 1 || n > items.size() || !items.get(n - 1).kind.equals("wallpaper")) return null;
            Item it = items.get(n - 1);
            JsonArray tags = new JsonArray();
            for (String t : it.tags) tags.add(t);
            o.add("tags", tags);
            for (int t = 1; config.containsKey("theme." + t); t++) {
                if (!themeFiles(t).contains(it.file)) continue;
                o.addProperty("themeid", String.valueOf(t));
                o.addProperty("shareDown", apk);
            }
            data.add("wallpaper", o);
            return data;
        }
        if (!config.containsKey("theme." + n)) return null;
        o.addProperty("id", String.valueOf(n));
        o.addProperty("title", config.getProperty("theme." + n).split("\\|")[0].trim());
        o.addProperty("packageName", config.getProperty("launcher.package", ""));
        o.addProperty("file", apk);
        o.addProperty("launcherDown", apk);
        o.addProperty("size", new File(dir, config.getProperty("launcher.file", "")).length());
        JsonArray previews = new JsonArray();
        for (String f : themeFiles(n)) {
            JsonObject p = new JsonObject();
            p.addProperty("url", media(base, f));
            previews.add(p);
        }
        o.add("previews", previews);
        data.add("theme", o);
        return data;
    }

    private List<String> themeFiles(int t) {
        List<String> files = new ArrayList<>();
        for (String f : col(config.getProperty("theme." + t).split("\\|"), 1).split(",")) files.add(f.trim());
        return files;
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String mime(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
