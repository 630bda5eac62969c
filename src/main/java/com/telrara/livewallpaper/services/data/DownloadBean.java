package com.telrara.livewallpaper.services.data;

import android.content.Context;
import android.content.Intent;

import com.telrara.livewallpaper.services.DownloadTask;

import java.io.Serializable;

/**
 * One download as DownloadService and DownloadManager queue it. downType: 0 wallpaper, 1 ad apk,
 * 2 diy res, 3 font, 4 diy wallpaper.
 * Each state change goes out with the action com.telrara.livewallpaper.TestHomeActivity; the
 * "type" extra tells them apart (0 progress, 1 complete, 3 pause, 4 delete, 5 continue, 6 add,
 * 8 error, 9 pause all) and "DownloadBean" carries the bean. Subclasses override the ones they
 * send differently.
 */
public class DownloadBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String ACTION = "com.telrara.livewallpaper.TestHomeActivity";

	public String id;
	public String url;
	public int downType;
	public String downloadPath;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public int getDownType() {
		return downType;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	private void broadcast(Context ctx, int type, DownloadBean downloadBean) {
		Intent nofityIntent = new Intent(ACTION);
		nofityIntent.putExtra("type", type);
		nofityIntent.putExtra("DownloadBean", downloadBean);
		ctx.sendBroadcast(nofityIntent);
	}

	public void broadcastAddTask(Context ctx, DownloadBean downloadBean) {
		broadcast(ctx, 6, downloadBean);
	}

	public void broadcastContinueTask(Context ctx, DownloadBean downloadBean) {
		broadcast(ctx, 5, downloadBean);
	}

	public void broadcastPauseTask(Context ctx, DownloadBean downloadBean) {
		broadcast(ctx, 3, downloadBean);
	}

	public void broadcastPauseAll(Context ctx, DownloadBean downloadBean) {
		broadcast(ctx, 9, downloadBean);
	}

	public void broadcastCompleteTask(Context ctx, DownloadBean downloadBean) {
		broadcast(ctx, 1, downloadBean);
	}

	public void broadcastErrorTask(Context ctx, DownloadBean downloadBean) {
		broadcast(ctx, 8, downloadBean);
	}

	public void broadcastDeleteTask(Context ctx, String downloadId) {
		Intent nofityIntent = new Intent(ACTION);
		nofityIntent.putExtra("type", 4);
		nofityIntent.putExtra("DownloadBean", downloadId);
		ctx.sendBroadcast(nofityIntent);
	}

	public void broadcastUpdateProgress(Context ctx, DownloadTask downloadTask) {
		Intent nofityIntent = new Intent(ACTION);
		nofityIntent.putExtra("type", 0);
		nofityIntent.putExtra("process_progress", downloadTask.getDownloadPercent());
		nofityIntent.putExtra("DownloadBean", downloadTask.getDownloadBean());
		ctx.sendBroadcast(nofityIntent);
	}
}
