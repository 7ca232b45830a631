/*
 * The game server part of the backend stand-in: answers the mini-game SDK's endpoints
 * (com.cmcm.cmgame) from games.txt in the catalogue folder (one game a line: id | name | icon file
 * | tags). The game server itself can't be had, so this answers plainly: a guest account and
 * tokens made up on each call (no signature is checked, no account is kept), the game list as one
 * block plus a feed ad block, every other game as recommended, empty configs, reports taken and
 * dropped, and each game's "H5 page" a plain page with its name.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

class GameEndpoints {
    private static final String[] PREFIXES = {"/xyx_sdk/", "/operate/", "/v1/thirdgame/",
            "/xyx-personalize/", "/gamesdk/", "/xyxjili/", "/game/"};
    private final List<String[]> games = new ArrayList<>();
    private final AtomicLong guests = new AtomicLong(1000);

    GameEndpoints(File dir) throws IOException {
        File file = new File(dir, "games.txt");
        if (!file.exists()) {
            return;
        }
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] f = line.split("\\|", -1);
                for (int i = 0; i < f.length; i++) {
                    f[i] = f[i].trim();
                }
                games.add(f);
            }
        }
    }

    static boolean handles(String path) {
        for (String prefix : PREFIXES) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    void handle(HttpExchange ex, String path, String base) throws IOException {
        JsonObject request = body(ex);
        if (path.startsWith("/game/")) {
            String[] game = game(path.substring("/game/".length()));
            String name = game == null ? "?" : game[1];
            send(ex, game == null ? 404 : 200, "text/html; charset=utf-8",
                    "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>");
            return;
        }
        JsonObject answer = ok();
        switch (path) {
            case "/xyx_sdk/user/tourist_login":
            case "/xyx_sdk/user/auth_login":
                JsonObject user = new JsonObject();
                user.addProperty("uid", guests.incrementAndGet());
                user.addProperty("token", UUID.randomUUID().toString());
                answer.add("user_info", user);
                break;
            case "/xyx_sdk/user/refresh_token":
                answer.addProperty("refresh_token", UUID.randomUUID().toString());
                break;
            case "/v1/thirdgame/getToken":
                answer = new JsonObject();
                answer.addProperty("code", 0);
                JsonObject token = new JsonObject();
                token.addProperty("game_token", UUID.randomUUID().toString());
                token.addProperty("expire_time", System.currentTimeMillis() / 1000 + 86400);
                JsonObject data = new JsonObject();
                data.add("cmcp", token);
                answer.add("data", data);
                break;
            case "/operate/yunying/popups/list":
                answer.add("list", new JsonArray());
                answer.add("scenes", new JsonArray());
                break;
            case "/operate/layout/config":
            case "/operate/layout/config/part":
                JsonArray ids = new JsonArray();
                for (String[] game : games) {
                    ids.add(game[0]);
                }
                JsonObject block = new JsonObject();
                block.addProperty("id", "games");
                block.addProperty("view", "game_list");
                block.add("game_ids", ids);
                JsonObject ad = new JsonObject();
                ad.addProperty("id", "ad");
                ad.addProperty("view", "flow_ad");
                JsonArray layout = new JsonArray();
                layout.add(block);
                layout.add(ad);
                answer.add("layout", layout);
                answer.add("data", infos(ids, base));
                break;
            case "/operate/layout/games":
                answer.add("data", infos(request.has("game_ids") ? request.getAsJsonArray("game_ids") : new JsonArray(), base));
                break;
            case "/xyx-personalize/recommend/related_games":
                String last = request.has("scene_params")
                        ? request.getAsJsonObject("scene_params").get("last_played_game").getAsString() : "";
                JsonArray related = new JsonArray();
                for (String[] game : games) {
                    if (!game[0].equals(last)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("game_id", game[0]);
                        related.add(item);
                    }
                }
                answer.add("related_games", related);
                break;
            default:
                break;
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toString());
    }

    private JsonArray infos(JsonArray ids, String base) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            String[] game = game(id.getAsString());
            if (game == null) {
                continue;
            }
            JsonObject info = new JsonObject();
            info.addProperty("gameId", game[0]);
            info.addProperty("name", game.length > 1 ? game[1] : game[0]);
            if (game.length > 2 && !game[2].isEmpty()) {
                info.addProperty("iconUrl", base + "/media/" + game[2]);
                info.addProperty("iconUrlSquare", base + "/media/" + game[2]);
            }
            JsonArray tags = new JsonArray();
            if (game.length > 3) {
                for (String tag : game[3].split(",")) {
                    if (!tag.trim().isEmpty()) {
                        tags.add(tag.trim());
                    }
                }
            }
            info.add("typeTagList", tags);
            JsonObject h5 = new JsonObject();
            h5.addProperty("h5_game_url", base + "/game/" + game[0]);
            info.add("h5Game", h5);
            JsonObject wrapper = new JsonObject();
            wrapper.add("info", info);
            list.add(wrapper);
        }
        return list;
    }

    private String[] game(String id) {
        for (String[] game : games) {
            if (game[0].equals(id)) {
                return game;
            }
        }
        return null;
    }

    private static JsonObject ok() {
        JsonObject common = new JsonObject();
        common.addProperty("ret", 0);
        JsonObject answer = new JsonObject();
        answer.add("resp_common", common);
        return answer;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonElement json = text.isEmpty() ? null : JsonParser.parseString(text);
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
