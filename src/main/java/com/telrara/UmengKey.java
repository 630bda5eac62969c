/*
 * Defines the string constants used to name counted app events and configuration parameters,
 * grouped into two static nested holder classes. EventKey covers ad shows and clicks, splash
 * screens, home screen widget actions, wallpaper preview and download steps, lock screen actions,
 * exit ads and install notifications. OnlineParamsKey holds four parameter names. None of these
 * types has state or methods, so there is no call order to keep: callers pass the values wherever
 * an event or parameter name is expected.
 */
package com.telrara;

/**
 * Holds no members of its own; callers reach the constants through the nested classes, e.g.
 * UmengKey.EventKey.APP_START, whose value is the literal "app_start". Each field is a static
 * final String set from a literal, so it is a compile-time constant that javac copies into every
 * class that reads it, and a changed value only reaches a caller once that caller is recompiled.
 */
public class UmengKey {
    /**
     * The field name is not a guide to the string it holds: values mix snake_case, CamelCase and
     * hyphens, and several differ from their field names, e.g. SNS_ANA is "sns_share",
     * createWidget4x4 is "CreateWidget", LIVE_DETAIL_BTN_SET_LOCKER is "live-set" and
     * BASEFRAGMENT_ONATTACH_EXCEPTION is "basefragment_onAttach". Every value here is distinct, so
     * when adding a key, keep it that way so that two fields never name the same event.
     */
    public static class EventKey {
        // 贴片广告展示次数
        public static final String AD_ALL_ANA = "ad_all_ana";
        // 广点通广告展示次数
        public static final String AD_SHOW = "ad_show";
        // 启动页展示次数
        public static final String AD_SPLASH = "ad_splash";
        // 用户选择的启动页展示次数
        public static final String SPLASH_AD_SHOW_APK = "splash_ad_show_apk";
        // 官方的启动页展示次数
        public static final String SPLASH_AD_SHOW_OTHER = "splash_ad_show_other";
        // 加热频次
        public static final String PUSH_COUNT = "push_count";
        // SNS分享的次数
        public static final String SNS_ANA = "sns_share";
        // 启动次数
        public static final String APP_START = "app_start";
        // 用户双击导航按钮的数量
        public static final String DOUBLE_CLICK_NAV = "double_click_nav";
        // 广告位点击率
        public static final String AD_GUIDE = "ad_guide";
        // 悬浮球广告位点击率
        public static final String NAV_OP = "nav_op";
        // tab广告点击率
        public static final String TAB_OP = "tab_op";
        // 视频广告点击率
        public static final String VIDEO_OP = "video_op";
        // 有道广告上报
        public static final String YD_REPORT = "youdao_ad_report";
        // 桌面小部件点击次数
        public static final String ClickSmallWidget1 = "ClickSmallWidget1";
        // 当前仅运行过一台设备的用户设备信息
        public static final String APP_START_SINGLE_USER = "app_start_single_user";
        // 删除大小
        public static final String deleteSmallWidget = "DeleteSmallWidget";
        // 创建4*4
        public static final String createWidget4x4 = "CreateWidget";
        // 删除大4*4
        public static final String deleteBigWidget4x4 = "DeleteBigWidget";
        // 指引广告点击次数，广告关闭次数
        public static final String AD_OP = "ad_op";
        // 打开壁纸自动切换操作
        public static final String wpOpenAutoChange = "SelectAutoChange";
        // 大部件下一页
        public static final String BigWidgetClickNext = "BigWidgetClickNext";
        // 大部件上一页
        public static final String BigWidgetClickPrev = "BigWidgetClickPrev";
        // 大部件刷新
        public static final String BigWidgetClickRefresh = "BigWidgetClickRefresh";
        // 大部件设置
        public static final String BigWidgetClickSetting = "BigWidgetClickSetting";
        // 大部件应用于桌面
        public static final String BigWidgetClickSetWallpaper = "BigWidgetClickSetWallpaper";
        // 安装应用到SD卡成功
        public static final String APP_INSTALL_SDCARD = "app_install_sdcard";
        // 安装应用到SD卡不成功
        public static final String APP_NOT_INSTALL_SDCARD = "app_not_install_sdcard";
        // scheme启动APP计数
        public static final String APP_SCHEME = "app_scheme";
        // 动态壁纸预览到下载转化率
        public static final String LW_PREVIEW_DOWNLOAD = "lw_preview_download";
        // 动态壁纸预览未下载
        public static final String LW_PREVIEW_NOT_DOWNLOAD = "lw_preview_not_download";
        // 动态壁纸预览下载成功
        public static final String LW_PREVIEW_DOWNLOAD_CONTINUE = "lw_preview_download_continue";
        // 动态壁纸下载
        public static final String LW_DOWNLOAD = "lw_download";
        // 动态壁纸下载暂停
        public static final String LW_PREVIEW_DOWNLOAD_PAUSE = "lw_preview_download_pause";
        // 动态壁纸下载停止
        public static final String LW_PREVIEW_DOWNLOAD_STOP = "lw_preview_download_stop";
        // 官方壁纸预览到下载转化率
        public static final String SL_PREVIEW_DOWNLOAD = "sl_preview_download";
        // 官方壁纸预览未下载
        public static final String SL_PREVIEW_NOT_DOWNLOAD = "sl_preview_not_download";
        // 官方壁纸预览下载成功
        public static final String SL_PREVIEW_DOWNLOAD_CONTINUE = "sl_preview_download_continue";
        // 官方壁纸下载
        public static final String SL_DOWNLOAD = "sl_download";
        // 官方壁纸下载暂停
        public static final String SL_PREVIEW_DOWNLOAD_PAUSE = "sl_preview_download_pause";
        // 官方壁纸下载停止
        public static final String SL_PREVIEW_DOWNLOAD_STOP = "sl_preview_download_stop";
        // Activiyt第一次onAttach时的异常
        public static final String BASEFRAGMENT_ONATTACH_EXCEPTION = "basefragment_onAttach";
        // Activiyt第一次onDetach时的异常
        public static final String BASEFRAGMENT_ONDETACH_EXCEPTION = "basefragment_onDetach";
        // 动画桌面详情页的应用于桌面
        public static final String LIVE_DETAIL_BTN_SET_WP = "live_detail_btn_set_wp";
        // 动画锁屏
        public static final String LIVE_DETAIL_BTN_SET_LOCKER = "live-set";
        // 动画锁屏预览
        public static final String LIVE_DETAIL_PREVIEW = "live-click-pre";
        // 动画锁屏预览
        public static final String LIVE_DETAIL_BTN_PREVIEW = "live_detail_btn_preview";
        // 私有动态壁纸图（进入多少次详情页）
        public static final String PRE_DIY_SET_WP = "set_diy_lwp";
        // 私有动态锁屏图（进入多少次详情页）
        public static final String PRE_DIY_SET_LOCKER = "set_diy_locker";
        // sl锁屏复位套图数量
        public static final String SL_RESET = "sl_reset";
        // sl锁屏复位成功套图数量
        public static final String SL_RESET_OK = "sl_reset_ok";
        // sl锁屏个人页购买套图次数
        public static final String SL_DETAIL_SETTING = "sl_detail_setting";
        // 剩余广告引导次数
        public static final String LEFT_WANTAD_SHOW_COUNT = "left_wantad_show_count";
        // 官方壁纸问卷页展示次数
        public static final String SL_QUESTIONNAIRE_SHOW_COUNT = "sl_questionnaire_show_count";
        // 应用退出时广告点击次数
        public static final String quit_app_click_count = "quit_app_click_count";
        // 应用退出时广告浏览次数
        public static final String quit_app_browser_count = "quit_app_browser_count";
        // 应用退出时广告展现次数
        public static final String quit_app_ad_show_count = "quit_app_ad_show_count";
        // 应用退出时直接退出的次数
        public static final String quit_app_exit_count = "quit_app_exit_count";
        // 应用退出时banner广告点击次数
        public static final String quit_banner_click_count = "quit_banner_click_count";
        // 应用退出时banner广告浏览次数
        public static final String quit_banner_browser_count = "quit_banner_browser_count";
        // 应用退出时banner广告展现次数
        public static final String quit_banner_ad_show_count = "quit_banner_ad_show_count";
        // 应用退出时直接退出的次数
        public static final String quit_banner_exit_count = "quit_banner_exit_count";
        // 用户信息中心页点击次数
        public static final String USER_MSG_CENTER = "user_msg_center";
        // 点击六方格广告点击计数
        public static final String lockerToolPanel = "locker_toolpanel";
        // 点击+号添加广告
        public static final String lockerCamera = "locker_camera";

