package com.telrara.livewallpaper.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the state of one system download by its id.
 */
public class DownloadManagerPro {

	private DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * One of DownloadManager's STATUS_ values, or -1 when there is no such download.
	 */
	public int getStatusById(long downloadId) {
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		try {
			return c != null && c.moveToFirst() ? c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) : -1;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Path of the downloaded file, or null when there is no such download.
	 */
	public String getFileName(long downloadId) {
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		try {
			if (c == null || !c.moveToFirst()) {
				return null;
			}
			String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			return localUri != null ? Uri.parse(localUri).getPath() : null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
