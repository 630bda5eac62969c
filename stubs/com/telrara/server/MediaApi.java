// Stands in for the media side of the app's servers: adds the videos, wallpapers and their
// categories of stubs/backend/media.json to the catalogue (enough of them to page), and serves a
// static image at the size its URL's w and h ask for, as the wallpaper image server does.
// Part of BackendServer.
package com.telrara.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

class MediaApi {
    private final File mStatic;

    MediaApi(File dir, JsonObject data) throws IOException {
        mStatic = new File(dir, "static").getCanonicalFile();
        try (Reader reader = Files.newBufferedReader(new File(dir, "media.json").toPath(), StandardCharsets.UTF_8)) {
            JsonObject media = JsonParser.parseReader(reader).getAsJsonObject();
            for (String list : media.keySet()) {
                data.getAsJsonArray(list).addAll(media.getAsJsonArray(list));
            }
        }
    }

    boolean handle(BackendServer.Req req) throws IOException {
        int w = req.intParam("w", 0);
        int h = req.intParam("h", 0);
        File file = new File(mStatic, req.path).getCanonicalFile();
        if (w <= 0 || h <= 0 || !req.path.endsWith(".jpg") || !file.getPath().startsWith(mStatic.getPath()) || !file.isFile()) {
            return false;
        }
        BufferedImage sized = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = sized.createGraphics();
        g.drawImage(ImageIO.read(file), 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ImageIO.write(sized, "jpg", body);
        req.ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        req.ex.sendResponseHeaders(200, "HEAD".equals(req.method) ? -1 : body.size());
        if (!"HEAD".equals(req.method)) {
            body.writeTo(req.ex.getResponseBody());
        }
        return true;
    }
}
