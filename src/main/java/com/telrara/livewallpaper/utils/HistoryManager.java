/*
 * Keeps recent search words in a file in the app's files directory, newest first. saveHistory2File
 * reads the whole list through getHistoryFromFile, edits it in memory and rewrites the file joined
 * by newlines.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史, 每行一个词, 最新的在最前
 */
public class HistoryManager {
	private static final String FILE_NAME = "search_history";

	private static File getFile(Context ctx) {
		return new File(ctx.getFilesDir(), FILE_NAME);
	}

	/**
	 * @param isDelete true 从历史中删除word; false 把word放到最前
	 * @param max 最多保存的条数
	 */
	public static void saveHistory2File(Context ctx, String word, boolean isDelete, int max) {
		if (TextUtils.isEmpty(word)) {
			return;
		}
		List<String> history = getHistoryFromFile(ctx);
		// Removing before adding moves a repeated word to the front instead of listing it twice:
		// with history [b, a, c], saving a gives [a, b, c].
		history.remove(word);
		if (!isDelete) {
			history.add(0, word);
		}
		// Trims from the oldest end; a max of 0 or less leaves an empty list and writes an empty
		// file.
		while (history.size() > max) {
			history.remove(history.size() - 1);
		}
		FileUtil.saveFileFromString(TextUtils.join("\n", history), getFile(ctx));
	}

	public static List<String> getHistoryFromFile(Context ctx) {
		List<String> history = new ArrayList<String>();
		File file = getFile(ctx);
		if (!file.exists()) {
			return history;
		}
		String content = FileUtil.readFile(file);
		if (!TextUtils.isEmpty(content)) {
			for (String word : content.split("\n")) {
				// Skips empty pieces left by consecutive newlines.
				if (word.length() > 0) {
					history.add(word);
				}
			}
		}
		return history;
	}

	public static void clearHistory(Context ctx) {
		getFile(ctx).delete();
	}
}
