/*
 * Turns one push message into a system notification. send first picks a display style from the
 * bean's show value and builds the tap intent, then stops unless the message type passes the
 * user's reply or content settings and quiet hours allow it. The default style sets title and text
 * and posts at once; the banner style on API 16 and above downloads an image on a worker thread,
 * hands the bytes to a Handler, and builds a custom RemoteViews banner there before posting. Each
 * instance posts through one builder under one fixed notification ID.
 */
package com.telrara.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.data.push.PushBean;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.ImageUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.livewallpaper.utils.SdkUtil;
import com.fingermobi.vj.R;

import java.util.Calendar;

public class NotificationAdapter {
	private PendingIntent mPendingIntent;
	/**
	 * Every notification from this class is posted under this ID, so a new one replaces the one
	 * shown before.
	 */
	private static final int Notification_ID_BASE = 123;
	private Context mContext;
	private NotificationManager mNotificationManager;
	/**
	 * Static, so the style chosen by the latest send on any instance is what every instance reads.
	 */
	private static int NOTIFICATION_SHOW;
	private static final int NOTIFICATION_UNKONW = -1;
	private static final int NOTIFICATION_DEFAULT = 1;
	private static final int NOTIFICATION_BANNER = 2;
	private static final int HANDLER_DOWMLOAD_IMG = 1001;
	private PushBean mPushBean;
	private Notification.Builder mBuilder;
	private int mScreenWidth;
	private float mDensity;

	public NotificationAdapter(Context context, PushBean bean) {
		mContext = context;
		initParams();
		// Runs before mPushBean is assigned, so it sets only the parts that do not depend on the
		// message.
		initNotification();
		mPushBean = bean;
	}

	private void initParams() {
		mScreenWidth = DeviceUtil.getDisplayW(mContext);
		mDensity = DeviceUtil.getDisplayDensity(mContext);
	}

	private NotificationManager getNotificationManager() {
		mNotificationManager = (NotificationManager) mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		return mNotificationManager;
	}

	@TargetApi(16)
	private void initNotification() {
		LogUtil.e(this,"--initNotification");
		mBuilder = new Notification.Builder(mContext);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setTicker(mContext.getString(org.litepal.R.string.app_name));
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setAutoCancel(true);
		if(SdkUtil.more(Build.VERSION_CODES.JELLY_BEAN)){
			mBuilder.setPriority(Notification.PRIORITY_MAX);
		}
	}

	public void send(PushBean bean) {
		mPushBean = bean;
		LogUtil.e(this,"--send");
		setShow();
		mPendingIntent = getPendingIntent();
		String type = mPushBean.getType();
		boolean check = check(type);
		if (!check) {
			LogUtil.e("GetuiSdk", "send", "check = false--> return");
			return;
		}
		boolean checkNodistrub = checkNodistrub();
		if(! checkNodistrub){
			LogUtil.e("GetuiSdk", "send", "checkNodistrub = false--> return");
			return;
		}
		mBuilder.setContentIntent(mPendingIntent);
		// An unknown show value maps to NOTIFICATION_UNKONW and falls to default, so nothing is
		// posted even though the checks passed.
		switch (NOTIFICATION_SHOW) {
		case NOTIFICATION_DEFAULT:
			LogUtil.e(this,"--send default");
			createLowerNotification();
			break;
		case NOTIFICATION_BANNER:
			LogUtil.e(this,"--send banner");
			if(SdkUtil.more(Build.VERSION_CODES.JELLY_BEAN)){
				downloadImg();
			}else {
				createLowerNotification();
			}
			break;
		default:
			break;
		}
	}

	private void display() {
		LogUtil.e(this,"--display");
		if (mBuilder != null) {
			getNotificationManager().notify(Notification_ID_BASE,mBuilder.getNotification());
		}
	}

	/**下载图片*/
	private void downloadImg() {
		LogUtil.e(this,"--downloadImg");
		final String imgUrl = mPushBean.getImgUrl();
		// Runs on a new thread; when downloadFile returns null no message is sent and no
		// notification is posted at all.
		new Thread(){

			@Override
			public void run() {
				super.run();
				byte[] b = NetUtil.downloadFile(mContext, imgUrl);
				if (b != null) {
					Message message = Message.obtain();
					Bundle bundle = new Bundle();
					bundle.putByteArray("BitmapByte", b);
					message.setData(bundle );
					message.what = HANDLER_DOWMLOAD_IMG;
					mHandler.sendMessage(message);
				}
			}
		}.start();
	}
	
	/**加载图片完毕*/
	Handler mHandler = new Handler(){
		// The handler is made with the no-argument constructor, so it runs on the looper of the
		// thread that created the adapter, and the banner is built there rather than on the
		// download thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_DOWMLOAD_IMG:
				Bundle bundle = msg.getData();
				if (bundle == null) {
					break;
				}
				byte[] b = bundle.getByteArray("BitmapByte");
				if (b == null) {
					break;
				}
				Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				LogUtil.e(this, "--HANDLER_DOWMLOAD_IMG bitmap = " + bitmap);
				if (mPushBean != null) {
					createNotificationBanner(bitmap);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**创建banner显示模式*/
	@TargetApi(16)
	private void createNotificationBanner(Bitmap bitmap) {
		LogUtil.e(this,"--createNotificationBanner");
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),com.telrara.livewallpaper.R.layout.notification_banner_layout);
		contentView.setTextViewText(com.telrara.livewallpaper.R.id.tv_desc, mPushBean.getTitle());
		// The banner spans the screen width less 10 dp and keeps a 2:1 ratio; on a 1080 px screen
		// at density 3 that is 1080 - 30 = 1050 by 525 px.
		int bannerWidth = (int) (mScreenWidth - 10 * mDensity);
		int bannerHeight = bannerWidth / 2;
		Bitmap showBm = ImageUtil.getScaledBitmap(bitmap, bannerWidth,bannerHeight, true);
		contentView.setImageViewBitmap(com.telrara.livewallpaper.R.id.banner, showBm);
		mBuilder.setContent(contentView);
		display();
	}
	
