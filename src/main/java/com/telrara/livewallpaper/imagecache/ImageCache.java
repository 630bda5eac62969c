package com.telrara.livewallpaper.imagecache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The images the app already holds as files (ported or downloaded), by image id. Images fetched
 * from the network are cached by Glide.
 */
public class ImageCache {
    private final Map<String, File> mFiles = new HashMap<>();

    public synchronized void addExtraCacheFile(String imgid, File file) {
        mFiles.put(imgid, file);
    }

    public synchronized File getCacheFile(String imgid) {
        File file = mFiles.get(imgid);
        return file != null && file.exists() ? file : null;
    }
}
