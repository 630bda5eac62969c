/*
 * Central list of string keys that label analytics data: download, install and show markers for
 * several placements, event names with an E prefix, page names with a P prefix, ranking values
 * with a T prefix, push and video markers, and lock-screen action keys mostly starting with "cl_".
 * The class holds only public static final String constants and no logic. Once a constant is used
 * only its value counts, and several constants share one value, so code receiving those strings
 * cannot tell such constants apart.
 */
package com.ixdetro.analysis;

/**
 * 将要上传的数据保存在这里，以统一管理。
 */
public class AnalysisKey {

	 /** 访问记录开始标示  */
	public static final String APP_WALL_START_DOWNLOAD = "app_wall_start_download";
	/** 访问记录app下载成功   */
	public static final String APP_WALL_FINISH_DOWNLOAD = "app_wall_finish_download";
	/** 访问记录app安装成功   */
	public static final String APP_WALL_INSTALLED = "app_wall_installed";

	 /** 访问记录开始标示  */
	public static final String APP_BLOCK_START_DOWNLOAD = "app_block_start_download";
	/** 访问记录app下载成功   */
	public static final String APP_BLOCK_FINISH_DOWNLOAD = "app_block_finish_download";
	/** 访问记录app安装成功   */
	public static final String APP_BLOCK_INSTALLED = "app_block_installed";


	/** 访问记录开始标示  */
	public static final String SPLASH_APP_START_DOWNLOAD = "splash_app_start_download";
	/** 访问记录app下载成功   */
	public static final String SPLASH_APP_FINISH_DOWNLOAD = "splash_app_finish_download";
	/** 访问记录app安装成功   */
	public static final String SPLASH_APP_INSTALLED = "splash_app_installed";
	/** 闪屏广告展示,访问记录  */
	public static final String SPLASH_AD_SHOW = "splash_ad_show";

	/** 生态酷榜app下载开始  */
	public static final String KUNBANG_APP_START_DOWNLOAD = "kunbang_app_start_download";
	/** 生态酷榜app下载完毕   */
	public static final String KUNBANG_APP_FINISH_DOWNLOAD = "kunbang_app_finish_download";
	/** 生态酷榜app安装完毕   */
	public static final String KUNBANG_APP_INSTALLED = "kunbang_app_installed";
	/** 生态酷榜app展示出来   */
	public static final String KUNBANG_APP_SHOW = "kunbang_app_show";



