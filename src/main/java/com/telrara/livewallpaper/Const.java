/*
 * Holds the app's server endpoints and local storage paths as static fields, grouped into nested
 * classes. URL builds each endpoint by joining REALM or REALM_USER with a fixed path in init(),
 * and its static block runs init() once on first load. Because the results are plain strings,
 * changing a base address has no effect until the matching init() runs again. DIR derives every
 * path from one app directory and creates the folders when DIR is first loaded. SHARE and
 * UserAgent build share text and the User-Agent header from the app name, app version and device.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

public class Const {

	/**
	 * Endpoints ending in "?" take a query string appended by the caller, and those with %s or %d
	 * are String.format templates; for example String.format(COMMENT_GET, "42", 0, 20) yields
	 * REALM + "v2/comment/wallpaper/42?skip=0&limit=20".
	 */
	public static class URL {
		// 服务器地址, AwpHomeActivity.initConst 选定后调用 init()
		public static String REALM = "http://service.example/";
		/**
		 * REALM ends with a slash, so init() appends paths such as "v2/global" with no leading
		 * slash, while REALM_USER has none, so its paths start with "/"; a replacement value must
		 * keep the same form or URLs get a doubled or missing slash.
		 */
		public static String REALM_USER = "https://account.example/v2";

		public static String GLOBAL_URL;
		public static String GLOBAL_CONFIG;
		public static String VERSION_CHECK_URL;
		public static String HOME_RECOMMEND_V4;
		public static String HOME_ITEM_CHANGE_USER;

		// 后面接 key=value
		public static String LWP_DATA_LIST_URL;
		public static String SEARCH_URL;
		public static String SEARCH_HOT_LABLE_URL;
		public static String CATE_URL;
		public static String CATE_LIST_URL;
		public static String ALBUM;
		public static String ALBUM_DETAIL;
		public static String V2_GET_FAVOR_LIVE;
		public static String V2_LIVE_STATUS;
		public static String V2_LIVE_FAVOR;
		public static String V2_LIVE_ZAN;

		public static String COMMENT_GET;
		public static String COMMENT_POST;
		public static String COMMENT_UP;
		public static String COMMENT_DOWN;
		public static String COMMENT_REPORT;

		public static String DIY_RES_URL;
		public static String DIY_RES_CENTER_URL;
		public static String DIY_SEARCH_URL;
		public static String FONT_URL;
		public static String DIY_NEW;
		public static String DIY_WEEK;
		public static String DIY_SELECTED;
		public static String DIY_YY_EXAMINE;
		public static String DIY_UPLOAD;
		public static String DIY_UPLOADED;
		public static String DIY_USER_WALLPAPER;
		public static String DIY_USER_WALLPAPER_DELETE;
		public static String DIY_TOP;
		public static String USER_DIY_TOP;
		public static String DIY_ADD_RANK;
		public static String DIY_ADD_POPULAR;
		public static String V2_GET_FAVOR_DIY;
		public static String V2_DIY_STATUS;
		public static String V2_DIY_FAVOR;
		public static String V2_DIY_ZAN;
		public static String V2_REPORT;

		public static String DIY_ONLINE_TITLE_CATE;
		public static String DIY_ONLINE_RECOMMEND;
		public static String DIY_ONLINE_CATE;
		public static String DIY_ONLINE_SEARCH;
		// 在线图片分类id
		public static String DIY_ONLINE_CATE_ANIME = "anime";
		public static String DIY_ONLINE_CATE_STAR = "star";
		public static String DIY_ONLINE_CATE_GAME = "game";
		public static String DIY_ONLINE_CATE_GIRL = "girl";
		public static String DIY_ONLINE_CATE_FEEL = "feel";

		public static String FOLLOW;
		public static String FOLLOWING;
		public static String FOLLOWERS;
		public static String FEED;
		public static String GET_FAVOR;
		public static String USER_INFO_DES;
		public static String MSG_SYS_GET;
		public static String MSG_REPLY_GET;

		public static String TOPICS_TITLE;
		public static String TOPICS_LIST;
		public static String TAOBAO_LIST;

		static {
			// Fills every derived field as soon as URL is loaded, so none is null on first read;
			// the values reflect REALM at that moment.
			init();
		}

		/**
		 * Rebuilds only this class's fields; User keeps the addresses it built until its own
		 * init() is called.
		 */
		public static void init() {
			GLOBAL_URL = REALM + "v2/global";
			GLOBAL_CONFIG = REALM + "v2/config";
			VERSION_CHECK_URL = REALM + "v2/version";
			HOME_RECOMMEND_V4 = REALM + "v4/home/recommend";
			HOME_ITEM_CHANGE_USER = REALM + "v2/home/user";

			LWP_DATA_LIST_URL = REALM + "v2/live/wallpaper?";
			SEARCH_URL = REALM + "v2/live/search?";
			SEARCH_HOT_LABLE_URL = REALM + "v2/live/search/hot?";
			CATE_URL = REALM + "v2/live/category";
			CATE_LIST_URL = REALM + "v2/live/category/wallpaper?";
			ALBUM = REALM + "v2/live/album?";
			ALBUM_DETAIL = REALM + "v2/live/album/detail?";
			V2_GET_FAVOR_LIVE = REALM + "v2/live/favor?";
			// Ends in "/" with no placeholder, so the id is concatenated directly rather than
			// formatted in.
			V2_LIVE_STATUS = REALM + "v2/live/status/";
			V2_LIVE_FAVOR = REALM + "v2/live/%s/favor";
			V2_LIVE_ZAN = REALM + "v2/live/%s/zan";

			COMMENT_GET = REALM + "v2/comment/wallpaper/%s?skip=%d&limit=%d";
			COMMENT_POST = REALM + "v2/comment/wallpaper/%s";
			COMMENT_UP = REALM + "v2/comment/%s/up";
			COMMENT_DOWN = REALM + "v2/comment/%s/down";
			COMMENT_REPORT = REALM + "v2/comment/%s/report";

			DIY_RES_URL = REALM + "v2/diy/res?";
			DIY_RES_CENTER_URL = REALM + "v2/diy/res/center?";
			DIY_SEARCH_URL = REALM + "v2/diy/search?";
			FONT_URL = REALM + "v2/diy/font?";
			DIY_NEW = REALM + "v2/diy/new?";
			DIY_WEEK = REALM + "v2/diy/week?";
			DIY_SELECTED = REALM + "v2/diy/selected?";
			DIY_YY_EXAMINE = REALM + "v2/diy/examine?";
			// name, public, desc, type
			DIY_UPLOAD = REALM + "v2/diy/upload?name=%s&public=%s&desc=%s&type=%s";
			// Same string as DIY_USER_WALLPAPER_DELETE below, so the two differ only in how
			// callers use them.
			DIY_UPLOADED = REALM + "v2/diy/%s";
			DIY_USER_WALLPAPER = REALM + "v2/user/%s/diy?";
			DIY_USER_WALLPAPER_DELETE = REALM + "v2/diy/%s";
			DIY_TOP = REALM + "v2/diy/%s/top";
			USER_DIY_TOP = REALM + "v2/user/diy/top";
			DIY_ADD_RANK = REALM + "v2/diy/%s/rank";
			DIY_ADD_POPULAR = REALM + "v2/diy/%s/popular";
			V2_GET_FAVOR_DIY = REALM + "v2/diy/favor?";
			V2_DIY_STATUS = REALM + "v2/diy/status/";
			V2_DIY_FAVOR = REALM + "v2/diy/%s/favor";
			V2_DIY_ZAN = REALM + "v2/diy/%s/zan";
			V2_REPORT = REALM + "v2/diy/%s/report";

			DIY_ONLINE_TITLE_CATE = REALM + "v2/diy/online/category";
			DIY_ONLINE_RECOMMEND = REALM + "v2/diy/online/recommend?page=%d";
			DIY_ONLINE_CATE = REALM + "v2/diy/online/images?cate=%s";
			DIY_ONLINE_SEARCH = REALM + "v2/diy/online/search?keyword=%s";

			FOLLOW = REALM + "v2/user/%s/follow";
			FOLLOWING = REALM + "v2/user/%s/following";
			FOLLOWERS = REALM + "v2/user/%s/followers";
			FEED = REALM + "v2/user/%s/feed";
			GET_FAVOR = REALM + "v2/user/%s/favor?";
			// The only entry here built from REALM_USER, so it follows the account server rather
			// than REALM.
			USER_INFO_DES = REALM_USER + "/user/%s/desc";
			MSG_SYS_GET = REALM + "v2/user/%s/msg/sys?skip=%d&limit=%d";
			MSG_REPLY_GET = REALM + "v2/user/%s/msg/reply?skip=%d&limit=%d";

			TOPICS_TITLE = REALM + "v2/topics";
			TOPICS_LIST = REALM + "v2/topics/%s?order=%s";
			TAOBAO_LIST = REALM + "v2/taobao";
		}

		/**
		 * Loaded separately from URL's own fields, so its static block reads REALM_USER whenever
		 * User is first touched.
		 */
		public static class User {
			public static String LOGIN;
			public static String LOGOUT;
			public static String REGISTER;
			public static String SOCIAL_LOGIN;
			public static String RESET_PWD;
			public static String CHANGE_PWD;
			public static String Modify_INFO;
			public static String SCAN_OTHER;

			static {
				init();
			}

			public static void init() {
				LOGIN = REALM_USER + "/user/login";
				LOGOUT = REALM_USER + "/user/logout";
				REGISTER = REALM_USER + "/user/register";
				SOCIAL_LOGIN = REALM_USER + "/user/social";
				RESET_PWD = REALM_USER + "/user/resetpwd";
				CHANGE_PWD = REALM_USER + "/user/passwd";
				// Modify_INFO and SCAN_OTHER produce the same URL for a given user id.
				Modify_INFO = REALM_USER + "/user/%s";
				SCAN_OTHER = REALM_USER + "/user/%s";
			}
		}
	}

	/**
	 * Every path is computed once at class load from FloatApplication.getFile() and never
	 * recomputed.
	 */
	public static class DIR {
		public static String APP = FloatApplication.getFile();
		/**
		 * ROOT is the same string as APP.
		 */
		public static String ROOT = APP;
		public static String LOCAL = APP + File.separator + "local";
		public static String DOWNLOAD = APP + File.separator + "download";
		public static String TEMP = APP + File.separator + "temp";
		public static String HTTP = APP + File.separator + "http";
		public static String THUMBS = APP + File.separator + "thumbs";
		public static String APK = APP + File.separator + "apk";
		public static String APKS_FOLDER = APP + File.separator + "apks";
		public static String STATIC = APP + File.separator + "static";
		public static String UPLOAD = APP + File.separator + "upload";
		public static String DOWNLOAD_WP = APP + File.separator + "wallpaper";
		public static String DOWNLOAD_VIDEO = APP + File.separator + "video";
		public static String PREVIEW_VIDEO = APP + File.separator + "video_preview";
		public static String CONFIG_FONT = APP + File.separator + "config_font";
		public static String DIY_BG = APP + File.separator + "diy_bg";
		public static String DIY_EDITING = APP + File.separator + "diy_editing";
		public static String DIY_FONT = APP + File.separator + "diy_font";
		public static String DIY_PREVIEW = APP + File.separator + "diy_preview";
		public static String DIY_RES = APP + File.separator + "diy_res";
		public static String DIY_RES_ZIP = APP + File.separator + "diy_res_zip";
		public static String DIY_TEMPLATE = APP + File.separator + "diy_template";

		/**
		 * These are file paths inside TEMP; only the TEMP folder is created below, not the files.
		 */
		public static String CONFIG_CAMERA_PHOTO = TEMP + File.separator + "camera_photo.jpg";
		public static String CONFIG_CAMERA_PHOTO_TEMP = TEMP + File.separator + "camera_photo_temp.jpg";
		public static String CONFIG_TEMP_IMG = TEMP + File.separator + "config_temp.jpg";
		public static String UID_DATA_PATH = APP + File.separator + "uid.data";
		public static String USER_HEAD_BG_IMAGE = TEMP + File.separator + "user_bg.jpg";
		public static String USER_HEAD_CAPTURE_IMAGE = TEMP + File.separator + "user_head_capture.jpg";
		public static String USER_HEAD_CROP_IMAGE = TEMP + File.separator + "user_head_crop.jpg";
		public static String USER_HEAD_CROP_IMAGE_BG = TEMP + File.separator + "user_bg_crop.jpg";

		static {
			// Any new folder constant has to be added to this array or its directory is never
			// created; APP itself is not listed.
			String[] folders = {LOCAL, DOWNLOAD, TEMP, HTTP, THUMBS, APK, APKS_FOLDER, STATIC,
					UPLOAD, DOWNLOAD_WP, DOWNLOAD_VIDEO, PREVIEW_VIDEO, CONFIG_FONT, DIY_BG,
					DIY_EDITING, DIY_FONT, DIY_PREVIEW, DIY_RES, DIY_RES_ZIP, DIY_TEMPLATE};
			for (String folder : folders) {
				// mkdirs also creates missing parents, so the first entry brings APP into
				// existence; its boolean result is ignored, so a failure here goes unnoticed.
				new File(folder).mkdirs();
			}
		}
	}

	public static class PARAMS {
		public static boolean DEBUG_MODE = false;
		// 头像修改后, 个人中心和账户页各刷新一次
		public static boolean IS_CHANGED_AVASTAR_HOME = false;
		public static boolean IS_CHANGED_AVASTAR_ACCOUNT = false;
	}

	public static class SHARE {
		/**
		 * Placed directly under APP, not TEMP; reading it loads DIR and so triggers the folder
		 * creation above.
		 */
		public static String SCREEN_SHOT_PATH = DIR.APP + File.separator + "screenshot.jpg";

		/**
		 * Each share method reads app_name from resources on every call; the Sina variants wrap
		 * the name in # marks, the others do not.
		 */
		public static String getShareSina(Context ctx) {
			return "我正在用#" + ctx.getString(R.string.app_name) + "#, 超炫的动态壁纸, 一起来玩吧! ";
		}

		public static String getShareWeixin(Context ctx) {
			return "我正在用" + ctx.getString(R.string.app_name) + ", 超炫的动态壁纸, 一起来玩吧!";
		}

		public static String getShareFrom(Context ctx) {
			return "来自" + ctx.getString(R.string.app_name);
		}

		public static String getShareOther(Context ctx) {
			return "分享一个超炫的动态壁纸, 来自" + ctx.getString(R.string.app_name) + ": ";
		}

		public static String getShareDescribleSina(Context ctx) {
			return " (分享自#" + ctx.getString(R.string.app_name) + "#) ";
		}
	}

	public static class UserAgent {
		public static String userAgent(Context ctx) {
			// Stays "" if the package lookup fails, giving a header such as "LiveWallpaper/
			// (Linux; Android 9; X)".
			String version = "";
			try {
				version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// With versionName "3.1", release "9" and model "X", this returns "LiveWallpaper/3.1
			// (Linux; Android 9; X)".
			return "LiveWallpaper/" + version + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
		}
	}
}
