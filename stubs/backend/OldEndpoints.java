/*
 * The older app generation's part of the backend stand-in: answers the old API
 * (/json.php?do=...) that com.jalmelio.application.standard's parsers read, computed from the same
 * catalogue as the rest: the channel index, categories (a catalogue category each), wallpaper
 * pages of a category, a tag or a search (6 a page, "page=N" as the next-page link, with the
 * category, tag or album they are of), the hot search tags (the most used tags), banners (a
 * topic page for each of the two most used tags and the first album), albums (one
 * per catalogue topic, also by month) and their wallpapers, all wallpapers for the widget (20 a
 * page, "&page=N" as the next-page link), and comments, which Comment.Add keeps in memory for
 * the run. Partner themes ("Ks") are the catalogue's .zip packages (a zip of pictures each), which
 * it takes out of the item list, so that the other lists don't show them as wallpapers; their
 * packages download from /media/. Pushes answer empty, updates "no newer version"
 * (code 304); statistics are taken and dropped.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class OldEndpoints {

    static final int WIDGET_PAGE_SIZE = 20;

    private final List<BackendServer.Item> items;
    private final List<String> subs;
    private final List<String> topics;
    private final Map<String, JsonArray> comments = new HashMap<>();
    private final List<BackendServer.Item> themes = new ArrayList<>();

    OldEndpoints(List<BackendServer.Item> items, List<String> subs, List<String> topics) {
        this.items = items;
        this.subs = subs;
        this.topics = topics;
        for (Iterator<BackendServer.Item> i = items.iterator(); i.hasNext(); ) {
            BackendServer.Item it = i.next();
            if (it.file.endsWith(".zip")) {
                themes.add(it);
                i.remove();
            }
        }
    }

    static boolean handles(String path) {
        return path.equals("/json.php");
    }

    /** The whole answer to one old API call. */
    synchronized JsonObject answer(Map<String, String> q, String base) {
        String op = q.getOrDefault("do", "");
        int page = Math.max(1, parse(q.get("page"), 1));
        JsonObject data = new JsonObject();
        int code = 0;
        JsonArray months = null;
        if (op.equals("Index") && (q.containsKey("tag") || q.containsKey("cateid"))) {
            op = "List"; // a banner topic's list: the index URL with the banner's data URL after it
        }
        switch (op) {
            case "Index": {
                JsonObject channal = new JsonObject();
                channal.add("newest", link("最新", base + "/json.php?do=List&cateid="));
                channal.add("hot", link("最热", base + "/json.php?do=List&cateid=&order=downnum"));
                channal.add("ks", link("宅屏", base + "/json.php?do=Ks"));
                data.add("channal", channal);
                JsonArray cates = new JsonArray();
                for (int i = 0; i < subs.size(); i++) {
                    cates.add(link(subs.get(i), base + "/json.php?do=List&cateid=" + (i + 1)));
                }
                JsonObject categorys = new JsonObject();
                categorys.add("cates", cates);
                data.add("categorys", categorys);
                break;
            }
            case "Cate": {
                JsonObject cate = new JsonObject();
                JsonArray content = new JsonArray();
                for (int i = 0; i < subs.size(); i++) {
                    List<BackendServer.Item> in = filter("cateid", String.valueOf(i + 1));
                    JsonObject c = new JsonObject();
                    c.addProperty("cateid", i + 1);
                    c.addProperty("cate_name", subs.get(i));
                    c.addProperty("thumb", in.isEmpty() ? "" : media(base, in.get(0)));
                    c.addProperty("hot_label", in.isEmpty() ? "" : String.join("、", in.get(0).tags));
                    c.addProperty("cate_desc", subs.get(i));
                    c.addProperty("cate_newly", String.valueOf(in.size()));
                    content.add(c);
                }
                cate.add("content", content);
                cate.add("fashion", new JsonArray());
                cate.add("mood", new JsonArray());
                data.add("cate", cate);
                data.add("social", new JsonArray());
                break;
            }
            case "List":
            case "Search":
            case "Recommend":
            case "Widget":
            case "Album.List": {
                String key = q.containsKey("album_id") ? "album_id" : q.containsKey("cateid") ? "cateid"
                        : q.containsKey("moodid") ? "moodid" : op.equals("Widget") ? "cateid" : "tag";
                List<BackendServer.Item> in = filter(key, q.getOrDefault(key, ""));
                // the widget reads pages of 20 and puts its links right after its own URL
                int size = op.equals("Widget") ? WIDGET_PAGE_SIZE : BackendServer.PAGE_SIZE;
                String link = op.equals("Widget") ? "&page=" : "page=";
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < in.size() && i < page * size; i++) {
                    list.add(wallpaper(base, in.get(i)));
                }
                data.add("list", list);
                JsonObject p = new JsonObject();
                p.addProperty("pre", page > 1 ? link + (page - 1) : "");
                p.addProperty("next", page * size < in.size() ? link + (page + 1) : "");
                p.addProperty("curpage", page);
                p.addProperty("page", page);
                p.addProperty("total", in.size());
                data.add("page", p);
                data.add("meta", p);
                // what the list is of: its category (name and labels), tag or album
                String v = q.getOrDefault(key, "");
                if (key.equals("album_id")) {
                    int a = parse(v, 0);
                    if (a >= 1 && a <= topics.size()) {
                        data.add("special", album(base, a));
                        JsonObject editor = new JsonObject();
                        editor.addProperty("id", "1");
                        editor.addProperty("account", "editor");
                        editor.addProperty("username", "editor");
                        data.add("editor", editor);
                    }
                } else if (key.equals("tag")) {
                    JsonObject t = new JsonObject();
                    t.addProperty("title", v);
                    data.add("tag", t);
                } else {
                    int c = parse(v, 0);
                    List<String> labels = new ArrayList<>();
                    for (BackendServer.Item it : in) {
                        for (String tag : it.tags) {
                            if (!labels.contains(tag)) labels.add(tag);
                        }
                    }
                    JsonObject cate = new JsonObject();
                    cate.addProperty("name", c >= 1 && c <= subs.size() ? subs.get(c - 1) : "");
                    cate.addProperty("tag", String.join("、", labels));
                    data.add(key.equals("cateid") ? "cate" : "mood", cate);
                }
                break;
            }
            case "Banner": {
                // a topic page for each of the two most used tags, then the first album
                JsonArray banners = new JsonArray();
                for (String tag : hotTags(2)) {
                    List<BackendServer.Item> in = filter("tag", tag);
                    banners.add(banner("tag", media(base, in.get(0)), tag, "&tag=" + tag));
                }
                if (!topics.isEmpty()) {
                    banners.add(banner("album", album(base, 1).get("thumb").getAsString(), topics.get(0), "1"));
                }
                data.add("banners", banners);
                break;
            }
            case "Search.Hot": {
                // the most used tags first; this answer's success code is 200
                JsonArray hot = new JsonArray();
                for (String tag : hotTags(9)) {
                    JsonObject t = new JsonObject();
                    t.addProperty("tagname", tag);
                    t.addProperty("count", String.valueOf(filter("tag", tag).size()));
                    hot.add(t);
                }
                data.add("hot_tags", hot);
                code = 200;
                break;
            }
            case "Album": {
                JsonArray albums = new JsonArray();
                for (int i = 0; i < topics.size(); i++) {
                    albums.add(album(base, i + 1));
                }
                if ("month".equals(q.get("list"))) {
                    // an editor's albums by month: all of them, in the one month they carry
                    JsonObject month = new JsonObject();
                    month.addProperty("date", "2011-03");
                    month.add("data", albums);
                    months = new JsonArray();
                    months.add(month);
                    break;
                }
                data.add("album", albums);
                JsonObject cate = new JsonObject();
                cate.add("content", new JsonArray());
                cate.add("fashion", new JsonArray());
                cate.add("mood", new JsonArray());
                data.add("cate", cate);
                data.add("social", new JsonArray());
                JsonObject p = new JsonObject();
                p.addProperty("pre", "");
                p.addProperty("next", "");
                p.addProperty("curpage", 1);
                data.add("page", p);
                break;
            }
            case "Comment": {
                String resid = q.getOrDefault("resid", "");
                data.addProperty("resid", resid);
                data.add("comment", comments.getOrDefault(resid, new JsonArray()));
                JsonObject p = new JsonObject();
                p.addProperty("next", "");
                data.add("page", p);
                break;
            }
            case "Comment.Add": {
                JsonObject c = new JsonObject();
                c.addProperty("comment_id", String.valueOf(comments.size() + 1));
                c.addProperty("comment_author", q.getOrDefault("imei", ""));
                c.addProperty("comment_content", q.getOrDefault("content", ""));
                c.addProperty("comment_time", String.valueOf(System.currentTimeMillis() / 1000));
                comments.computeIfAbsent(q.getOrDefault("resid", ""), k -> new JsonArray()).add(c);
                break;
            }
            case "Update": {
                // no newer version
                code = 304;
                break;
            }
            case "Ks": {
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * BackendServer.PAGE_SIZE; i < themes.size() && i < page * BackendServer.PAGE_SIZE; i++) {
                    list.add(theme(base, themes.get(i)));
                }
                data.add("list", list);
                data.addProperty("count", list.size());
                JsonObject p = new JsonObject();
                p.addProperty("pre", page > 1 ? "page=" + (page - 1) : "");
                p.addProperty("next", page * BackendServer.PAGE_SIZE < themes.size() ? "page=" + (page + 1) : "");
                p.addProperty("total", themes.size());
                p.addProperty("curpage", page);
                data.add("page", p);
                break;
            }
            default:
                // statistics (Stat.*), pushes, banners: taken, nothing to give
                break;
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.add("data", months != null ? months : data);
        return body;
    }

    private List<BackendServer.Item> filter(String key, String value) {
        List<BackendServer.Item> out = new ArrayList<>();
        String v = value.toLowerCase(Locale.ROOT);
        for (BackendServer.Item it : items) {
            if (!it.kind.equals("wallpaper")) continue;
            boolean in;
            switch (key) {
                case "cateid":
                case "moodid":
                    in = v.isEmpty() || String.valueOf(subs.indexOf(it.top + "/" + it.sub) + 1).equals(v);
                    break;
                case "album_id":
                    in = String.valueOf(topics.indexOf(it.topic) + 1).equals(v);
                    break;
                default:
                    in = !v.isEmpty() && (it.tags.contains(v) || it.title.toLowerCase(Locale.ROOT).contains(v));
                    break;
            }
            if (in) out.add(it);
        }
        return out;
    }

    /** The n tags most wallpapers carry, most first (ties by name). */
    private List<String> hotTags(int n) {
        Map<String, Integer> count = new HashMap<>();
        for (BackendServer.Item it : items) {
            if (!it.kind.equals("wallpaper")) continue;
            for (String tag : it.tags) count.merge(tag, 1, Integer::sum);
        }
        List<String> tags = new ArrayList<>(count.keySet());
        tags.sort((a, b) -> !count.get(a).equals(count.get(b)) ? count.get(b) - count.get(a) : a.compareTo(b));
        return tags.subList(0, Math.min(n, tags.size()));
    }

    private static JsonObject banner(String type, String img, String title, String dataUrl) {
        JsonObject b = new JsonObject();
        b.addProperty("type", type);
        b.addProperty("img", img);
        b.addProperty("tag", title);
        b.addProperty("title", title);
        b.addProperty("dataurl", dataUrl);
        return b;
    }

    /** Album number a (1-based): one per catalogue topic. */
    private JsonObject album(String base, int a) {
        List<BackendServer.Item> in = filter("album_id", String.valueOf(a));
        JsonObject o = new JsonObject();
        o.addProperty("album_id", String.valueOf(a));
        o.addProperty("title", topics.get(a - 1));
        o.addProperty("desc", topics.get(a - 1));
        o.addProperty("username", "editor");
        o.addProperty("total", String.valueOf(in.size()));
        o.addProperty("thumb", in.isEmpty() ? "" : media(base, in.get(0)));
        o.addProperty("downnum", "0");
        o.addProperty("create_time", "1300000000");
        o.addProperty("cdate", "2011-03-13");
        return o;
    }

    private static String media(String base, BackendServer.Item it) {
        return base + "/media/" + it.cover;
    }

    private JsonObject wallpaper(String base, BackendServer.Item it) {
        JsonObject w = new JsonObject();
        w.addProperty("resid", it.id);
        w.addProperty("title", it.title);
        w.addProperty("tag", String.join(" ", it.tags));
        w.addProperty("desc", it.title);
        w.addProperty("username", "editor");
        w.addProperty("is_dyn", "0");
        w.addProperty("downnum", "0");
        w.addProperty("thumb", media(base, it));
        w.addProperty("url", base + "/media/" + it.file);
        w.addProperty("cate_id", String.valueOf(subs.indexOf(it.top + "/" + it.sub) + 1));
        w.addProperty("style_id", "0");
        w.addProperty("mood_id", "0");
        w.addProperty("period", "");
        w.addProperty("weiboid", "");
        w.addProperty("create_time", "1300000000");
        w.addProperty("collect_num", "0");
        w.addProperty("cmtnum", String.valueOf(comments.getOrDefault(it.id, new JsonArray()).size()));
        return w;
    }

    /** A partner theme: its title carries the package's suffix, its pictures are static ("is_dyn" 0). */
    private JsonObject theme(String base, BackendServer.Item it) {
        String cate = String.valueOf(subs.indexOf(it.top + "/" + it.sub) + 1);
        List<BackendServer.Item> in = filter("cateid", cate);
        String thumb = in.isEmpty() ? "" : media(base, in.get(0));
        JsonObject t = new JsonObject();
        t.addProperty("resid", it.id);
        t.addProperty("title", it.title + it.file.substring(it.file.lastIndexOf('.')));
        t.addProperty("tag", String.join(" ", it.tags));
        t.addProperty("desc", it.title);
        t.addProperty("package", "");
        t.addProperty("size", String.valueOf(it.size));
        t.addProperty("rate", 0);
        t.addProperty("downnum", 0);
        t.addProperty("is_dyn", "0");
        t.addProperty("thumb", thumb);
        t.addProperty("preview1", thumb);
        t.addProperty("preview2", thumb);
        t.addProperty("url", base + "/media/" + it.file);
        t.addProperty("username", "editor");
        t.addProperty("cate", cate);
        t.addProperty("channal", "ks");
        return t;
    }

    private static JsonObject link(String name, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("url", url);
        return o;
    }

    private static int parse(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