	/** live event keys */
	public static final String EAlbum = "album";
	/**
	 * Event names are bare lowercase words or snake_case phrases. EAlbum here holds the same
	 * string as EBannerAlbum and PAlbum below.
	 */
	public static final String EApps = "apps";
	public static final String EAutoChange = "autochange";
	public static final String EBanner = "banner";
	public static final String EBattery = "battery";
	public static final String ECamera = "camera";
	public static final String ECharlet = "charlet";
	public static final String EComment = "comment";
	public static final String ECommentUp = "comment_up";
	public static final String EContinue = "continue";
	public static final String EDelete = "delete";
	public static final String EDiy = "diy";
	public static final String EDiyAblum = "diy_album";
	public static final String EDiyCamera = "diy_camera";
	public static final String EDiyClick = "diy_click";
	public static final String EDiyOnline = "diy_online";
	public static final String EDiyOnlineSearch = "diy_online_search";
	public static final String EDiyStart = "diy_start";
	public static final String EDiyUseTime = "diy_use_time";
	public static final String EDiyWallpaper = "diy_wallpaper";
	public static final String EDiyWorks = "diy_works";
	public static final String EDiyWorksZan = "diy_works_zan";
	public static final String EDownload = "download";
	public static final String EDownloaded = "downloaded";
	public static final String EFavor = "favor";
	public static final String EFollow = "follow";
	public static final String EHomeLoad = "home_load";
	public static final String ELabel = "label";
	public static final String ELive = "live";
	public static final String ELook = "look";
	public static final String ENext = "next";
	public static final String EOff = "off";
	public static final String EOn = "on";
	public static final String EOnekey = "onekey";
	public static final String EOnline = "online";
	public static final String EParticle = "particle";
	public static final String EPause = "pause";
	public static final String EPlay = "play";
	public static final String EPlugin = "plugin";
	public static final String EPush = "push";
	public static final String ERecommendFriend = "recommend_friend";
	public static final String ERes = "res";
	public static final String EResApply = "res_apply";
	public static final String EResDelete = "res_delete";
	public static final String EResDownload = "res_download";
	public static final String ESaveDiy = "save_diy";
	public static final String EScene = "scene";
	public static final String ESound = "sound";
	public static final String EStop = "stop";
	public static final String EVideo = "video";
	public static final String EVideoWallpaper = "video_wallpaper";
	public static final String EUpload = "upload";
	/**
	 * EAll equals TRankAll, while ESet ("set") is a different string from PSet ("setting") despite
	 * the shared stem.
	 */
	public static final String EAll = "all";
	public static final String ECategory = "category";
	public static final String ESet = "set";
	public static final String ELike = "like";
	public static final String EOk = "ok";
	public static final String ECancel = "cancel";
	/**
	 * ESlide holds the same value as ETSlide, so the two are identical once sent.
	 */
	public static final String ESlide = "slide";
	// banner 入口
	public static final String EBannerLabel = "label";
	/**
	 * Banner entry values overlap other groups: EBannerLabel equals ELabel, EBannerAlbum equals
	 * EAlbum and PAlbum, and EBannerDetail equals PDetail. EBannerTop, EBannerFix and EBannerWeb
	 * have values found nowhere else in the class.
	 */
	public static final String EBannerTop = "top";
	public static final String EBannerAlbum = "album";
	public static final String EBannerDetail = "detail";
	public static final String EBannerFix = "banner_fix";
	/** wallpapaer 列表点击 action */
	public static final String EWallpaperTop = "wallpaper_top";
	/**
	 * Both wallpaper list actions carry a "wallpaper_" prefix, which keeps them apart from the
	 * plain "top" and "all" values elsewhere.
	 */
	public static final String EWallpaperAll = "wallpaper_all";
	/** 切割类型action */
	public static final String ETaobao = "taobao";
	/**
	 * Cut-type values repeat others: ETSlide equals ESlide, EApp equals TApp, ETaobao equals
	 * TTaobao, and ETText and EText both hold "text".
	 */
	public static final String ETSlide = "slide";
	public static final String ETPhoto = "photo";
	public static final String EApp = "app";
	public static final String ETText = "text";
	public static final String EText = "text";
	// Banner 入口
	public static final String EBannerWeb = "webview";
	// 用户信息变更
	public static final String EUserLoginOut = "login_out";
	/**
	 * Login and logout use the distinct values "login_in" and "login_out". The modify keys after
	 * them are single words ("header", "name", "gender", "password", "sign"), not prefixed
	 * phrases.
	 */
	public static final String EUserLoginIn = "login_in";
	public static final String EUserModifyInfo = "modify_info";
	public static final String EUserModifyHeader = "header";
	public static final String EUserModifyNickname = "name";
	public static final String EUserModifyGender = "gender";
	public static final String EUserModifyPw = "password";
	public static final String EUserSIGN = "sign";
	/** 找回密码 */
	public static final String EUserFindPw = "find_pw";
	/**
	 * The register and password-recovery values are unique in the class.
	 */
	public static final String EUserRegister = "register";
	// QQ登陆登录
	public static final String ELoginQQ = "qq";
	/**
	 * Each login-source constant holds a distinct short token, and none of them collides with
	 * another key in the class.
	 */
	public static final String ELoginWX = "wx";
	public static final String ELoginSina = "sina";
	public static final String ELoginIxdetro = "ixdetro";

