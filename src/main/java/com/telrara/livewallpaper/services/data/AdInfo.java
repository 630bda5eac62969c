/*
 * Describes an ad APK download. The constructor fills the inherited download fields and saves the
 * file as the ad id plus ".apk" in the APK folder. The add, continue, complete and error hooks
 * each send an intent with the same action string, a different integer "type" extra and the bean
 * as "DownloadBean". Pause and delete send nothing.
 */
package com.telrara.livewallpaper.services.data;

import android.content.Context;
import android.content.Intent;

import com.telrara.livewallpaper.Const;

import java.io.File;

public class AdInfo extends DownloadBean {
	private static final long serialVersionUID = 2558846300781289955L;
	
	/**
	 * For adId "a1" the path becomes APKS_FOLDER + separator + "a1.apk", so the id must be valid
	 * as a file name.
	 */
	public AdInfo(String adId, String url) {
		this.id = adId;
		this.url = url;
		this.downType = 1;
		this.downloadPath = Const.DIR.APKS_FOLDER + File.separator + adId + ".apk";
	}
	
	@Override
	public void broadcastAddTask(Context ctx, DownloadBean downloadBean) {
	  	Intent nofityIntent = new Intent("com.telrara.livewallpaper.TestHomeActivity");
	  	nofityIntent.putExtra("type", 6);
	  	nofityIntent.putExtra("DownloadBean", downloadBean);
	  	ctx.sendBroadcast(nofityIntent);	
	}

	@Override
	public void broadcastContinueTask(Context ctx, DownloadBean downloadBean) {
	  	Intent nofityIntent = new Intent("com.telrara.livewallpaper.TestHomeActivity");
	  	nofityIntent.putExtra("type", 5);
		nofityIntent.putExtra("DownloadBean", downloadBean);
	  	ctx.sendBroadcast(nofityIntent);	
	}

	/**
	 * No broadcast is sent here or on delete, so receivers of this action never see those events.
	 */
	@Override
	public void broadcastPauseTask(Context ctx, DownloadBean downloadBean) {
	}

	@Override
	public void broadcastDeleteTask(Context ctx, String downloadId) {

	}

	@Override
	public void broadcastCompleteTask(Context ctx, DownloadBean downloadBean) {
	  	Intent nofityIntent = new Intent("com.telrara.livewallpaper.TestHomeActivity");
	  	nofityIntent.putExtra("type", 1);
		nofityIntent.putExtra("DownloadBean", downloadBean);
	  	ctx.sendBroadcast(nofityIntent);	
	}

	@Override
	public void broadcastErrorTask(Context ctx, DownloadBean downloadBean) {
		Intent nofityIntent = new Intent("com.telrara.livewallpaper.TestHomeActivity");
	  	nofityIntent.putExtra("type", 8);
		nofityIntent.putExtra("DownloadBean", downloadBean);
	  	ctx.sendBroadcast(nofityIntent);	
	}
	
}
