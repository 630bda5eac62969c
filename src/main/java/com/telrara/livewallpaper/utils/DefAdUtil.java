/*
 * Seeds the bundled default ads once per content version. Each non-png archive in the ad assets
 * folder is unzipped into the app's .ad directory, its matching icon is copied beside it, and a
 * row is written to the ad database with metadata from the fixed ads array. initDefAd is the entry
 * point: it compares the stored def_ad_version with CUR_VERSION and records the new version after
 * the seeding attempt.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.db.AdDbAdapter;
import com.telrara.livewallpaper.manager.PrefManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class DefAdUtil {
	private static final String TAG = "AdUtil";
	private static final String DEF_AD_VERSION = "def_ad_version";
	/**
	 * Raising this makes initDefAd seed again on the next call.
	 */
	private static final int CUR_VERSION = 1;

	
	public static final String DIR_NAME = ".ad";
	public static final String AD_PATH = Const.DIR.APP + File.separator + DIR_NAME + File.separator;
	public static final String ASSERT_DIR_NAME = "ad";

	
	public static void initDefAd(Context context) {
		PrefManager pm = PrefManager.getInstance();
		int lastVersion = pm.getIntFromPrefs(context, DEF_AD_VERSION, 0);
		if (lastVersion < CUR_VERSION) {
			LogUtil.i(TAG, "init def ad");
			// The version is stored even when seeding failed, because unDefAd catches its own
			// exceptions; a failed seed is not retried until CUR_VERSION rises.
			unDefAd(context);
			pm.setIntToPrefs(context, DEF_AD_VERSION, CUR_VERSION);
		} else {
			LogUtil.i(TAG, "no need def ad");
		}
	}

	/**
	 * 1.初始化广告所有资源[apk和icon]，写到广告目录和广告数据库
	 * 2.将针对当前版本的默认广告数据copy至广告数据
	 */
	private static void unDefAd(Context context) {
		try {
			String[] files = context.getAssets().list(ASSERT_DIR_NAME);
			AdDbAdapter adb = null;
			// The database adapter is only opened when the folder has entries; with none, the loop
			// below does not run.
			if (files.length > 0) {
				adb = new AdDbAdapter(context);
			}
			ArrayList<String> adNameList = new ArrayList<String>();
			for (String name : files) {
				adNameList.add(name);
			}
			// Sorting makes the i-th non-png asset pair with ads[i]. The asset count and the array
			// must stay in step, since an extra asset indexes past the end and the caught
			// exception stops the loop.
			Collections.sort(adNameList);
			int i = 0;
			/**
			 * 1.初始化广告所有资源[apk和icon]写到广告目录和广告数据库
			 */
			for (String f : adNameList) {
				if (!f.endsWith(".png")) {
					// Each archive is unpacked into a folder named after the asset, and its icon
					// is expected in the asset folder under the same name plus .png.
					InputStream ins = context.getAssets().open(ASSERT_DIR_NAME + File.separator + f);
					ZipUtil.unZipToDir(ins, AD_PATH + f);

					String apkPath = ASSERT_DIR_NAME + "/" + f + ".png";
					String desPath =  AD_PATH + f + ".png";
					FileUtil.copyFileFromAssetsToSdCard(context, apkPath,desPath);

					AdBean addb = ads[i];
					adb.insertContentSafely(f, 0, false, addb.type, addb.target,
							addb.showTime, addb.name, addb.desc);
					i++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static class AdBean {
		String name;
		String target;
		int showTime;
		int type;
		String desc;

		/**
		 * Parameters come as name, target, type, showTime, desc, which differs from the field
		 * order; the array below passes type before showTime.
		 */
		public AdBean(String name, String target, int type, int showTime,
				String desc) {
			super();
			this.name = name;
			this.target = target;
			this.type = type;
			this.showTime = showTime;
			this.desc = desc;
		}
	}

	static final AdBean ads[] = { new AdBean("美妆精选",
			"http://beauty-app.example/getapp/?from=anzhuobizhi", 3, 8, "大牌美妆免费用"),
			new AdBean("运动助手",
					"http://img0.cdn.example/app/download/558a655c69401b195e16678e",
					3, 8, "别坐着啦 起来嗨"),
			new AdBean("同城约会",
					"http://img0.cdn.example/app/download/54dc069f69401b21f73b68a5",
					3, 8, "点我告别单身汪") };
}