	/** page build key */
	public static final String PMenu = "menu";
	/**
	 * Page keys share values with events: PAlbum equals EAlbum, PDiy equals EDiy, PDiyWorks equals
	 * EDiyWorks and PDetail equals EBannerDetail. PNew and PHot equal TNew and THot.
	 */
	public static final String PAlbum = "album";
	public static final String PFeed = "feed";
	public static final String PSearch = "search";
	public static final String PCate = "cate";
	public static final String PSearchlist = "seachlist";
	public static final String PRecommend = "recommend";
	public static final String PHot = "hot";
	public static final String PNew = "new";
	public static final String PSelected = "selected";
	public static final String PAlbumlist = "albumlist";
	public static final String PDetail = "detail";
	public static final String PPrev = "preview";
	public static final String PCatelist = "catelist";
	public static final String PLocal = "local";
	public static final String PSet = "setting";
	public static final String PHelp = "help";
	public static final String PAbout = "about";
	public static final String PDiy = "diy";
	public static final String PTag = "taglist"; // tag聚合页
	public static final String PVideoList = "videolist";
	public static final String PUSERHOME = "user_home";
	public static final String PUSERCENTER = "user_center";
	public static final String PDiyWorks = "diy_works";

	// ranking cat
	public static final String TApp = "app";
	/**
	 * Ranking categories reuse values from other groups: TApp equals EApp, TNew equals PNew and
	 * TRankNew, THot equals PHot, TTaobao equals ETaobao, and TVideo equals EVideo.
	 */
	public static final String TNew = "new";
	public static final String THot = "hot";
	public static final String TTaobao = "taobao";
	public static final String TVideo = "video";
	// ranking type
	public static final String TRankNew = "new";
	/**
	 * TRankNew holds the same value as TNew, so a ranking type and a ranking category of "new" are
	 * the same string. TRankAll equals EAll.
	 */
	public static final String TRankAll = "all";
	public static final String TRankMonth = "month";

	/**
	 * ESetSl holds the only mixed-case value in the class, so a case-sensitive comparison must use
	 * "setSl" exactly.
	 */
	public static final String ESetSl = "setSl";
	/** 浮窗里点进去设置更多 */
	public static final String PFloat = "float";
	/** 浮窗 */
	public static final String EFloat = "float";

	/** 推送设置 */
	public static final String EPushSysMessage = "push_sys_message";
	/**
	 * All push-setting values start with "push_", which keeps them distinct from EPush ("push")
	 * itself.
	 */
	public static final String EPushReply = "push_reply";
	public static final String EPushNoDisturb = "push_no_disturb";
	public static final String EPushContent = "push_content";

	/** 接口返回的链接地址 */
	public static final String SHOWURL = "show_url";

	public static final String EShare = "share";
	public static final String EUpdate = "update";
	/**
	 * The upload outcome keys extend EUpload's "upload" with "_success" and "_failed", so the
	 * three values stay distinct.
	 */
	public static final String EUploadSucc = "upload_success";
	public static final String EUploadFail = "upload_failed";


    /** 视频点赞分享 */
    public static final String VIDEO_LIKE = "video_like";
    /** 视频右下角展示 */
    public static final String VIDEO_SHOW = "video_show";
    /** 视频的初始状态(未播放) */
    public static final String VIDEO_PLAY = "video_play";
    /** 视频暂停播放 */
    public static final String VIDEO_PAUSE = "video_pause";
    /** 视频重新播放(播放完毕时点击重新播放) */
    public static final String VIDEO_REPLAY = "video_replay";
    /** 视频播放完毕 */
    public static final String VIDEO_COMPLETION = "video_completion";
    /** 点击分享按钮 */
    public static final String VIDEO_SHARE = "video_share";
    /** 视频分享朋友圈 */
    public static final String VIDEO_SHARE_TIMELINE = "video_share_timeline";
    /** 视频分享到微信 */
    public static final String VIDEO_SHARE_WX = "video_share_wx";
    /** 视频分享到qq */
    public static final String VIDEO_SHARE_QQ = "video_share_qq";
    /** 视频分享到qqzone */
    public static final String VIDEO_SHARE_QZONE = "video_share_qzone";
    /** 视频分享到微博 */
    public static final String VIDEO_SHARE_WEIBO = "video_share_weibo";
    /** 视频浮层的＂来源＂ */
    public static final String VIDEO_ORIGIN = "video_origin";







