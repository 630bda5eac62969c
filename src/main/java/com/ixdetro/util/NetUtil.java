/*
 * Extends the app's network helper with a blocking download. It fetches the entity through
 * HttpUtil, streams it to a file, and returns the path, or null on failure.
 */
package com.ixdetro.util;

import android.content.Context;

import com.telrara.http.Request;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * The app's NetUtil with a download to a given file.
 */
public class NetUtil extends com.telrara.livewallpaper.utils.NetUtil {
	private static final String tag = "NetUtil";

	/**
	 * Saves the answer to path and returns path, or null when the download fails.
	 */
	public static String downloadFileToPath(Context ctx, String url, String path) {
		HttpEntity entity = HttpUtil.getInstance().httpClientEntity(ctx, Request.Method.GET, url);
		// A null entity means the request failed, and nothing is created on disk.
		if (entity == null) {
			return null;
		}
		File file = new File(path);
		// Creates any missing parent folders; a bare file name has no parent.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = entity.getContent();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Closed here so that a write error surfaces in the catch. The finally then closes
			// both streams again, which has no further effect.
			out.close();
			in.close();
			return path;
		} catch (Exception e) {
			LogUtil.e(tag, "downloadFileToPath", e);
			// Removes the partial file so a failed download leaves nothing at path.
			file.delete();
			return null;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
