// Stands in for the app's DIY servers: the DIY resources (by type and sub-type, one by id, and
// grouped for the resource center) and the online picture library (categories, recommended
// pages, a category's pictures, keyword search), answering from stubs/backend/diy.json. Part of
// BackendServer.
package com.telrara.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers each request by matching its path against the loaded diy.json and returns false for any
 * path it does not serve. The resource and picture lists come through items as deep copies, so
 * filtering, grouping and rotating them leave mData unchanged.
 */
class DiyApi {
    private final JsonObject mData;

    DiyApi(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    boolean handle(BackendServer.Req req) throws IOException {
        String p = req.path;
        if (p.equals("/v2/diy/res") && !req.param("id").isEmpty()) {
            JsonObject res = null;
            for (JsonObject o : items("res")) {
                if (CatalogueApi.str(o, "_id").equals(req.param("id"))) {
                    res = o;
                }
            }
            req.send(200, res == null ? BackendServer.error(404, "资源不存在") : ok(res));
        } else if (p.equals("/v2/diy/res")) {
            req.send(200, ok(CatalogueApi.page(resOf(req), req, 20)));
        } else if (p.equals("/v2/diy/res/center")) {
            // the resources of the type in groups of four, named after their first one
            List<JsonObject> all = resOf(req);
            List<JsonObject> groups = new ArrayList<>();
            for (int i = 0; i < all.size(); i += 4) {
                JsonObject group = new JsonObject();
                group.addProperty("name", CatalogueApi.str(all.get(i), "name") + "系列");
                JsonArray content = new JsonArray();
                for (int j = i; j < all.size() && j < i + 4; j++) {
                    content.add(all.get(j));
                }
                group.add("content", content);
                groups.add(group);
            }
            req.send(200, ok(CatalogueApi.page(groups, req, 5)));
        } else if (p.equals("/v2/diy/online/category")) {
            req.send(200, ok(mData.get("online_categories")));
        } else if (p.equals("/v2/diy/online/recommend")) {
            // each page starts the library at another picture
            List<JsonObject> all = items("online_images");
            List<JsonObject> rotated = new ArrayList<>();
            int start = all.isEmpty() ? 0 : Math.max(req.intParam("page", 0), 0) % all.size();
            for (int i = 0; i < all.size(); i++) {
                rotated.add(all.get((start + i) % all.size()));
            }
            req.send(200, ok(CatalogueApi.page(rotated, req, 21)));
        } else if (p.equals("/v2/diy/online/images")) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : items("online_images")) {
                if (CatalogueApi.str(o, "cate").equals(req.param("cate"))) {
                    found.add(o);
                }
            }
            req.send(200, ok(CatalogueApi.page(found, req, 21)));
        } else if (p.equals("/v2/diy/online/search")) {
            List<JsonObject> found = new ArrayList<>();
            String keyword = req.param("keyword");
            for (JsonObject o : items("online_images")) {
                if (!keyword.isEmpty() && CatalogueApi.str(o, "name").contains(keyword)) {
                    found.add(o);
                }
            }
            JsonObject res = new JsonObject();
            res.add("images", CatalogueApi.page(found, req, 20));
            req.send(200, ok(res));
        } else {
            return false;
        }
        return true;
    }

    // the resources of the request's type, and of its sub-type when one is asked for
    private List<JsonObject> resOf(BackendServer.Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items("res")) {
            if (o.get("type").getAsInt() == req.intParam("type", -1)
                    && (req.param("subtype").isEmpty() || CatalogueApi.str(o, "subtype").equals(req.param("subtype")))) {
                out.add(o);
            }
        }
        return out;
    }

    private List<JsonObject> items(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : mData.getAsJsonArray(list)) {
            out.add(e.getAsJsonObject().deepCopy());
        }
        return out;
    }

    private static JsonObject ok(JsonElement resp) {
        JsonObject o = BackendServer.error(0, "");
        o.add("resp", resp);
        return o;
    }
}
