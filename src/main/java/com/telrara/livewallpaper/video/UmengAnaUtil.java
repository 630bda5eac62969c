/*
 * Sends usage events to Umeng analytics through MobclickAgent.onEvent, either as a bare event id
 * or with an attribute map. The map-based methods other than anaGeneralEventOp attach a fixed
 * "tag" value and the app version name, and most of them also add the channel from CtxUtil. The
 * caller-supplied op string then goes under a key specific to the event. Each method is a
 * standalone static call with no shared state.
 */
package com.telrara.livewallpaper.video;

import android.content.Context;

import com.telrara.livewallpaper.utils.CtxUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengAnaUtil {

	/**
	 * These constants are event ids passed to onEvent, so changing one starts a new series in the
	 * analytics console.
	 */
	public static final String ANA_PREVIEW_ACTION_DOWNLOAD = "preview_action_download";
	public static final String ANA_PREVIEW_ACTION_PLAY = "preview_action_play";
	public static final String ANA_OP_GENERAL = "op_general";
	/**
	 * 中转页面Umeng统计的事件ID
	 */
	public static final String TRANSFER_JALDANEX_OP = "transfer_jaldanex_op";
	
	
	public static void anaVideo(Context ctx, String op){
		Map<String, String> map = new HashMap<>();
		map.put("tag", "test_372");
		map.put("version", CtxUtil.getVersionName(ctx));
		map.put("channel", CtxUtil.getUmengChannel(ctx));
		map.put("video_action", op);
		MobclickAgent.onEvent(ctx, "video_op", map);
	}

	public static void anaNav(Context ctx, String op){
		Map<String, String> map = new HashMap<>();
		map.put("tag", "test_372");
		map.put("version", CtxUtil.getVersionName(ctx));
		map.put("channel", CtxUtil.getUmengChannel(ctx));
		map.put("nav_action", op);
		MobclickAgent.onEvent(ctx, "nav_op", map);
	}
	
	
	/**
	 * Shares the "nav_op" event with anaNav but joins tag and op with a dash; tag "home" and op
	 * "click" are recorded as "home-click".
	 */
	public static void anaTab(Context ctx, String tag, String op){
		Map<String, String> map = new HashMap<>();
		map.put("tag", "test_372");
		map.put("version", CtxUtil.getVersionName(ctx));
		map.put("channel", CtxUtil.getUmengChannel(ctx));
		map.put("nav_action", tag + "-" + op);
		MobclickAgent.onEvent(ctx, "nav_op", map);
	}
	
	/**
	 * The platform goes into its own attribute and is also prefixed to the action. For example
	 * anaAdGdt(ctx, "show") records platform "gdt" and action "gdt_show".
	 */
	public static void anaAd(Context ctx, String tag, String op){
		Map<String, String> map = new HashMap<>();
		map.put("tag", "test_372");
		map.put("version", CtxUtil.getVersionName(ctx));
		map.put("channel", CtxUtil.getUmengChannel(ctx));
		map.put("platform", tag);
		map.put("action", tag + "_" + op);
		MobclickAgent.onEvent(ctx, "ad_all_ana", map);
	}
	
	/** 广点通广告 */
	public static void anaAdGdt(Context ctx, String op){
		anaAd(ctx, "gdt", op);
	}

	/**
	 * Unlike the navigation and ad events, this one and analyticsShare send no channel attribute.
	 */
	public static void analyticsSplashAd(Context ctx, String type, String op){
		Map<String, String> map = new HashMap<>();
		map.put("tag", "test_372");
		map.put("version", CtxUtil.getVersionName(ctx));
		map.put("type", type + "_" + op);
		MobclickAgent.onEvent(ctx, "ad_splash", map);
	}
	
	public static void analyticsShare(Context ctx, String type, String op){
		Map<String, String> map = new HashMap<>();
		map.put("tag", "test_372");
		map.put("version", CtxUtil.getVersionName(ctx));
		map.put("type", type + "_" + op);
		MobclickAgent.onEvent(ctx, "sns_share", map);
	}
	
	
	public static void anaActionDownload(Context ctx) {
		anaOp(ctx, ANA_PREVIEW_ACTION_DOWNLOAD);
	}
	
	public static void anaActionPlay(Context ctx) {
		anaOp(ctx, ANA_PREVIEW_ACTION_PLAY);
	}
	
	/**
	 * Identical to eventOp; both send the event id with no attributes.
	 */
	public static void anaOp(Context ctx, String event) {
		MobclickAgent.onEvent(ctx, event);
	}
	
	/**
	 * Records many different names under one event id, with the name carried as the "event"
	 * attribute rather than as the id.
	 */
	public static void anaGeneralEventOp(Context ctx, String event) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("event", event);
		MobclickAgent.onEvent(ctx, ANA_OP_GENERAL, map);
	}
	
	public static void eventOp(Context ctx, String event) {
		MobclickAgent.onEvent(ctx, event);
	}
	
	public static void anaTransferJaldaNexOp(Context ctx, String op) {
		Map<String, String> map = new HashMap<>();
		map.put("tag", "test_372");
		map.put("version", CtxUtil.getVersionName(ctx));
		map.put("channel", CtxUtil.getUmengChannel(ctx));
		map.put("transfer_op", op);
		MobclickAgent.onEvent(ctx, TRANSFER_JALDANEX_OP, map);
	}
	
	
	
	
	public static void anaWpDetailOpen(Context ctx) {
		MobclickAgent.onEvent(ctx, "wp_detail_open");
	}

	public static void anaWpDetailShare(Context ctx) {
		MobclickAgent.onEvent(ctx, "wp_detail_share");
	}

	public static void anaWpDetailDownload(Context ctx) {
		MobclickAgent.onEvent(ctx, "wp_detail_download");
	}

	public static void anaWpDetailSet(Context ctx) {
		MobclickAgent.onEvent(ctx, "wp_detail_set_wp");
	}

	
	public static void anaNovelCategory(Context ctx){
		MobclickAgent.onEvent(ctx, "novel_category_click");
	}
	public static void anaNovelFree(Context ctx){
		MobclickAgent.onEvent(ctx, "novel_free_click");
	}
	
	public static void anaNovelSell(Context ctx){
		MobclickAgent.onEvent(ctx, "novel_sell_click");
	}
	public static void anaNovelBoy(Context ctx){
		MobclickAgent.onEvent(ctx, "novel_boy_click");
	}
	
	public static void anaNovelGirl(Context ctx){
		MobclickAgent.onEvent(ctx, "novel_girl_click");
	}
	
	public static void anaNovelSearch(Context ctx){
		MobclickAgent.onEvent(ctx, "novel_search_click");
	}
	
	public static void anaNovelTab(Context ctx) {
		MobclickAgent.onEvent(ctx, "bottom_novel_click");
	}
}