    /** ---------------------------------------- 锁屏或者闹钟页Key ---------------------------------------- */
    /**切换方式*/
	public static final String ALBUM_LOCK_SLIDE_UP = "cl_up"; // 上划
	public static final String ALBUM_LOCK_SLIDE_DOWN = "cl_down"; // 下滑
	public static final String ALBUM_LOCK_NOMAL_UNLOCK = "cl_unlock"; //锁屏解锁
	public static final String ALBUM_LOCK_PATTERN_UNLOCK = "cl_unlock_pattern"; //密码解锁
	/**
	 * Pattern unlock and digit unlock differ only by their "_pattern" and "_digit" suffixes on
	 * "cl_unlock".
	 */
	public static final String ALBUM_LOCK_DIGIT_UNLOCK = "cl_unlock_digit"; //密码解锁

    /**图片操作*/
	public static final String ALBUM_LOCK_PIC_COMMENT = "cl_comment"; // 评论
	/**
	 * ALBUM_LOCK_PIC_FAV and ALBUM_LOCK_PIC_UNFAV hold separate values, so adding and cancelling a
	 * favourite are two distinct keys.
	 */
	public static final String ALBUM_LOCK_PIC_FAV = "cl_collect"; //收藏
	public static final String ALBUM_LOCK_PIC_UNFAV = "cl_cancelcollect"; //取消收藏
	public static final String ALBUM_LOCK_PIC_DETAIL_SHOW = "cl_textbrowser"; //点击文字浏览
	public static final String ALBUM_LOCK_PIC_DELETE = "cl_shield"; //删除屏蔽
	public static final String ALBUM_LOCK_PIC_GO_ALBUM = "cl_albumentry"; //进入原来

    /**
     * The list and detail like keys use "al_" and "ad_" after "cl_", each with "like" and
     * "unlike", giving four distinct values.
     */
    public static final String ALBUM_LOCK_LIST_FAV = "cl_al_like"; //列表里心按钮
    public static final String ALBUM_LOCK_LIST_UNFAV = "cl_al_unlike"; //列表里心按钮-取消
	public static final String ALBUM_LOCK_DETAIL_FAV = "cl_ad_like"; //详情页里心按钮
	public static final String ALBUM_LOCK_DETAIL_UNFAV = "cl_ad_unlike"; //详情页里心按钮-取消


    /** panel 的操作 */
    public static final String ALBUM_LOCK_PANEL = "cl_toolpanel";  //画板入口
	/**
	 * Panel switch keys share the "cl_panel_" prefix. ALBUM_LOCK_CAL holds "cl_panel_counter" and
	 * ALBUM_LOCK_SOUND holds "cl_panel_silence", so a constant's name and its value can use
	 * different words.
	 */
	public static final String ALBUM_LOCK_DATA = "cl_panel_data";  //流量切换
	public static final String ALBUM_LOCK_WLAN = "cl_panel_wlan";  //wlan
	public static final String ALBUM_LOCK_CAL = "cl_panel_counter"; //计算器
	public static final String ALBUM_LOCK_GPS = "cl_panel_gps";     //gps
	public static final String ALBUM_LOCK_LIGHT = "cl_panel_flashlight";   //手电
	public static final String ALBUM_LOCK_ALARM = "cl_panel_alarm";   //闹钟
	public static final String ALBUM_LOCK_SOUND = "cl_panel_silence"; //声音
	public static final String ALBUM_LOCK_SL_SET = "cl_panel_lockset"; //锁屏设置
	public static final String ALBUM_LOCK_CAMERA = "cl_camera"; //相机

