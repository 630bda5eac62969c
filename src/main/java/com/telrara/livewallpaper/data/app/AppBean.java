/*
 * Holds the metadata for a downloadable app, the notification state used while its APK downloads,
 * and the calls that start the package installer on the saved file. readJson fills the descriptive
 * fields. Before startNotification runs, nManager and mNotifyId must be set, because it posts
 * through that manager under that id and ties the delete intent to the same id. install and
 * installForService both expect the APK at APKS_FOLDER/<id>.apk, so the download must save it
 * under that name.
 */
package com.telrara.livewallpaper.data.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ixdetro.util.FileProvider7;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.ItemBean;
import com.telrara.livewallpaper.services.DownloadingBoardcast;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBean extends ItemBean {

	private static final long serialVersionUID = -1507095521344214410L;

	public String name;
	public String iconURL;
	public String apkURL;
	public String desc;
	public String target;

	public int size;

	public int mNotifyId;

	public boolean isInstalled = false;

	public Notification notification;
	public NotificationManager nManager;

	public String installType;
	
	public DownloadingBoardcast mDownloadingReceiver;

	/**
	 * The opt getters do not throw: a missing key gives "" for strings and 0 for size.
	 */
	public void readJson(JSONObject json) throws JSONException {
		id = json.optString("id");
		name = json.optString("name");
		iconURL = json.optString("icon");
		target = json.optString("target");
		apkURL = json.optString("apk");
		desc = json.optString("desc");
		size = json.optInt("size");
	}

	/**
	 * With a null cls the content intent names no target component. The progress bar starts at 0
	 * of 100 and shows the app name.
	 */
	public void startNotification(Context context, Class<?> cls) {
		Intent intent = new Intent();
		if (cls != null) {
			intent.setClass(context, cls);
		}
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification = new Notification(R.drawable.ic_launcher,
				context.getString(R.string.start_download),
				System.currentTimeMillis());
		notification.contentIntent = pendingIntent;
		notification.deleteIntent = DownloadingBoardcast.getDeletePendingIntent(context,
				this.mNotifyId);
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_ad_download);
		notification.contentView.setProgressBar(R.id.sync_pb, 100, 0, false);
		notification.contentView.setTextViewText(R.id.sync_text, name);
		// Posting under mNotifyId lets later notify calls with the same id replace this
		// notification.
		nManager.notify(mNotifyId, notification);
	}

	/**
	 * Starts the installer without FLAG_ACTIVITY_NEW_TASK, so the context passed here needs to be
	 * an Activity.
	 */
	public void install(Context context) {
		File file = new File(Const.DIR.APKS_FOLDER, id + ".apk");
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		FileProvider7.setIntentDataAndType(context, i,
				"application/vnd.android.package-archive", file, true);
		context.startActivity(i);
	}
	
	public void installForService(Context context) {
		File file = new File(Const.DIR.APKS_FOLDER, id + ".apk");
		Intent i = new Intent();
		// Android requires a new task when an activity is started from a context that is not an
		// Activity, such as a Service.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		FileProvider7.setIntentDataAndType(context, i,
				"application/vnd.android.package-archive", file, true);
		context.startActivity(i);
	}

}
