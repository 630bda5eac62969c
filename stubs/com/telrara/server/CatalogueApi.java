// Stands in for the app's catalogue servers (video wallpapers, static wallpapers, avatars, the
// home float, the global config, the version check and the key/value config), answering from
// stubs/backend/catalogue.json. Part of BackendServer.
package com.telrara.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class CatalogueApi {
    private final BackendServer mServer;
    private final JsonObject mData;

    CatalogueApi(BackendServer server, JsonObject data) {
        mServer = server;
        mData = data;
    }

    boolean handle(BackendServer.Req req) throws IOException {
        String p = req.path;
        if (p.equals("/v1/search_hotkey")) {
            JsonArray keys = mData.getAsJsonArray("hot_keys");
            JsonArray res = new JsonArray();
            for (int i = 0; i < keys.size() && i < req.intParam("limit", 10); i++) {
                res.add(keys.get(i));
            }
            req.send(200, ok(res));
        } else if (p.equals("/v1/search")) {
            String key = req.param("key").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject v : items("videos")) {
                JsonObject cate = find("video_categories", "id", str(v, "category"));
                String text = (str(v, "name") + " " + (cate == null ? "" : str(cate, "name"))).toLowerCase(Locale.ROOT);
                if (!key.isEmpty() && text.contains(key)) {
                    found.add(v);
                }
            }
            // here the app sends skip as the page number (0, 1, 2…)
            req.params.put("skip", String.valueOf(req.intParam("skip", 0) * req.intParam("limit", 30)));
            req.send(200, ok(page(found, req, 30)));
        } else if (p.equals("/v1/jaldanex")) {
            req.send(200, ok(named("jaldanex", page(filter(items("videos"), "category", req.param("category"), req), req, 21))));
        } else if (p.equals("/v1/recommend")) {
            JsonObject res = named("jaldanex", page(filter(items("videos"), "category", req.param("category"), req), req, 21));
            res.add("category", page(items("video_categories"), req, 21));
            req.send(200, ok(res));
        } else if (p.equals("/v1/vertical/category")) {
            req.send(200, ok(named("category", page(items("wallpaper_categories"), req, 21))));
        } else if (p.matches("/v1/vertical/category/[^/]+/vertical")) {
            String id = p.split("/")[4];
            req.send(200, ok(named("vertical", page(filter(items("wallpapers"), "category", id, req), req, 21))));
        } else if (p.equals("/v1/vertical/vertical")) {
            req.send(200, ok(named("vertical", page(filter(items("wallpapers"), "category", req.param("category"), req), req, 21))));
        } else if (p.equals("/v1/avatar/avatar")) {
            req.send(200, ok(named("avatar", page(filter(items("avatars"), "cid", req.param("cid"), req), req, 18))));
        } else if (p.equals("/v1/avatar/recommend")) {
            List<JsonObject> sections = items("avatar_recommend");
            for (JsonObject s : sections) {
                JsonArray expanded = new JsonArray();
                for (JsonElement id : s.getAsJsonArray("items")) {
                    expanded.add(item("avatar", id.getAsString()));
                }
                s.add("items", expanded);
            }
            req.send(200, ok(named("recommend", page(sections, req, 4))));
        } else if (p.equals("/v1/avatar/category")) {
            req.send(200, ok(named("category", page(items("avatar_categories"), req, 100))));
        } else if (p.equals("/v1/recommend/home/float")) {
            req.send(200, ok(named("data", mData.get("home_float"))));
        } else if (p.equals("/v2/config")) {
            JsonObject o = BackendServer.error(0, "");
            o.addProperty("resp", mData.get("global_config").toString());
            req.send(200, o);
        } else if (p.equals("/v2/version")) {
            JsonObject o = BackendServer.error(0, "");
            JsonArray resp = new JsonArray();
            resp.add(mData.get("version"));
            o.add("resp", resp);
            req.send(200, o);
        } else if (p.equals("/v2/global")) {
            JsonObject o = BackendServer.error(0, "");
            JsonArray version = new JsonArray();
            version.add(mData.get("version"));
            o.add("version", version);
            JsonArray imageCate = new JsonArray();
            for (JsonObject c : items("wallpaper_categories")) {
                imageCate.add(c);
            }
            o.addProperty("image_cate", imageCate.toString());
            o.add("source_status", new JsonArray());
            o.addProperty("diy_tag", "");
            req.send(200, o);
        } else if (p.equals("/remote")) {
            req.send(200, ok(mData.get("kv")));
        } else if (p.equals("/online/params")) {
            req.send(200, ok(named("params", mData.get("kv"))));
        } else {
            return false;
        }
        return true;
    }

    void kv(String key, String value) {
        mData.getAsJsonObject("kv").addProperty(key, value);
    }

    /**
     * One catalogue item of a favourite type (video, img, avatar) with its user filled in, or null.
     */
    JsonObject item(String type, String id) {
        String list = "video".equals(type) ? "videos" : "img".equals(type) ? "wallpapers" : "avatars";
        JsonObject o = find(list, "id", id);
        return o == null ? null : expand(o.deepCopy());
    }

    private List<JsonObject> items(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : mData.getAsJsonArray(list)) {
            out.add(expand(e.getAsJsonObject().deepCopy()));
        }
        return out;
    }

    private JsonObject find(String list, String field, String value) {
        for (JsonElement e : mData.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // "user": "u1" becomes the user object (videos also get its flat user_nickname, user_avatar)
    private JsonObject expand(JsonObject o) {
        JsonElement user = o.get("user");
        if (user != null && user.isJsonPrimitive()) {
            JsonObject u = mServer.accounts.publicUser(user.getAsString());
            o.add("user", u);
            if (o.has("link_mp4")) {
                o.add("user_nickname", u.get("nickname"));
                o.add("user_avatar", u.get("avatar"));
            }
        }
        return o;
    }

    // keeps items whose field equals value (all when value is empty), then orders by "order"
    private static List<JsonObject> filter(List<JsonObject> items, String field, String value, BackendServer.Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (value.isEmpty() || str(o, field).equals(value)) {
                out.add(o);
            }
        }
        String order = req.param("order");
        if ("new".equals(order)) {
            out.sort(Comparator.comparing((JsonObject o) -> str(o, "atime")).reversed());
        } else if ("hot".equals(order)) {
            out.sort(Comparator.comparingInt((JsonObject o) -> o.get("rank").getAsInt()).reversed());
        }
        return out;
    }

    static JsonArray page(List<JsonObject> items, BackendServer.Req req, int defLimit) {
        int skip = Math.max(req.intParam("skip", 0), 0);
        int limit = req.intParam("limit", defLimit);
        JsonArray out = new JsonArray();
        for (int i = skip; i < items.size() && i < skip + limit; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    static JsonObject ok(JsonElement res) {
        JsonObject o = BackendServer.error(0, "");
        o.add("res", res);
        return o;
    }

    private static JsonObject named(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        if (e.isJsonPrimitive() && ((JsonPrimitive) e).isNumber()) {
            // numbers compare as text, so pad them
            return String.format(Locale.ROOT, "%020d", e.getAsLong());
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