	/**
	 * Shortcut keys share "cl_shortcut". ALBUM_LOCK_SHORTCUT_MENU is that bare stem, and the
	 * others add a suffix to it.
	 */
	public static final String ALBUM_LOCK_SHORTCUT_MENU = "cl_shortcut"; //快捷方式按钮
	public static final String ALBUM_LOCK_SHORTCUT_MSG = "cl_shortcut_message"; //信息
	public static final String ALBUM_LOCK_SHORTCUT_DIAL = "cl_shortcut_dial"; //电话
	public static final String ALBUM_LOCK_SHORTCUT_ADD = "cl_shortcut_add";//添加
	public static final String ALBUM_LOCK_SHORTCUT_ADD_APP = "cl_shortcut_add_app"; //添加app

	/** 设置相关 */
	public static final String ALBUM_LOCK_SET_WP = "cl_wp_set"; //设为壁纸
	//推送
    public static final String ALBUM_LOCK_SET_PUSH_SHOW = "cl_push_show";
	/**
	 * Prompt outcomes add "_go" and "_no" to the "cl_push_" stem of the show key above.
	 */
	public static final String ALBUM_LOCK_SET_PUSH_OK = "cl_push_go";
	public static final String ALBUM_LOCK_SET_PUSH_CANCEL = "cl_push_no";  //不去打开通知权限页面
	//锁屏页推送引导
	public static final String ALBUM_LOCK_SET_LOCK_PUSH_SHOW = "cl_lock_push_show";
	/**
	 * The values "cl_set_ok" and "cl_set_cancel" contain neither "push" nor "wifi", although the
	 * constant names do.
	 */
	public static final String ALBUM_LOCK_SET_PUSH_WIFI_OK = "cl_set_ok";
	public static final String ALBUM_LOCK_SET_PUSH_WIFI_CANCEL = "cl_set_cancel";  //不去打开通知权限页面


	//推送打开关闭
	public static final String ALBUM_LOCK_PUSH_ON = "cl_albumpush_on";  //推送打开
	/**
	 * On and off are two separate constants, "cl_albumpush_on" and "cl_albumpush_off".
	 */
	public static final String ALBUM_LOCK_PUSH_OFF = "cl_albumpush_off";  //推送关闭

    //WIFI推送打开关闭
	public static final String ALBUM_LOCK_WIFI_PUSH_ON = "cl_wifipush_on";  //WIFI推送打开
	/**
	 * The same on/off pairing is used for the WIFI push switch, with the "cl_wifipush_" stem.
	 */
	public static final String ALBUM_LOCK_WIFI_PUSH_OFF = "cl_wifipush_off";  //WIFI推送关闭

	//第一次锁屏引导页
	public static final String SL_LOCK_FIRST_GUIDE_FINISH = "cl_fg_finish"; //第一次开机锁屏引导页完成
	/**
	 * First-guide keys use the short "cl_fg_" stem followed by a two-letter suffix.
	 */
	public static final String SL_LOCK_FIRST_GUIDE_MIUI_AUTO = "cl_fg_ma"; //第一次开机锁屏引导页miui权限管理
	public static final String SL_LOCK_FIRST_GUIDE_CLOSE_SYS = "cl_fg_cs"; //第一次开机锁屏引导页关闭锁屏
	public static final String SL_LOCK_FIRST_GUIDE_DISABLE_HOME = "cl_fg_dh"; //第一次开机锁屏引导页禁用键

    /**
     * These two leave the "cl_" pattern for a "sl_first_" stem, and the done key is the base value
     * plus "_done".
     */
    public static final String SL_LOCK_FIRST_SETTING_DISABLE_HOME = "sl_first_sdh"; //第一次开机锁屏设置页禁用home按钮
    public static final String SL_LOCK_FIRST_SETTING_DISABLE_HOME_DONE = "sl_first_sdh_done"; //开启禁用home之后再设置成功


    //第一次开机禁用home建开关通知推送消息页面
	public static final String NOTIFICATION_CLOSE_SL_NOTIFICATION = "n_close_sln";


}
