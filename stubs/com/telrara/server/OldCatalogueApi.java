// Stands in for the servers of the app's older screens, answering from
// stubs/backend/old_catalogue.json: the news list (api.example/top/news), a user's DIY works (and
// whether the user of the session follows them), pushing one of one's own works to the hot list
// (DIY_TOP, with the session) and the DIY work that the editor uploads to Qiniu (the form upload
// without x:stype, answered as the app's server answers Qiniu's callback). Kept in memory for the
// server's life. Part of BackendServer.
package com.telrara.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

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
            o.addProperty("follow", mServer.accounts.followState(req, seg[3]));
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
        } else if (p.equals("/") && req.host.startsWith("upload.qiniup.com")) {
            upload(req);
        } else {
            return false;
        }
        return true;
    }

    // The work's package (a zip holding its thumb) joins the works of the user of the session in
    // x:sid, with the name, description, tags (a JSON array, or one tag) and flags sent with it.
    private void upload(BackendServer.Req req) throws IOException {
        String uid = mServer.accounts.uploader(req);
        byte[] zip = req.files.get("file");
        if (uid == null) {
            return;
        } else if (zip == null || req.param("x:name").isEmpty()) {
            req.send(400, BackendServer.error(400, "bad upload"));
            return;
        }
        String id = "d" + (mData.getAsJsonArray("diy").size() + 1);
        String url = "http://img0.cdn.example/uploads/" + id;
        mServer.uploads.put(id + ".zip", zip);
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                if (e.getName().endsWith("thumb")) {
                    mServer.uploads.put(id + ".jpg", in.readAllBytes());
                }
            }
        }
        String tag = req.param("x:tag");
        JsonArray tags = tag.startsWith("[") ? JsonParser.parseString(tag).getAsJsonArray() : new JsonArray();
        if (tags.size() == 0 && !tag.isEmpty()) {
            tags.add(tag);
        }
        JsonObject work = new JsonObject();
        work.addProperty("_id", id);
        work.addProperty("name", req.param("x:name"));
        work.addProperty("thumb", url + ".jpg");
        work.addProperty("zip", url + ".zip");
        work.addProperty("size", zip.length);
        for (String count : new String[]{"rank", "nzans", "nfavs"}) {
            work.addProperty(count, 0);
        }
        work.addProperty("desc", req.param("x:desc"));
        work.addProperty("public", Boolean.parseBoolean(req.param("x:public")));
        work.addProperty("review", false);
        work.addProperty("istop", Boolean.parseBoolean(req.param("x:top")));
        work.add("tag", tags);
        work.addProperty("user", uid);
        mData.getAsJsonArray("diy").add(work);
        JsonObject resp = new JsonObject();
        resp.addProperty("id", id);
        JsonObject answer = BackendServer.error(0, "上传成功");
        answer.add("resp", resp);
        req.send(200, answer);
    }

    private List<JsonObject> diy() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : mData.getAsJsonArray("diy")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }
}
