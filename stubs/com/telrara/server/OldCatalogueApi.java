// Stands in for the servers of the app's older screens, answering from
// stubs/backend/old_catalogue.json: the news list (api.example/top/news), a user's DIY works and
// pushing one of one's own works to the hot list (DIY_TOP, with the session). Kept in memory for
// the server's life. Part of BackendServer.
package com.telrara.server;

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

class OldCatalogueApi {
    private final BackendServer mServer;
    private final JsonObject mData;

    OldCatalogueApi(BackendServer server, File dir) throws IOException {
        mServer = server;
        try (Reader reader = Files.newBufferedReader(new File(dir, "old_catalogue.json").toPath(), StandardCharsets.UTF_8)) {
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    synchronized boolean handle(BackendServer.Req req) throws IOException {
        String p = req.path;
        String[] seg = p.split("/");
        if (p.equals("/top/news")) {
            JsonObject o = new JsonObject();
            o.add("data", mData.get("news"));
            req.send(200, o);
        } else if (seg.length == 5 && p.startsWith("/v2/user/") && seg[4].equals("diy") && req.method.equals("GET")) {
            List<JsonObject> works = new ArrayList<>();
            for (JsonObject w : diy()) {
                if (w.get("user").getAsString().equals(seg[3])) {
                    JsonObject copy = w.deepCopy();
                    copy.add("user", mServer.accounts.publicUser(seg[3]));
                    works.add(copy);
                }
            }
            JsonObject o = BackendServer.error(0, "");
            o.add("resp", CatalogueApi.page(works, req, 20));
            req.send(200, o);
        } else if (seg.length == 5 && p.startsWith("/v2/diy/") && seg[4].equals("top") && req.method.equals("PUT")) {
            String uid = mServer.accounts.user(req);
            if (uid == null) {
                return true;
            }
            JsonObject work = null;
            for (JsonObject w : diy()) {
                if (w.get("_id").getAsString().equals(seg[3])) {
                    work = w;
                }
            }
            if (work == null) {
                req.send(404, BackendServer.error(13, "作品不存在"));
            } else if (!work.get("user").getAsString().equals(uid)) {
                req.send(200, BackendServer.error(3, "只能推荐自己的作品"));
            } else if (work.get("istop").getAsBoolean()) {
                req.send(200, BackendServer.error(1, "作品已经在热门中"));
            } else {
                work.addProperty("istop", true);
                req.send(200, BackendServer.error(0, "作品已推上热门"));
            }
        } else {
            return false;
        }
        return true;
    }

    private List<JsonObject> diy() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : mData.getAsJsonArray("diy")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }
}
