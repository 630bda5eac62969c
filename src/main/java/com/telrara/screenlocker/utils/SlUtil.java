/*
 * Helpers for the screen locker: copying files and asset folders to storage, a fixed list of app
 * package names, switching the live locker on, showing the first-apply guide once, and offering a
 * reset guide. applyDynamic writes the locker settings through PrefsUtil and SlPrefs, then
 * notifies SlLockerSwitchListener and asks SlService to lock the screen. Analytics events go
 * through MobclickAgent and caught failures through CrashlyticsUtil.
 */
package com.telrara.screenlocker.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.ixdetro.util.CrashlyticsUtil;
import com.ixdetro.util.PrefUtil;
import com.ixdetro.util.ToastUtil;
import com.telrara.dialog.CustomAlertDialog;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.livewallpaper.utils.UmengOnlineUtil;
import com.telrara.screenlocker.SlFirstGuideActivity;
import com.telrara.screenlocker.SlResetGuideActivity;
import com.telrara.screenlocker.SlService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlUtil {
	
	public static List<String> recommedList;
	
	public static boolean copy(String from, String to) {
		boolean isSuccess = false;
		File file = new File(to);
		// An existing destination counts as success and is not overwritten; a missing source gives
		// false without touching the destination.
		boolean exists = file.exists();
		if (!exists) {
			File fromFile = new File(from);
			exists = fromFile.exists();
			if (exists) {

				isSuccess = FileUtil.copyFile(fromFile, file);
			} else {
				isSuccess = false;
			}
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}
	
	public static boolean copyAllFilesInDirFromAssetsToSDCard(Context ctx,
			String fromDirPathInAssets, String toPathInSD) {

		File des = new File(toPathInSD);

		// The whole folder is skipped if the destination directory already exists, even when it is
		// empty or partial, so files missing after an earlier run are not copied again here.
		if (des.exists()) {
			return true;
		} else {

			AssetManager am = ctx.getAssets();
			String[] fileNames = null;

			try {
				fileNames = am.list(fromDirPathInAssets);
			} catch (IOException e) {
				e.printStackTrace();

				return false;
			}

			// If mkdirs returns false, for example when a parent cannot be created, the copy ends
			// before any file is written.
			boolean flag = des.mkdirs();
			if (!flag) {

				return false;
			}

			for (String name : fileNames) {
				// Asset paths are built as folder, separator, file name; the target keeps only the
				// last segment, so "a/b.png" is written to des/b.png.
				name = fromDirPathInAssets +File.separator+ name;
				LogUtil.i(ctx, "setStaticBackground", "copy assets:"+name);
				InputStream fromInputStream = null;
				OutputStream fileOutputStream = null;
				try {
					File from = new File(name);
					File target = new File(des, from.getName());

					fromInputStream = am.open(name);
					fileOutputStream = new FileOutputStream(target);
					int readed = 0;
					byte[] buffer = new byte[1024];
					while ((readed = fromInputStream.read(buffer)) > 0) {
						fileOutputStream.write(buffer, 0, readed);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fromInputStream != null) {
						try {
							fromInputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return true;
		}
	}
	
	public static List<String> getRecommedList() {
		// Built once and kept in a static field without synchronization; callers get the shared
		// mutable list itself.
		if (recommedList == null) {
			recommedList = new ArrayList<String>();
			recommedList.add("com.alibaba.android.babylon");// 来往
			recommedList.add("com.immomo.momo");// 陌陌
			recommedList.add("com.wumii.android.mimi");// mimi

			recommedList.add("jp.naver.line.android");// line

			recommedList.add("com.tencent.mm");// 微信
			recommedList.add("com.tencent.mobileqq");// QQ

			recommedList.add("com.qzone");// QQ空间
			recommedList.add("com.sina.weibo");// 微博
			recommedList.add("com.eico.weico");// 微博客户端
			recommedList.add("com.renren.mobile.android");// 人人

			recommedList.add("cn.amazon.mShop.android");// 亚马逊
			recommedList.add("com.taobao.taobao");// 淘宝 
			recommedList.add("com.jingdong.app.mall");// 京东

			recommedList.add("com.tmall.wireless");// 天猫
			recommedList.add("com.funcity.taxi.passenger");// 易到用车
			recommedList.add("com.sdu.didi.psnger");// 嘀嘀打车

			recommedList.add("com.sankuai.meituan");// 美团
			recommedList.add("com.tuan800.android");// 团800
			recommedList.add("com.nuomi"); // 糯米团购

			recommedList.add("com.dianping.v1");// 大众点评

			recommedList.add("com.moji.mjweather");// 天气

			recommedList.add("com.netease.newsreader.activity");// 网易新闻
			recommedList.add("com.ss.android.article.news");// 今日头条
			recommedList.add("com.ss.android.essay.joke");// 内涵段子
			recommedList.add("com.tencent.news");// 腾讯新闻
			recommedList.add("com.myzaker.ZAKER_Phone"); // ZAKER
		}
		return recommedList;
	}
	
	public static void applyDynamic(Context context,String slPath){

		// Nothing is saved unless SlService.engineLoad() succeeds and the resource folder exists;
		// each failure only shows a toast.
		if (SlService.engineLoad()) {
			
			//check sl resource exists
			File floder = new File(slPath);
			if (!floder.exists()) {
				ToastUtil.showToast(context, R.string.sl_res_not_exists);
			} else {
				//switch lwp
				PrefsUtil.setSlPath(context, slPath);
				MobclickAgent.onEvent(context, "locker_apply_open");//友盟统计
				SlPrefs.setApplyType(context, SlPrefs.APPLY_LIVE);//0动态锁屏
				// Settings are written before listeners are notified below, so a listener reading
				// SlPrefs sees the locker already enabled.
				SlPrefs.setLockerEnabled(context, true);
				
				SlPrefs.setManualChange(context, true);
				
				//通知锁屏开关监听者
				SlLockerSwitchListener.notifyLockerChanged(true);
				
				SlService.lockScreen(context);
			}
		} else {
			ToastUtil.showToast(context, R.string.not_support_engine);
		}
	}
	
	public static void openFisrtApplyLockGuide(Context context) {
		LogUtil.i(context,"openFisrtApplyLockGuide is first = " + PrefUtil.getBoolean(context, "is_first_apply_lock", true));
		// The flag defaults to true and is cleared only after the guide is started, so it opens at
		// most once, and only while the locker is enabled.
		if(PrefUtil.getBoolean(context, "is_first_apply_lock", true) && SlPrefs.isLockerEnabled(context)) {
			
			Intent intent = new Intent(context, SlFirstGuideActivity.class);
			context.startActivity(intent);
			PrefUtil.putBoolean(context, "is_first_apply_lock", false);
		}
	}
	
	public static void resetSl(final Context context) {
		try {
			String close = UmengOnlineUtil.getConfigParam(context, "close_sl_reset");
			LogUtil.i("SlUtil", "resetSl close = " + close);
			Map<String, String> map = new HashMap<String, String>();
			map.put("version", CtxUtil.getVersionName(context));
			map.put("channel", CtxUtil.getUmengChannel(context));
			// The remote config value "close_sl_reset" set to true, in any case, turns the prompt
			// off; every branch still sends an sl_reset event whose launcher field tells which
			// path was taken.
			if(!TextUtils.isEmpty(close) && close.equalsIgnoreCase("true")) {
				map.put("launcher", "close");
				MobclickAgent.onEvent(context, "sl_reset", map);
				
			} else {
				if(!CtxUtil.isMyDefaultLauncher(context)) {
					map.put("launcher", "false");
					MobclickAgent.onEvent(context, "sl_reset", map);
				} else {
					map.put("launcher", "true");
					MobclickAgent.onEvent(context, "sl_reset", map);
					
					CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
					builder.setTitle(R.string.notice);
					builder.setMessage(R.string.sl_reset_dialog_message);
					// The positive button carries the cancel label and only dismisses; the
					// negative button starts the reset guide.
					builder.setPositiveButton(com.ishugui.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(R.string.sl_reset_now, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							MobclickAgent.onEvent(context, "sl_reset_ok");
							SlResetGuideActivity.launch(context);
							
						}
					});
					builder.show();
				}
					
			}

		} catch (Exception e) {
			// Any Exception or Error, including one from building the dialog, is sent to
			// CrashlyticsUtil and swallowed so the caller continues.
			CrashlyticsUtil.logException(e);
		} catch (Error e) {
			CrashlyticsUtil.logException(e);
		}
	}
}
