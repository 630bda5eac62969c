package com.telrara.livewallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器下发的全局配置, 保存在 SharedPreferences 里, 重启后仍然有效
 */
public class GlobalConfig {
	private static final String PREF_NAME = "GlobalConfig";
	private static final String KEY_CONFIG = "config";

	private JSONObject mConfig;

	private GlobalConfig(String json) {
		try {
			mConfig = new JSONObject(json);
		} catch (JSONException e) {
			mConfig = new JSONObject();
		}
	}

	public static GlobalConfig getInstance(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return new GlobalConfig(sp.getString(KEY_CONFIG, "{}"));
	}

	public static void updateGlobalConfig(Context ctx, String json) {
		SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_CONFIG, json).commit();
	}

	// 壁纸广告, 更新间隔(秒), 0为关闭
	public long getAdUpdateInterval() {
		return mConfig.optLong("ad_update_interval", 0);
	}

	public String getAdListUrl() {
		return mConfig.optString("ad_list_url", "");
	}

	public float getAdShowRate() {
		return (float) mConfig.optDouble("ad_show_rate", 0);
	}

	// 1: 按次数, 2: 按时间(秒)
	public int getAdShowType() {
		return mConfig.optInt("ad_show_type", 0);
	}

	public long getAdInterval() {
		return mConfig.optLong("ad_interval", 0);
	}

	public boolean isAdShowLwp() {
		return mConfig.optBoolean("ad_show_lwp", false);
	}

	public boolean isAdDetailBanner() {
		return mConfig.optBoolean("ad_detail_banner", false);
	}

	public int getListAdOffset() {
		return mConfig.optInt("list_ad_offset", 0);
	}

	// 原生广告平台, 1: 360, 2: 百度, 3: 小米, 其他: 广点通
	public int getNativeAdType() {
		return mConfig.optInt("native_ad_type", 0);
	}

	public String get360NativeRecommend() {
		return mConfig.optString("360_native_recommend", "");
	}

	public String get360Category() {
		return mConfig.optString("360_category", "");
	}

	public String get360LiveNew() {
		return mConfig.optString("360_live_new", "");
	}

	public String get360LiveMonthAll() {
		return mConfig.optString("360_live_month_all", "");
	}

	public String get360DiyNew() {
		return mConfig.optString("360_diy_new", "");
	}

	public String get360DiyWeek() {
		return mConfig.optString("360_diy_week", "");
	}

	public String get360DiyEditorRecommend() {
		return mConfig.optString("360_diy_editor_recommend", "");
	}

	public String getBdNativeList() {
		return mConfig.optString("bd_native_list", "");
	}

	public String getXiaomiNativeList() {
		return mConfig.optString("xiaomi_native_list", "");
	}

	public String getGdtNativeId() {
		return mConfig.optString("gdt_native_id", "");
	}

	public String getGdtNativeListId() {
		return mConfig.optString("gdt_native_list_id", "");
	}

	public String getTaobaojinxuanUrl() {
		return mConfig.optString("taobaojinxuan_url", "");
	}

	public String getFoundTab2Title() {
		return mConfig.optString("found_tab2_title", "");
	}

	public String getFoundTab2Url() {
		return mConfig.optString("found_tab2_url", "");
	}
}
