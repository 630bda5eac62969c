/*
 * Handles broadcasts carrying push events. Only the action with a payload does real work: its task
 * and message ids are saved, the payload is parsed into a PushBeanV2, and its show value routes it
 * to an update notice, a grouped image notification, or NotificationAdapter for ordinary message
 * types; the other actions are only logged. Each branch checks the installed version code and user
 * push settings before posting anything.
 */
package com.telrara.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.push.PushBeanV2;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.livewallpaper.utils.VersionUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.e(this, "onReceive", "context=" + context);
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}

		LogUtil.d("GetuiSdk", "onReceive() bundle=" + bundle.toString());
		LogUtil.d("GetuiSdk",
				"onReceive() action=" + bundle.getInt("action"));
		// The action code is read as an int; a bundle without it reads 0 and falls to default.
		switch (bundle.getInt("action")) {
		case 10001:
			// 收到透传数据
			byte[] payload = bundle.getByteArray("payload");
			// A null payload skips the whole branch, leaving the stored task and message ids
			// unchanged.
			if (payload != null) {
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");
				
				//记录最近一次触发push通知的 taskid 和 messageid
				PrefsUtil.setGetuiTaskid(context, taskid);
				PrefsUtil.setGetuiMessageid(context, messageid);
				
				LogUtil.e("GetuiSdk", "onReceive() taskid=" + taskid);
				LogUtil.e("GetuiSdk", "onReceive() messageid=" + messageid);

				// Bytes are decoded with the platform default charset.
				String data = new String(payload);
				LogUtil.e("GetuiSdk", " onReceive() Got Payload:" + data);
				if (!TextUtils.isEmpty(data)) {
					PushBeanV2 beanV2 = PushBeanV2.parsePushBean(data);
					int show = beanV2.getShow();
					LogUtil.e("GetuiSdk", "PushBeanV2 show:" + show);
					// Show values -1, 101 and 102 are ignored, and 100 only reads ad data without
					// posting anything.
					switch (show) {
					case -1:
						break;
					case 100:
						beanV2.getAdData();
						break;
					case 101:
					case 102:
						break;
					case 201:
						// The update notice appears only when the pushed version is above the
						// installed version code, e.g. 120 against 118.
						int pushVersion = beanV2.getVersion();
						//比较版本号
						if(pushVersion>VersionUtil.getAppVersionCode(context)){
							//显示通知栏提醒
							openNotification(context, beanV2);
							
						}
						break;
						
					case 3:
						// Unlike the 201 case, the group notice needs the installed version to be
						// above the pushed one, so an equal version shows nothing.
						int pushVer = beanV2.getVersion();
						//比较版本号
						if(VersionUtil.getAppVersionCode(context)>pushVer){
							// Each array entry becomes a map whose id comes from the entry's value
							// field; at most the first four are used by makeRemoteViews.
							List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
							try {
								if(!TextUtils.isEmpty(beanV2.getValue())){
									JSONArray jsonArray = new JSONArray(beanV2.getValue());
									for (int i = 0; i < jsonArray.length(); i++) {
										HashMap<String, String> map = new HashMap<String, String>();
										JSONObject object = jsonArray.optJSONObject(i);
										map.put("id", object.optString("value"));
										map.put("imgUrl", object.optString("imgUrl"));
										list.add(map);
									}
									
									// The show event is logged once the array parses, before and
									// regardless of the two switches that decide whether to post.
									MobclickAgent.onEvent(context, "group_notification_show");
									// 设置页面开关开启，且用户是设置为全开
									if (PrefManager.getInstance()
											.getBooleanFromPrefs(context, "setting_push_content", true)
											&& PrefManager.getInstance()
													.getBooleanFromPrefs(context, "settingPushInfo", true)) {
										//显示组图通知
										openGroupNotification(context, beanV2.getDesc(), list);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
						
					default: {
						//读取 设置-推送中"消息通知" 的开关状态
						boolean pushSwitch = PrefManager.getInstance().getBooleanFromPrefs(context, "settingPushInfo", true);
						// Version filtering: a version of 0 or less reaches every app version,
						// while a positive version above the installed code drops the message;
						// e.g. 130 against 125 is dropped, 120 against 125 goes through.
						if(pushSwitch){
							//根据版本过滤
							int version = beanV2.getVersion();
							LogUtil.e("GetuiSdk", "onReceive() pushVersion=" + version);
							if(version > 0 && version > VersionUtil.getAppVersionCode(context)){
								break;
							}
							LogUtil.e(this, "--bean.getShow()=" + beanV2.getShow());
							LogUtil.e(this, "--bean.getType()=" + beanV2.getType());
							LogUtil.e(this, "--bean.getValue()=" + beanV2.getValue());
							LogUtil.e(this, "--bean.getImgUrl()=" + beanV2.getImgUrl());
							LogUtil.e(this, "--bean.getTitle()=" + beanV2.getTitle());
							LogUtil.e(this, "--bean.getDesc()=" + beanV2.getDesc());
							// The same bean goes to the constructor and to send; the adapter's own
							// type, settings and quiet-hour checks still apply.
							NotificationAdapter notificationAdapter = new NotificationAdapter(context, beanV2);
							notificationAdapter.send(beanV2);
						}
						break;
					}
					}
				}
			}

			break;
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			LogUtil.e("GetuiSdk", "onReceive() GET_CLIENTID:" + cid);
			break;
			
		case 10006:
			// 第三方回执
			String appid = bundle.getString("appid");
			String taskid = bundle.getString("taskid");
			String actionid = bundle.getString("actionid");
			String result = bundle.getString("result");
			long timestamp = bundle.getLong("timestamp");

			LogUtil.d("GetuiSdk",
					"onReceive() THIRDPART_FEEDBACK appid = " + appid);
			LogUtil.d("GetuiSdk",
					"onReceive() THIRDPART_FEEDBACK taskid = " + taskid);
			LogUtil.d("GetuiSdk",
					"onReceive() THIRDPART_FEEDBACK actionid = " + actionid);
			LogUtil.d("GetuiSdk",
					"onReceive() THIRDPART_FEEDBACK result = " + result);
			LogUtil.d("GetuiSdk", "onReceive() THIRDPART_FEEDBACK timestamp = "
					+ timestamp);

			break;
			
		
		default:
			break;
		}
	}
	
	/**
	 * Fixed ID for the update notice, so a later update notice replaces an earlier one.
	 */
	private static final int NOTI_ID = 1193046;
	
	
	/**
	 * index must be a valid position in list. Using it as the request code keeps each tile's
	 * PendingIntent distinct, so FLAG_UPDATE_CURRENT does not make every tile open the same item.
	 */
	private PendingIntent getNmPendingIntent(Context context, int index, List<HashMap<String, String>> list){
		Intent intents = new Intent(context, AwpHomeActivity.class);
		intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intents.setAction("com.telrara.livewallpaper.ACTION_PUSH");
		String type =  "detail";
		String value = list.get(index).get("id");
		intents.putExtra("type", type);
		intents.putExtra("value", value);
		return PendingIntent.getActivity(context, index, intents, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	private void makeRemoteViews(RemoteViews remoteViews, Context context, List<HashMap<String, String>> list, int noti_id, Notification notification){
		int point = 0;
		// At most four tiles are filled, fewer when the list is shorter; the i-th image view is
		// addressed by adding i to iv_video_1.
		for (int i = 0; i < 4 && i < list.size(); i++) {
			point = i;
			remoteViews.setOnClickPendingIntent(R.id.iv_video_1 + i, getNmPendingIntent(context, point, list));
			// Glide loads each image asynchronously into a NotificationTarget, which sets the
			// bitmap on the RemoteViews and re-posts the notification under noti_id when it
			// arrives.
			Glide.with(context).asBitmap().load(list.get(i).get("imgUrl"))
				.apply(new RequestOptions().centerCrop()
						.placeholder(R.drawable.empty_static_photo))
				.into(new NotificationTarget(context,
						R.id.iv_video_1 + i, remoteViews, notification, noti_id));
		}
	}
	
	private void openGroupNotification(Context context, String title, List<HashMap<String, String>> list){
		
		// This ID must match the one given to the NotificationTargets, or their re-posts would
		// create a second notification.
		int noti_id = 624485;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_group_notify);
		RemoteViews bigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.view_group_big_notify);
		// Only the expanded layout gets the title text.
		bigRemoteViews.setTextViewText(org.litepal.R.id.title, title);
		notification.icon = com.fingermobi.vj.R.drawable.ic_launcher;
		notification.tickerText = context.getString(org.litepal.R.string.app_name);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView = remoteViews;
		// bigContentView only exists from Jelly Bean on, so older devices get just the collapsed
		// layout.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			notification.bigContentView = bigRemoteViews;
		}
		// An image already in memory arrives at once and re-posts the notification, so it must be
		// complete before the loads start.
		makeRemoteViews(remoteViews, context, list, noti_id, notification);
		makeRemoteViews(bigRemoteViews, context, list, noti_id, notification);
		manager.notify(noti_id, notification);
		
	}
	
	public PendingIntent getDefalutIntent(Context context, int flags){
        // Tapping the update notice opens the app's store listing through an ACTION_VIEW intent.
        Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.telrara.livewallpaper"));  
        return PendingIntent.getActivity(context, 1, intent, flags);  
    }  
	
	
	/**
	 * Posts a low-priority update notice with the pushed description as its text; tapping it opens
	 * the store listing.
	 */
	private void openNotification(Context context, PushBeanV2 beanV2) {
		// 获取NotificationManager实例
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 实例化NotificationCompat.Builde并设置相关属性
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		.setContentTitle("发现新版本, 点击下载").setContentIntent(getDefalutIntent(context, PendingIntent.FLAG_UPDATE_CURRENT))
		.setContentText(beanV2.getDesc()).setWhen(System.currentTimeMillis())
		.setPriority(Notification.PRIORITY_LOW)
		.setSmallIcon(com.fingermobi.vj.R.drawable.ic_launcher);
		// 将AutoCancel设为true后，当你点击通知栏的notification后，它会自动被取消消失,不设置的话点击消息后也不清除，但可以滑动删除
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 绑定Notification，发送通知请求
		notificationManager.notify(NOTI_ID, notification);
	}

}
