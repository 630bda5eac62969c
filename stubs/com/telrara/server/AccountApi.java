// Stands in for the app's account servers: register, login (password and social), sessions in the
// X-Transmission-Session-Id header, profile changes, password change and reset, phone binding,
// account removal, and the favourites and follows of each user. Kept in memory for the server's life.
// Also the user APIs of the sign-in services (Weibo users/show, WeChat's token and user info: a
// user named after the uid or code), and the Qiniu upload that the app's background upload goes
// to (the zone query and the form upload, answered as the app's server answers Qiniu's callback;
// an upload without x:stype is a DIY work, which OldCatalogueApi keeps).
// Part of BackendServer.
package com.telrara.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class AccountApi {
    // codes the app shows with msg: 0 ok, 2 not logged in, 3 not allowed, 10 bad parameters,
    // 11 email taken (UpdateUserTask then logs in), 12 wrong password, 13 no such user, 14 wrong code
    private final BackendServer mServer;
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
    private final Map<String, String> mPasswords = new HashMap<>();
    private final Map<String, String> mSocial = new HashMap<>();
    private final Map<String, String> mSessions = new HashMap<>();
    private final Set<String> mUploadTokens = new HashSet<>();
    private final Map<String, Map<String, List<String>>> mFavors = new HashMap<>();
    private final Map<String, Set<String>> mFollows = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    private final Random mRandom = new Random();
    private int mNextId = 1000;

    AccountApi(BackendServer server, JsonObject data) {
        mServer = server;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            mUsers.put(u.get("id").getAsString(), u);
            if (u.has("passwd")) {
                mPasswords.put(u.get("id").getAsString(), u.remove("passwd").getAsString());
            }
        }
    }

    synchronized boolean handle(BackendServer.Req req) throws IOException {
        String p = req.path;
        String[] seg = p.split("/");
        if (p.equals("/v2/user/register")) {
            register(req);
        } else if (p.equals("/v2/user/login")) {
            String id = idByEmail(req.param("email"));
            if (id == null) {
                req.send(200, BackendServer.error(13, "用户不存在"));
            } else if (!passwd(req, "passwd").equals(mPasswords.get(id))) {
                req.send(200, BackendServer.error(12, "密码错误"));
            } else {
                login(req, id);
            }
        } else if (p.equals("/v2/user/social")) {
            if (req.param("auth").isEmpty() || req.param("uid").isEmpty()) {
                req.send(200, BackendServer.error(10, "参数错误"));
                return true;
            }
            String key = req.param("auth") + ":" + req.param("uid");
            String id = mSocial.get(key);
            if (id == null) {
                String avatar = req.param("avatar").isEmpty() ? req.param("thumb") : req.param("avatar");
                id = newUser("", req.param("nickname"), req.param("gender"), avatar);
                mUsers.get(id).addProperty("auth", req.param("auth"));
                mSocial.put(key, id);
            }
            login(req, id);
        } else if (p.equals("/v2/user/resetpwd")) {
            if (idByEmail(req.param("email")) == null) {
                req.send(200, BackendServer.error(13, "用户不存在"));
            } else {
                req.send(200, BackendServer.error(0, "重置密码的邮件已发送到" + req.param("email")));
            }
        } else if (p.equals("/v2/user/passwd")) {
            String id = user(req);
            if (id == null) {
                return true;
            }
            if (!passwd(req, "oldpasswd").equals(mPasswords.get(id))) {
                req.send(200, BackendServer.error(12, "原密码错误"));
            } else if (passwd(req, "passwd").isEmpty()) {
                req.send(200, BackendServer.error(10, "新密码为空"));
            } else {
                mPasswords.put(id, passwd(req, "passwd"));
                req.send(200, BackendServer.error(0, ""));
            }
        } else if (p.equals("/v2/user/logout")) {
            if (user(req) != null) {
                mSessions.remove(req.session());
                req.send(200, BackendServer.error(0, ""));
            }
        } else if (p.equals("/v2/user/remove")) {
            String id = user(req);
            if (id != null) {
                mUsers.remove(id);
                mPasswords.remove(id);
                mFavors.remove(id);
                mSessions.values().removeIf(id::equals);
                mSocial.values().removeIf(id::equals);
                req.send(200, BackendServer.error(0, ""));
            }
        } else if (p.startsWith("/v2/user/tel/")) {
            phone(req, seg[4]);
        } else if (seg.length == 4 && p.startsWith("/v2/user/")) {
            profile(req, seg[3]);
        } else if (seg.length == 5 && p.startsWith("/v2/user/") && seg[4].equals("desc")) {
            String id = own(req, seg[3]);
            if (id != null) {
                mUsers.get(id).addProperty("desc", req.param("desc"));
                req.send(200, BackendServer.error(0, ""));
            }
        } else if (seg.length == 5 && p.startsWith("/v2/user/") && seg[4].equals("follow")) {
            String id = user(req);
            if (id != null) {
                Set<String> follows = mFollows.computeIfAbsent(id, k -> new HashSet<>());
                if (req.method.equals("DELETE") ? follows.remove(seg[3]) : follows.add(seg[3])) {
                    req.send(200, BackendServer.error(0, req.method.equals("DELETE") ? "已取消关注" : "关注成功"));
                } else {
                    req.send(200, BackendServer.error(1, req.method.equals("DELETE") ? "还没有关注" : "已经关注过了"));
                }
            }
        } else if (p.equals("/2/users/show.json")) {
            // Answers any uid without checking the access token, and gives only name and a fixed
            // gender "m"; Weibo's users/show also returns id, screen_name and avatar URLs, and
            // rejects a bad token.
            JsonObject u = new JsonObject();
            u.addProperty("name", "微博用户" + req.param("uid"));
            u.addProperty("gender", "m");
            req.send(200, u);
        } else if (p.equals("/sns/oauth2/access_token")) {
            // Any code is accepted, even twice, and appid and secret are not checked; WeChat also
            // returns refresh_token and scope, and rejects a used or unknown code. The same code
            // always gives the same openid here.
            JsonObject token = new JsonObject();
            token.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
            token.addProperty("openid", "wx-" + req.param("code"));
            token.addProperty("expires_in", 7200);
            req.send(200, token);
        } else if (p.equals("/sns/userinfo")) {
            // Answers any openid without checking the token, with a fixed sex of 1 and none of the
            // headimgurl, unionid or location fields that WeChat's userinfo returns.
            JsonObject u = new JsonObject();
            u.addProperty("openid", req.param("openid"));
            u.addProperty("nickname", "微信用户" + req.param("openid"));
            u.addProperty("sex", 1);
            req.send(200, u);
        } else if (p.equals("/v2/query") && req.host.startsWith("uc.qbox.me")) {
            // Ignores the ak and bucket parameters and lists the same single host as main for all
            // four kinds, where Qiniu's answer depends on the bucket's region.
            JsonObject hosts = new JsonObject();
            hosts.add("main", new JsonArray());
            hosts.getAsJsonArray("main").add("upload.qiniup.com");
            JsonObject up = new JsonObject();
            for (String kind : new String[]{"acc", "src", "old_acc", "old_src"}) {
                up.add(kind, hosts);
            }
            JsonObject zone = new JsonObject();
            zone.addProperty("ttl", 86400);
            zone.add("up", up);
            req.send(200, zone);
        } else if (p.equals("/") && req.host.startsWith("upload.qiniup.com") && !req.param("x:stype").isEmpty()) {
            qiniuUpload(req);
        } else if (seg.length == 3 && (seg[2].equals("favor") || seg[2].equals("favorall"))
                && (seg[1].equals("video") || seg[1].equals("img") || seg[1].equals("avatar"))) {
            favor(req, seg[1], seg[2].equals("favorall"));
        } else {
            return false;
        }
        return true;
    }

    // a password as it was sent: spaces are part of it
    private static String passwd(BackendServer.Req req, String name) {
        return req.params.getOrDefault(name, "");
    }

    /**
     * The user as others see it (no email, no phone); an empty object for an unknown id.
     */
    synchronized JsonObject publicUser(String id) {
        JsonObject u = mUsers.get(id);
        if (u == null) {
            return new JsonObject();
        }
        JsonObject o = u.deepCopy();
        o.remove("email");
        o.remove("tel");
        return o;
    }

    private void register(BackendServer.Req req) throws IOException {
        String email = req.param("email");
        if (email.isEmpty() || passwd(req, "passwd").isEmpty()) {
            req.send(200, BackendServer.error(10, "邮箱或密码为空"));
        } else if (idByEmail(email) != null) {
            req.send(200, BackendServer.error(11, "该邮箱已注册"));
        } else {
            String name = req.param("name").isEmpty() ? email.split("@")[0] : req.param("name");
            String id = newUser(email, name, req.param("gender"), "");
            mPasswords.put(id, passwd(req, "passwd"));
            login(req, id);
        }
    }

    private String newUser(String email, String name, String gender, String avatar) {
        String id = "u" + (mNextId++);
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("name", name);
        u.addProperty("nickname", name);
        u.addProperty("email", email);
        u.addProperty("gender", gender);
        u.addProperty("avatar", avatar);
        u.addProperty("bg", "");
        u.addProperty("desc", "");
        u.addProperty("level", 1);
        u.addProperty("nzans", 0);
        mUsers.put(id, u);
        return id;
    }

    private void login(BackendServer.Req req, String id) throws IOException {
        String session = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(session, id);
        JsonObject res = new JsonObject();
        res.add("user", mUsers.get(id).deepCopy());
        res.getAsJsonObject("user").addProperty("token", uploadToken());
        req.send(200, CatalogueApi.ok(res), session);
    }

    // a Qiniu upload token (access key, signature, policy) for the bucket of user uploads
    private String uploadToken() {
        String policy = "{\"scope\":\"user\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        // The middle part is random here; in a Qiniu token it is the URL-safe Base64 HMAC-SHA1 of
        // the encoded policy, made with the secret key.
        String token = "backend:" + UUID.randomUUID().toString().replace("-", "") + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        mUploadTokens.add(token);
        return token;
    }

    // The file becomes the user's x:stype picture (the user of the session in x:sid), as the app's
    // server does on Qiniu's callback; its answer is what Qiniu hands back to the app.
    private void qiniuUpload(BackendServer.Req req) throws IOException {
        String id = uploader(req);
        byte[] file = req.files.get("file");
        if (id == null) {
            return;
        } else if (file == null || !req.param("x:stype").equals("bg")) {
            req.send(400, BackendServer.error(400, "bad upload"));
        } else {
            String name = id + "-bg-" + mServer.uploads.size() + ".jpg";
            mServer.uploads.put(name, file);
            mUsers.get(id).addProperty("bg", "http://img0.cdn.example/uploads/" + name);
            JsonObject resp = new JsonObject();
            resp.addProperty("bg", mUsers.get(id).get("bg").getAsString());
            JsonObject answer = BackendServer.error(0, "");
            answer.add("resp", resp);
            req.send(200, answer);
        }
    }

    // the user of the session in x:sid of a Qiniu upload with a token of ours, or null after answering
    synchronized String uploader(BackendServer.Req req) throws IOException {
        String id = mSessions.get(req.param("x:sid"));
        req.ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        // Checks only that this server issued the token, so an expired one still passes; Qiniu
        // verifies the token's signature and rejects one past its policy deadline.
        if (!mUploadTokens.contains(req.param("token"))) {
            req.send(401, BackendServer.error(401, "bad token"));
            return null;
        } else if (id == null) {
            req.send(400, BackendServer.error(400, "bad upload"));
        }
        return id;
    }

    private String idByEmail(String email) {
        for (JsonObject u : mUsers.values()) {
            if (!email.isEmpty() && email.equalsIgnoreCase(u.get("email") == null ? "" : u.get("email").getAsString())) {
                return u.get("id").getAsString();
            }
        }
        return null;
    }

    // whether the user of the session follows uid: 0 no session (or uid is that user), 1 not yet, 2 yes
    synchronized int followState(BackendServer.Req req, String uid) {
        String id = mSessions.get(req.session());
        if (id == null || id.equals(uid)) {
            return 0;
        }
        return mFollows.getOrDefault(id, new HashSet<>()).contains(uid) ? 2 : 1;
    }

    // the logged-in user's id, or null after answering 401
    String user(BackendServer.Req req) throws IOException {
        String id = mSessions.get(req.session());
        if (id == null) {
            req.send(401, BackendServer.error(2, "请先登录"));
        }
        return id;
    }

    // the logged-in user's id when it is uid, or null after answering
    private String own(BackendServer.Req req, String uid) throws IOException {
        String id = user(req);
        if (id != null && !id.equals(uid)) {
            req.send(403, BackendServer.error(3, "不能修改别人的资料"));
            return null;
        }
        return id;
    }

    private void profile(BackendServer.Req req, String uid) throws IOException {
        if ("GET".equals(req.method)) {
            if (!mUsers.containsKey(uid)) {
                req.send(200, BackendServer.error(13, "用户不存在"));
                return;
            }
            JsonObject res = new JsonObject();
            res.add("user", publicUser(uid));
            req.send(200, CatalogueApi.ok(res));
            return;
        }
        String id = own(req, uid);
        if (id == null) {
            return;
        }
        JsonObject u = mUsers.get(id);
        if (req.params.containsKey("name")) {
            if (req.param("name").isEmpty()) {
                req.send(200, BackendServer.error(10, "昵称为空"));
                return;
            }
            u.addProperty("name", req.param("name"));
            u.addProperty("nickname", req.param("name"));
        }
        if (req.params.containsKey("gender")) {
            u.addProperty("gender", req.param("gender"));
        }
        JsonObject res = new JsonObject();
        for (String part : new String[]{"avatar", "bg"}) {
            byte[] file = req.files.get(part);
            if (file != null) {
                String name = id + "-" + part + "-" + mServer.uploads.size() + ".jpg";
                mServer.uploads.put(name, file);
                u.addProperty(part, "http://img0.cdn.example/uploads/" + name);
                res.addProperty(part, u.get(part).getAsString());
            }
        }
        res.add("user", u.deepCopy());
        req.send(200, CatalogueApi.ok(res));
    }

    private void phone(BackendServer.Req req, String action) throws IOException {
        String id = user(req);
        if (id == null) {
            return;
        }
        JsonObject u = mUsers.get(id);
        String bound = u.get("tel") == null ? "" : u.get("tel").getAsString();
        String tel = req.param("tel");
        if (action.equals("info")) {
            JsonObject res = new JsonObject();
            res.addProperty("bind", !bound.isEmpty());
            res.addProperty("tel", bound.isEmpty() ? "" : bound.substring(bound.length() - 4));
            req.send(200, CatalogueApi.ok(res));
        } else if (!tel.matches("1\\d{10}")) {
            req.send(200, BackendServer.error(10, "手机号格式错误"));
        } else if (action.equals("sendcode")) {
            smsCodes.put(tel, String.format("%04d", mRandom.nextInt(10000)));
            req.send(200, BackendServer.error(0, "验证码已发送"));
        } else if (!req.param("code").equals(smsCodes.get(tel))) {
            req.send(200, BackendServer.error(14, "验证码错误"));
        } else if (action.equals("bind")) {
            smsCodes.remove(tel);
            u.addProperty("tel", tel);
            req.send(200, BackendServer.error(0, "绑定成功"));
        } else if (action.equals("unbind") && tel.equals(bound)) {
            smsCodes.remove(tel);
            u.addProperty("tel", "");
            req.send(200, BackendServer.error(0, "解绑成功"));
        } else {
            req.send(200, BackendServer.error(10, "该手机号未绑定"));
        }
    }

    private void favor(BackendServer.Req req, String type, boolean all) throws IOException {
        String id = user(req);
        if (id == null) {
            return;
        }
        Map<String, List<String>> byType = mFavors.computeIfAbsent(id, k -> new HashMap<>());
        List<String> ids = byType.computeIfAbsent(type, k -> new ArrayList<>());
        if ("POST".equals(req.method)) {
            String rid = req.param("rid");
            if (mServer.catalogue.item(type, rid) == null) {
                req.send(404, BackendServer.error(404, "资源不存在"));
                return;
            }
            ids.remove(rid);
            if ("add".equals(req.param("type"))) {
                ids.add(0, rid);
            }
            req.send(200, BackendServer.error(0, ""));
            return;
        }
        JsonArray res = new JsonArray();
        if (all) {
            for (String rid : ids) {
                res.add(rid);
            }
            req.send(200, CatalogueApi.ok(res));
            return;
        }
        List<JsonObject> items = new ArrayList<>();
        for (String rid : ids) {
            items.add(mServer.catalogue.item(type, rid));
        }
        req.send(200, CatalogueApi.ok(CatalogueApi.page(items, req, 15)));
    }
}
