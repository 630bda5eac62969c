// Stands in for the font server of the .lwp wallpapers' text settings: for a font name it answers
// the font's thumbnails and file URL from stubs/backend/fonts.json, with the length of the file
// that static/ serves under that URL. Part of BackendServer.
package com.telrara.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class LwpApi {
    private final File mDir;
    private final JsonObject mData;

    LwpApi(File dir) throws IOException {
        mDir = dir;
        try (Reader reader = Files.newBufferedReader(new File(dir, "fonts.json").toPath(), StandardCharsets.UTF_8)) {
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    boolean handle(BackendServer.Req req) throws IOException {
        if (!req.path.equals("/v2/diy/font")) {
            return false;
        }
        for (JsonElement e : mData.getAsJsonArray("fonts")) {
            JsonObject font = e.getAsJsonObject().deepCopy();
            if (font.get("name").getAsString().equals(req.param("name"))) {
                File file = new File(new File(mDir, "static"), URI.create(font.get("font").getAsString()).getPath());
                font.addProperty("length", file.length());
                JsonObject o = BackendServer.error(0, "");
                o.add("resp", font);
                req.send(200, o);
                return true;
            }
        }
        req.send(404, BackendServer.error(404, "no such font"));
        return true;
    }
}