	/**创建低版本的通知*/
	@SuppressWarnings("deprecation")
	private void createLowerNotification(){
		LogUtil.e(this,"--createLowerNotification");
		String title = mPushBean.getTitle(); 
		String desc = mPushBean.getDesc();
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(desc);
		mBuilder.setContentIntent(mPendingIntent);
		display();
	}

	@TargetApi(11)
	private PendingIntent getPendingIntent() {
		LogUtil.e(this,"--getPendingIntent");
		Intent pushIntent = new Intent(mContext, AwpHomeActivity.class);
		// From Honeycomb on, CLEAR_TASK is added so the home activity starts in a fresh task;
		// older versions get NEW_TASK alone.
		if(SdkUtil.more(Build.VERSION_CODES.HONEYCOMB)){
			pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}else {
			pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		pushIntent.setAction("com.telrara.livewallpaper.ACTION_PUSH");
		String type = mPushBean.getType();
		String value = mPushBean.getValue();
		LogUtil.e(this,"--getPendingIntenttype="+ type +", value="+value);
		pushIntent.putExtra("type", type);
		pushIntent.putExtra("value", value);
		// Request code 0 with FLAG_UPDATE_CURRENT means each new push overwrites the type and
		// value extras of any earlier pending intent made here.
		return PendingIntent.getActivity(mContext, 0,pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**设置通知的样式*/
	private void setShow() {
		LogUtil.e(this,"--setShow");
		int show = mPushBean.getShow();
		switch (show) {
		case NOTIFICATION_DEFAULT:
			NOTIFICATION_SHOW = NOTIFICATION_DEFAULT;
			break;
		case NOTIFICATION_BANNER:
			NOTIFICATION_SHOW = NOTIFICATION_BANNER;
			break;
		default:
			NOTIFICATION_SHOW = NOTIFICATION_UNKONW;
			break;
		}
	}
	
	private boolean check(String type){
		// Both checks run before the results are combined, so checkReply's pref updates happen
		// even when checkContent alone would pass.
		boolean check_reply = checkReply(type);
		boolean check_content = checkContent(type);
		LogUtil.e("GetuiSdk", "check", "check_reply = " +check_reply);
		LogUtil.e("GetuiSdk", "check", "check_content = " +check_content);
		return check_reply || check_content;
	}
	
	/**检测回复*/
	private boolean checkReply(String type){
		// A reply passes only with the reply setting on and user_exited stored as false; an unset
		// user_exited counts as exited. On a pass the tip flag is set and the reply count grows by
		// one, for example from 2 to 3.
		if(type.equals("reply") && PrefManager.getInstance().getBooleanFromPrefs(mContext, "setting_push_reply", true) && !PrefManager.getInstance().getBooleanFromPrefs(mContext, "user_exited", true)){  //打开设置开关, 并且未退出登录. 显示回复红点
			PrefManager.getInstance().setBooleanToPrefs(mContext, "tip_push_msg", true);
			int num = PrefManager.getInstance().getIntFromPrefs(mContext, "tip_push_msg_reply_num", 0);
			PrefManager.getInstance().setIntToPrefs(mContext, "tip_push_msg_reply_num", ++num);
			return true;
		}
		return false;
	}
	
	/**检测内容*/
	private boolean checkContent(String type){
		// Content passes for detail, tag, album or web types while setting_push_content is on,
		// which it is by default.
		if (PrefManager.getInstance().getBooleanFromPrefs(mContext, "setting_push_content", true) && (type.equals("detail") || type.equals("tag") || type.equals("album") || type.equals("web"))) {
			return true;
		}
		return false;
	}
	
	/**免打扰功能判断*/
	private boolean checkNodistrub(){
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);//Calendar.HOUR_OF_DAY 表示24小时. Calendar.HOUR 表示12小时.
		
		boolean isNodistrub = PrefManager.getInstance().getBooleanFromPrefs(mContext, "setting_push_no_distrub", false);
		LogUtil.e(this, "checkNodistrub", "hour = " +hour + ", isNodistrub = "+isNodistrub);
		// Quiet hours apply only when the user turned them on; the setting is off by default.
		if(isNodistrub){
			if(checkTimeis24()){
				if(hour >=23 || hour < 8){  //23点到次日7:59点为夜间, 此时不弹出通知
					return false;
				}
			}else {
				// HOUR_OF_DAY is 0 to 23 on either branch, so at 23:30 the PM branch sees 23 and
				// blocks, and at 07:10 the AM branch sees 7 and blocks, the same window as the
				// 24-hour branch.
				if(Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM){
					//0 for AM, 1 for PM
					if(hour < 8){  //00点到7:59点为夜间, 此时不弹出通知
						return false;
					}
				}else {
					if(hour >= 23){ //23点之后为夜间, 此时不弹出通知
						return false;
					}
				}
			}
		}
		return true;
	}
	
    private boolean checkTimeis24(){
    	// Any value other than "24", including null when the setting was never written, is treated
    	// as 12-hour mode.
    	String str = Settings.System.getString(mContext.getContentResolver(), Settings.System.TIME_12_24);
    	return "24".equals(str);
    }
}
