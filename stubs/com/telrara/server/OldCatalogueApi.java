// Stands in for the servers of the app's older screens: the news list (api.example/top/news)
// answering from stubs/backend/old_catalogue.json. Part of BackendServer.
package com.telrara.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class OldCatalogueApi {
    private final BackendServer mServer;
    private final JsonObject mData;

    OldCatalogueApi(BackendServer server, File dir) throws IOException {
        mServer = server;
        try (Reader reader = Files.newBufferedReader(new File(dir, "old_catalogue.json").toPath(), StandardCharsets.UTF_8)) {
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    boolean handle(BackendServer.Req req) throws IOException {
        String p = req.path;
        if (p.equals("/top/news")) {
            JsonObject o = new JsonObject();
            o.add("data", mData.get("news"));
            req.send(200, o);
        } else {
            return false;
        }
        return true;
    }
}