        // 锁屏左滑打开时次数
        public static final String lockerOpenLeft = "locker_left_menu_open";
        // 锁屏左滑关闭时次数
        public static final String lockerCloseLeft = "locker_left_menu_closed";
        // 打开申请时次数
        public static final String lockerOpenApply = "locker_apply_open";
        // 锁屏打开设置页面
        public static final String lockerOpenSLSet = "locker_sl_setting_open";
        // 锁屏关闭设置页面
        public static final String lockerCloseSLSet = "locker_sl_setting_closed";
        // 锁屏关闭启动页面
        public static final String lockerCloseAppStart = "locker_app_start_closed";
        // 启动接受到消息
        public static final String lockerCloseRe = "locker_receiver_closed";
        // 锁屏解锁次数
        public static final String lockerUnlock = "locker_unlock";
        // 锁屏数字解锁次数
        public static final String lockerDigitUnlock = "locker_digit_unlock";

        //启动次数
        public static final String APK_INSTALL_NOTIFICATION_SHOW = "apk_install_notification_show";
        //点下一个次数
        public static final String APK_INSTALL_NOTIFICATION_NEXT = "apk_install_notification_next";
        //点立即安装的次数
        public static final String APK_INSTALL_NOTIFICATION_INSTALL = "apk_install_notification_install";
        //点取消的次数
        public static final String APK_INSTALL_NOTIFICATION_DELETE = "apk_install_notification_delete";


    }

    // 在线参数Key
    public static class OnlineParamsKey {
        // 广告动画参数
        public static final String AD_CARTOON_PARAMS = "ad_cartoon_params";
        // 应用墙中，应用是否自动打开
        public static final String AUTO_OPEN_APP = "app_wall_auto_open_app";
        // 关闭锁屏顶部广告
        public static final String CLOSE_AD = "close_ad_guide";
        // 下载官方资源后重启应用
        public static final String CLOSE_SL_RESET = "close_sl_reset";
    }
}
