/*
 * Keeps the screen locker's settings and cached values, such as locker type and passwords, weather
 * and forecast text, counters, guide flags and launcher choice, as named entries read and written
 * through PrefUtil. Each value has a static getter and setter pair that takes a Context and passes
 * a fixed key with a default. Nothing is held in fields, so what a setter writes is what the
 * matching getter later reads back. A few methods do more than store: setLockerEnabled also raises
 * the left menu switch and calls SlService, setLockerType calls SlService after writing, and
 * getIsFirstFavExperimentAlbum clears its own flag when read. The notification package list is
 * kept as JSON text and converted to and from List<String> with Gson.
 */
package com.telrara.screenlocker.utils;

import android.content.Context;

import com.ixdetro.util.PrefUtil;
import com.telrara.screenlocker.SlService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Every method is static and takes a Context that it hands to PrefUtil, so callers use the class
 * without creating an instance.
 */
public class SlPrefs {

    /**
     * The string values below are the stored key names, and saved data is found only by them, so
     * editing a value, even to fix its spelling or case, leaves earlier saved entries behind under
     * the old name.
     */
    private static final String LOCKER_ENABLED = "LockerEnabled";
    
    private static final String SLDING_ENABLED = "sldingEnabled";
    
    private static final String LOCKER_TYPE = "LockerType";

    private static final String PATTERN_PASSWORD = "PatternPassword";
    
    private static final String DIGIT_PASSWORD = "DigitPassword";

    private static final String VIBRATION_ENABLED = "vibrateEnable";
    
    private static final String SMSREVIEW_ENABLED = "smsreviewEnable";
    
    private static final String NOTIFICATION_ENABLED = "notificationEnable";

    /**
     * Holds a long read by getLocationLastTime, which returns 0 until setLocationLastTime has been
     * called.
     */
    private static final String LOCATION_LASTTIME = "LocationLastTime";

    private static final String LOCATION_CITY = "LocationCity";

    private static final String FRIST_SHOW_WEATHER = "fristShowWeather";
    
    private static final String WEATHER_CITY = "WeatherCity";

    private static final String WEATHER_TEMP = "WeatherTemp";

    private static final String WEATHER_STATUS = "WeatherStatus";

    private static final String TODAY_FORCASTS_TEMP = "TodayForcastsTemp";

    private static final String TODAY_FORCASTS_STATUS = "TodayForcastsStatus";

    private static final String TOMORROW_FORCASTS_TEMP = "tomorrowForcastsTemp";

    private static final String TOMORROW_FORCASTS_STATUS = "tomorrowForcastsStatus";

    private static final String ATOMORROW_FORCASTS_TEMP = "afterTomorrowForcastsTemp";

    private static final String ATOMORROW_FORCASTS_STATUS = "aftertomorrowForcastsStatus";

    private static final String WEATHER_DAY_TEMP = "WeatherDayTemp";

    private static final String WEATHER_NIGHT_TEMP = "WeatherNightTemp";

    private static final String WEATHER_DAY_STATUS = "WeatherDayStatus";

    private static final String WEATHER_NIGHT_STATUS = "WeatherNightStatus";

    private static final String MISSED_CALL = "MissedCall";

    private static final String UNREAD_MSG = "UnReadMsg";
    
    private static final String TOOL_APP = "ToolApp";
    
    private static final String TOOL_WIDGET = "ToolWidget";
    
    private static final String APPLY_TYPE = "ApplyType";
    
    private static final String PATTERN_PASSWORD_QUESTION = "PatternPasswordQuestion";
    
    private static final String PATTERN_PASSWORD_ANSWER = "PatternPasswordAnswer";
    
    private static final String DEBUG_MODE = "DebugMode";

    private static final String HIDE_PATTERN_LINE = "hidePatternLine";

    private static final String HIDE_DIGIT_PWD = "hideDigitPwd";
    
    private static final String SAFEQUESTION_SHOW = "activityshow";

    private static final String DISABLE_HOME = "disablehome";

    private static final String CHOOSE_DESKTOP_CNAME = "lastlauncher_cname";

    private static final String CHOOSE_DESKTOP_PACKAGENAME = "lastlauncher_pname";

    private static final String CHOOSE_DESKTOP_ACTIVITYNAME = "lastlauncher_aname";

    /**
     * Despite its name, this key holds a long through setDelayLock and getDelayLock, not a
     * boolean, and reads as 0 when never written.
     */
    private static final String DELAYLOCK_ENABLED = "delaylockEnable";

    private static final String APP_GUIDE_PAGE = "appguidepage";

    private static final String SL_GUIDE_PAGE = "slguidepage";

    private static final String SL_GUIDE_PANEL = "slguidepanel";

    /**
     * Holds a plain string for the shortcut list; SL_SHORTCUT_APP_CHANGED is a separate boolean,
     * so writing the list does not by itself change that flag.
     */
    private static final String SL_SHORTCUT_APP_LIST = "shortcut_app_pkhlist";

    private static final String SL_SHORTCUT_APP_CHANGED = "shortcut_app_list_changed";

    /**
     * One entry shared by two paths: raw text from setNotificationPkgList and the JSON array
     * written by saveAppPkgs, so getMyAppPkgs can parse only what was saved in JSON form.
     */
    private static final String NOTIFICATION_PKGLIST = "Notification_PkgList";
    
    private static final String NOTIFICATION_SM_TIP = "Notification_Sm_Tip";
    
    private static final String MANUAL_CHANGE = "ManualChange";
    
    private static final String AUTO_CHANGE = "AutoChange";
    
    private static final String AUTO_CHANGE_TIME = "AutoChangeTime";
    
    private static final String AUTO_CHANGE_SOURCE = "AutoChangeSource";
    
    private static final String AUTO_CHANGE_FREQUENCY = "AutoChangeFrequency";
    
    private static final String SL_NOTIFICATION_TIP = "slnotificationtip";

    /**
     * Read and written by setDownloadServiceOn and getDownloadServiceOn, whose names differ from
     * this key's.
     */
    private static final String SL_DOWNLOAD_FAV_ALBUM_UPDATE_WITH_UNLOCKING = "sl_download_fav_album_update_with_unlocking";

    /**
     * Read-once flag; see getIsFirstFavExperimentAlbum, which writes it false the first time it
     * reads true.
     */
    private static final String IS_FIRST_FAV_EXPERIMENT_ALBUM = "is_first_fav_experiment_album";

    private static final String SL_ALBUM_PUSH = "sl_album_push";
    private static final String SL_ALBUM_PUSH_MN = "sl_album_push_mn";

    private static final String SL_FEED_NEED_REFRESH = "sl_feed_need_fresh";

    private static final String SL_NEW_GUIDE = "sl_new_guide";

    private static final String SL_LAUNCHER_NOT_JUMP_TO_SYSTEM_LAUNCHER = "sl_launcher_not_jump_to_system_launcher";
    /**
     * Locker type codes stored under LOCKER_TYPE; getLockerType returns LOCKER_NORMAL (0) when
     * nothing is stored, and setLockerType writes any int it is given without checking it against
     * these three.
     */
    public static final int LOCKER_NORMAL = 0;

    public static final int LOCKER_PATTERN = 1;

    public static final int LOCKER_DIGIT = 2;
    /**
     * Codes stored under APPLY_TYPE; getApplyType falls back to APPLY_STATIC (1), not to the zero
     * value.
     */
    public static final int APPLY_LIVE = 0;
    
    public static final int APPLY_STATIC = 1;
    /**
     * Codes stored under AUTO_CHANGE_SOURCE; getAutoChangeSource returns AUTO_CHANGE_SOURCE_STATIC
     * (0) when unset.
     */
    public static final int AUTO_CHANGE_SOURCE_STATIC = 0;
    
    public static final int AUTO_CHANGE_SOURCE_LIVE = 1;
    /**
     * Indices 0 to 3 stored under AUTO_CHANGE_FREQUENCY; getAutoChangeFrequency returns
     * AUTO_CAHNGE_FREQUENCY_EACH (0) when unset, and setAutoChangeFrequency does not check the
     * range.
     */
    public static final int AUTO_CAHNGE_FREQUENCY_EACH = 0;
    
    public static final int AUTO_CAHNGE_FREQUENCY_HALF_DAY = 1;
    
    public static final int AUTO_CAHNGE_FREQUENCY_DAY = 2;
    public static final int AUTO_CAHNGE_FREQUENCY_WEEK = 3;
    
    private static final String PREVIEW = "SL_PREVIEW";

    /**
     * Durations in milliseconds: 12 * 60 * 60 * 1000 = 43,200,000. Each product is computed in int
     * arithmetic and then widened to long, which is fine here because the largest is below
     * Integer.MAX_VALUE (2,147,483,647).
     */
    public static final long AUTO_CHANGE_HALF_DAY = 12 * 60 * 60 * 1000;
    
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, exactly twice AUTO_CHANGE_HALF_DAY.
     */
    public static final long AUTO_CHANGE_ONE_DAY = 24 * 60 * 60 * 1000;
    
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 still fits in an int, but a span such as 30 days
     * (2,592,000,000) would overflow before widening unless one factor were written as a long
     * literal like 1000L.
     */
    public static final long AUTO_CHANGE_ONE_WEEK = 7 * 24 * 60 * 60 * 1000;

    public static void setPreview(final Context cxt, boolean isPreview) {
        PrefUtil.putBoolean(cxt, SlPrefs.PREVIEW, isPreview);
    }

    /**
     * Returns false until setPreview has stored true.
     */
    public static boolean getPreview(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.PREVIEW, false);
    }

    /**
     * Reads false when never set, so debug mode is off by default.
     */
    public static boolean isDebugMode(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.DEBUG_MODE, false);
    }

    public static void setDebugMode(final Context cxt, boolean enabled) {
        PrefUtil.putBoolean(cxt, SlPrefs.DEBUG_MODE, enabled);
    }

    public static boolean isLockerEnabled(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.LOCKER_ENABLED, false);
    }

    /**
     * Stores the flag first and then calls SlService, so the stored value has already changed by
     * the time either SlService method is entered.
     */
    public static void setLockerEnabled(final Context cxt, boolean enabled) {
        PrefUtil.putBoolean(cxt, SlPrefs.LOCKER_ENABLED, enabled);

        // Only the enabling branch touches SL_LEFT_MENU_SHOW_SWITCH; disabling leaves it
        // untouched, so once set true here it stays true, since nothing in this class writes it
        // false.
        if (enabled) {
            PrefUtil.putBoolean(cxt, SlPrefs.SL_LEFT_MENU_SHOW_SWITCH, true);

            // Called after both writes above, so the new locker flag and the left menu switch are
            // already stored when SlService is told.
            SlService.onLockerEnabled(cxt);
        } else {
            SlService.onLockerDisabled(cxt);
        }
    }
    public static boolean isSldingEnabled(final Context cxt) {
        return false;
    }

    public static void setSldingEnabled(final Context cxt, boolean enabled) {
        PrefUtil.putBoolean(cxt, SlPrefs.SLDING_ENABLED, enabled);
    }

    /**
     * Declared below its first use in setLockerEnabled; a static field may be named from any
     * method body regardless of where it is declared. Starts false and is set true only by
     * setLockerEnabled(true) within this class.
     */
    private static final String SL_LEFT_MENU_SHOW_SWITCH = "sl_left_menu_show_switch";

    public static boolean showLeftMenuSwitch(Context context) {
        return PrefUtil.getBoolean(context, SlPrefs.SL_LEFT_MENU_SHOW_SWITCH, false);
    }

    public static int getLockerType(final Context cxt) {
        return PrefUtil.getInt(cxt, SlPrefs.LOCKER_TYPE, LOCKER_NORMAL);
    }

    /**
     * Writes the new type before calling SlService.onLockerTypeChanged, and the type is not
     * checked against LOCKER_NORMAL, LOCKER_PATTERN or LOCKER_DIGIT.
     */
    public static void setLockerType(final Context cxt, int newType) {
        PrefUtil.putInt(cxt, SlPrefs.LOCKER_TYPE, newType);
        SlService.onLockerTypeChanged(cxt);
    }

    public static int getApplyType(final Context cxt) {
        return PrefUtil.getInt(cxt, SlPrefs.APPLY_TYPE, APPLY_STATIC);
    }

    public static void setApplyType(final Context cxt, int type) {
        PrefUtil.putInt(cxt, SlPrefs.APPLY_TYPE, type);
    }

    /**
     * Returns an empty string when no pattern password has been saved; the value is stored and
     * returned exactly as passed.
     */
    public static String getPatternPassword(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.PATTERN_PASSWORD, "");
    }

    public static void setPatternPassword(final Context cxt, String newPwd) {
        PrefUtil.putString(cxt, SlPrefs.PATTERN_PASSWORD, newPwd);
    }
    
    /**
     * Same storage rule as the pattern password, under its own key; setting one leaves the other
     * unchanged.
     */
    public static String getDigitPassword(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.DIGIT_PASSWORD, "");
    }

    public static void setDigitPassword(final Context cxt, String newPwd) {
        PrefUtil.putString(cxt, SlPrefs.DIGIT_PASSWORD, newPwd);
    }
    
    /**
     * Question and answer are separate entries, so each setter writes only its own half and
     * callers change both when replacing the pair.
     */
    public static String getPatternPasswordQuestion(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.PATTERN_PASSWORD_QUESTION, "");
    }

    public static void setPatternPasswordQuestion(final Context cxt, String newQuestion) {
        PrefUtil.putString(cxt, SlPrefs.PATTERN_PASSWORD_QUESTION, newQuestion);
    }

    public static String getPatternPasswordAnswer(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.PATTERN_PASSWORD_ANSWER, "");
    }

    public static void setPatternPasswordAnswer(final Context cxt, String newPwd) {
        PrefUtil.putString(cxt, SlPrefs.PATTERN_PASSWORD_ANSWER, newPwd);
    }

    /**
     * Off (false) by default.
     */
    public static boolean isVibrationEnabled(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.VIBRATION_ENABLED, false);
    }

    public static void setVibrationEnabled(final Context cxt, boolean enabled) {
        PrefUtil.putBoolean(cxt, SlPrefs.VIBRATION_ENABLED, enabled);
    }
    
    /**
     * Unlike most flags here this defaults to true, so it reads enabled until
     * setSmsReviewEnabled(false) is stored.
     */
    public static boolean isSmsReviewEnabled(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.SMSREVIEW_ENABLED, true);
    }

    public static void setSmsReviewEnabled(final Context cxt, boolean enabled) {
        PrefUtil.putBoolean(cxt, SlPrefs.SMSREVIEW_ENABLED, enabled);
    }
    
    /**
     * Off (false) by default.
     */
    public static boolean isNotificationEnabled(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.NOTIFICATION_ENABLED, false);
    }

    public static void setNotificationEnabled(final Context cxt, boolean enabled) {
        PrefUtil.putBoolean(cxt, SlPrefs.NOTIFICATION_ENABLED, enabled);
    }

    /**
     * Empty string until a city is saved.
     */
    public static String getLocationCity(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.LOCATION_CITY, "");
    }

    public static void setLocationCity(final Context cxt, String cityName) {
        PrefUtil.putString(cxt, SlPrefs.LOCATION_CITY, cityName);
    }

    public static long getLocationLastTime(final Context cxt) {
        return PrefUtil.getLong(cxt, SlPrefs.LOCATION_LASTTIME, 0);
    }

    public static void setLocationLastTime(final Context cxt, long lastTime) {
        PrefUtil.putLong(cxt, SlPrefs.LOCATION_LASTTIME, lastTime);
    }
    
    /**
     * Day and night temperature and status are four independent string entries, each empty until
     * written.
     */
    public static String getWeatherDayTemp(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.WEATHER_DAY_TEMP, "");
    }

    public static void setWeatherDayTemp(final Context cxt, String daytemp) {
        PrefUtil.putString(cxt, SlPrefs.WEATHER_DAY_TEMP, daytemp);
    }

    public static String getWeatherNightTemp(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.WEATHER_NIGHT_TEMP, "");
    }

    public static void setWeatherNightTemp(final Context cxt, String nighttemp) {
        PrefUtil.putString(cxt, SlPrefs.WEATHER_NIGHT_TEMP, nighttemp);
    }

    public static String getWeatherDayStatus(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.WEATHER_DAY_STATUS, "");
    }

    public static void setWeatherDayStatus(final Context cxt, String daystatus) {
        PrefUtil.putString(cxt, SlPrefs.WEATHER_DAY_STATUS, daystatus);
    }

    public static String getWeatherNightStatus(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.WEATHER_NIGHT_STATUS, "");
    }

    public static void setWeatherNightStatus(final Context cxt, String nightstatus) {
        PrefUtil.putString(cxt, SlPrefs.WEATHER_NIGHT_STATUS, nightstatus);
    }
    /**
     * Defaults to true, so it reads true until setFristShowWeather(false) has been stored.
     */
    public static boolean isFristShowWeather(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.FRIST_SHOW_WEATHER, true);
    }

    public static void setFristShowWeather(final Context cxt, boolean is) {
        PrefUtil.putBoolean(cxt, SlPrefs.FRIST_SHOW_WEATHER, is);
    }

    /**
     * Weather city, temperature and status are separate string entries, each returning an empty
     * string until set.
     */
    public static String getWeatherCity(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.WEATHER_CITY, "");
    }

    public static void setWeatherCity(final Context cxt, String city) {
        PrefUtil.putString(cxt, SlPrefs.WEATHER_CITY, city);
    }

    public static String getWeatherTemp(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.WEATHER_TEMP, "");
    }

    public static void setWeatherTemp(final Context cxt, String temp) {
        PrefUtil.putString(cxt, SlPrefs.WEATHER_TEMP, temp);
    }

    public static String getWeatherStatus(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.WEATHER_STATUS, "");
    }

    public static void setWeatherStatus(final Context cxt, String status) {
        PrefUtil.putString(cxt, SlPrefs.WEATHER_STATUS, status);
    }

    /**
     * Forecasts for three days are kept as six string entries, a temperature and a status for each
     * day, all empty until written.
     */
    public static String getTodayForcastsTemp(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.TODAY_FORCASTS_TEMP, "");
    }

    public static void setTodayForcastsTemp(final Context cxt, String temp) {
        PrefUtil.putString(cxt, SlPrefs.TODAY_FORCASTS_TEMP, temp);
    }

    public static String getTodayForcastsStatus(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.TODAY_FORCASTS_STATUS, "");
    }

    public static void setTodayForcastsStatus(final Context cxt, String status) {
        PrefUtil.putString(cxt, SlPrefs.TODAY_FORCASTS_STATUS, status);
    }

    public static String getTomorrowForcastsTemp(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.TOMORROW_FORCASTS_TEMP, "");
    }

    public static void setTomorrowForcastsTemp(final Context cxt, String temp) {
        PrefUtil.putString(cxt, SlPrefs.TOMORROW_FORCASTS_TEMP, temp);
    }

    public static String getTomorrowForcastsStatus(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.TOMORROW_FORCASTS_STATUS, "");
    }

    public static void setTomorrowForcastsStatus(final Context cxt, String status) {
        PrefUtil.putString(cxt, SlPrefs.TOMORROW_FORCASTS_STATUS, status);
    }

    /**
     * The ATomorrow methods use the afterTomorrow keys, whose stored names differ in case from
     * each other; they must stay as written to keep finding saved values.
     */
    public static String getATomorrowForcastsTemp(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.ATOMORROW_FORCASTS_TEMP, "");
    }

    public static void setATomorrowForcastsTemp(final Context cxt, String temp) {
        PrefUtil.putString(cxt, SlPrefs.ATOMORROW_FORCASTS_TEMP, temp);
    }

    public static String getATomorrowForcastsStatus(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.ATOMORROW_FORCASTS_STATUS, "");
    }

    public static void setATomorrowForcastsStatus(final Context cxt, String status) {
        PrefUtil.putString(cxt, SlPrefs.ATOMORROW_FORCASTS_STATUS, status);
    }

    /**
     * The setter replaces the stored count rather than adding to it; the count reads 0 when unset.
     */
    public static int getMissedCall(final Context cxt) {
        return PrefUtil.getInt(cxt, SlPrefs.MISSED_CALL, 0);
    }

    public static void setMissedCall(final Context cxt, int count) {
        PrefUtil.putInt(cxt, SlPrefs.MISSED_CALL, count);
    }

    /**
     * Same rule as the missed call count: replaced on each set, 0 when unset.
     */
    public static int getUnReadMsg(final Context cxt) {
        return PrefUtil.getInt(cxt, SlPrefs.UNREAD_MSG, 0);
    }

    public static void setUnReadMsg(final Context cxt, int count) {
        PrefUtil.putInt(cxt, SlPrefs.UNREAD_MSG, count);
    }
    
    /**
     * Paired with getToolApp, which, unlike most string getters here, returns null rather than an
     * empty string when nothing was stored.
     */
    public static void setToolApp(final Context cxt, String str) {
        PrefUtil.putString(cxt, SlPrefs.TOOL_APP, str);
    }

    /**
     * Callers must check for null, since the default passed to PrefUtil is null.
     */
    public static String getToolApp(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.TOOL_APP, null);
    }
    
    public static void setToolWidget(final Context cxt, String str) {
        PrefUtil.putString(cxt, SlPrefs.TOOL_WIDGET, str);
    }
    
    /**
     * Empty string until a list has been saved.
     */
    public static String getShortcutAppList(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.SL_SHORTCUT_APP_LIST, "");
    }
    
    public static void setShortcutAppList(final Context cxt, String str) {
        PrefUtil.putString(cxt, SlPrefs.SL_SHORTCUT_APP_LIST, str);
    }
    
    /**
     * Defaults to true, so the list reads as changed before any call to setShortcutAppListChanged.
     */
    public static boolean getShortcutAppListChanged(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.SL_SHORTCUT_APP_CHANGED, true);
    }
    
    public static void setShortcutAppListChanged(final Context cxt, boolean b) {
        PrefUtil.putBoolean(cxt, SlPrefs.SL_SHORTCUT_APP_CHANGED, b);
    }
    
    /**
     * Like getToolApp, falls back to null, not an empty string.
     */
    public static String getToolWidget(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.TOOL_WIDGET, null);
    }
    
    /**
     * False by default.
     */
    public static void setHidePatternLine(final Context cxt, boolean b) {
        PrefUtil.putBoolean(cxt, SlPrefs.HIDE_PATTERN_LINE, b);
    }

    public static boolean getHidePatternLine(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.HIDE_PATTERN_LINE, false);
    }
    
    public static void setHideDigitPwd(final Context cxt, boolean b) {
        PrefUtil.putBoolean(cxt, SlPrefs.HIDE_DIGIT_PWD, b);
    }

    public static boolean getHideDigitPwd(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.HIDE_DIGIT_PWD, false);
    }
    
    /**
     * Defaults to true until setSafeQuestionShow(false) is stored.
     */
    public static void setSafeQuestionShow(final Context cxt, boolean b) {
        PrefUtil.putBoolean(cxt, SlPrefs.SAFEQUESTION_SHOW, b);
    }

    public static boolean getSafeQuestionShow(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.SAFEQUESTION_SHOW, true);
    }

    /**
     * False by default.
     */
    public static void setDisableHome(final Context cxt, boolean b) {
        PrefUtil.putBoolean(cxt, SlPrefs.DISABLE_HOME, b);
    }

    public static boolean getDisableHome(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.DISABLE_HOME, false);
    }

    /**
     * The chosen desktop is stored as three separate strings, each empty when unset; each setter
     * writes only its own part, so a caller replacing the choice sets all three to keep them
     * matching.
     */
    public static void setChooseDesktopCName(final Context cxt, String b) {
        PrefUtil.putString(cxt, SlPrefs.CHOOSE_DESKTOP_CNAME, b);
    }

    public static String getChooseDesktopCName(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.CHOOSE_DESKTOP_CNAME, "");
    }

    public static void setChooseDesktopPkgName(final Context cxt, String b) {
        PrefUtil.putString(cxt, SlPrefs.CHOOSE_DESKTOP_PACKAGENAME, b);
    }

    public static String getChooseDesktopPkgName(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.CHOOSE_DESKTOP_PACKAGENAME, "");
    }

    public static void setChooseDesktopActivityName(final Context cxt, String b) {
        PrefUtil.putString(cxt, SlPrefs.CHOOSE_DESKTOP_ACTIVITYNAME, b);
    }

    public static String getChooseDesktopActivityName(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.CHOOSE_DESKTOP_ACTIVITYNAME, "");
    }

    /**
     * The setter is named in the singular while the getter, getAppGuidePages, is plural; both use
     * APP_GUIDE_PAGE, which reads true until set false.
     */
    public static void setAppGuidePage(final Context cxt, boolean b) {
        PrefUtil.putBoolean(cxt, SlPrefs.APP_GUIDE_PAGE, b);
    }

    public static boolean getAppGuidePages(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.APP_GUIDE_PAGE, true);
    }

    /**
     * Shares the same pattern as the app guide flag: setSlGuidePage writes, getSlGuidePages reads,
     * default true.
     */
    public static void setSlGuidePage(final Context cxt, boolean b) {
        PrefUtil.putBoolean(cxt, SlPrefs.SL_GUIDE_PAGE, b);
    }

    public static boolean getSlGuidePages(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.SL_GUIDE_PAGE, true);
    }

    public static void setSlGuidePanel(final Context cxt, boolean b) {
        PrefUtil.putBoolean(cxt, SlPrefs.SL_GUIDE_PANEL, b);
        PrefUtil.putBoolean(cxt, SlPrefs.SL_GUIDE_PANEL, b);
    }

    /**
     * Defaults to false.
     */
    public static boolean getSlGuidePanel(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.SL_GUIDE_PANEL, false);
    }
    
    public static void setDelayLock(final Context cxt, long time) {
        PrefUtil.putLong(cxt, DELAYLOCK_ENABLED, time);
    }

    /**
     * Reads 0 when no delay has been stored.
     */
    public static long getDelayLock(final Context cxt) {
        return PrefUtil.getLong(cxt, DELAYLOCK_ENABLED, 0);
    }
    
    public static void setManualChange(final Context cxt, boolean manualChange) {
        PrefUtil.putBoolean(cxt, SlPrefs.MANUAL_CHANGE, manualChange);
    }

    /**
     * False by default.
     */
    public static boolean getManualChange(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.MANUAL_CHANGE, false);
    }
    
    public static void setAutoChange(final Context cxt, boolean autoChange) {
        PrefUtil.putBoolean(cxt, SlPrefs.AUTO_CHANGE, autoChange);
    }

    /**
     * False by default.
     */
    public static boolean getAutoChange(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.AUTO_CHANGE, false);
    }
    
    public static void setAutoChangeTime(final Context cxt, long time) {
        PrefUtil.putLong(cxt, SlPrefs.AUTO_CHANGE_TIME, time);
    }

    /**
     * Reads 0 until setAutoChangeTime has been called.
     */
    public static long getAutoChangeTime(final Context cxt) {
        return PrefUtil.getLong(cxt, SlPrefs.AUTO_CHANGE_TIME, 0);
    }
    
    public static void setAutoChangeSource(final Context cxt, int index) {
        PrefUtil.putInt(cxt, SlPrefs.AUTO_CHANGE_SOURCE, index);
    }

    /**
     * Falls back to AUTO_CHANGE_SOURCE_STATIC (0).
     */
    public static int getAutoChangeSource(final Context cxt) {
        return PrefUtil.getInt(cxt, SlPrefs.AUTO_CHANGE_SOURCE, AUTO_CHANGE_SOURCE_STATIC);
    }
    
    public static void setAutoChangeFrequency(final Context cxt, int index) {
        PrefUtil.putInt(cxt, SlPrefs.AUTO_CHANGE_FREQUENCY, index);
    }

    /**
     * Falls back to AUTO_CAHNGE_FREQUENCY_EACH (0); setAutoChangeFrequency stores any int index.
     */
    public static int getAutoChangeFrequency(final Context cxt) {
        return PrefUtil.getInt(cxt, SlPrefs.AUTO_CHANGE_FREQUENCY, AUTO_CAHNGE_FREQUENCY_EACH);
    }
    
    /**
     * Returns the raw stored text, empty when unset; getMyAppPkgs parses this same entry as JSON.
     */
    public static String getNotificationPkgList(final Context cxt) {
        return PrefUtil.getString(cxt, SlPrefs.NOTIFICATION_PKGLIST, "");
    }
    
    public static void setNotificationPkgList(final Context cxt, String str) {
        PrefUtil.putString(cxt, SlPrefs.NOTIFICATION_PKGLIST, str);
    }
    
    public static void setNotificationSmTip(final Context cxt, boolean b) {
        PrefUtil.putBoolean(cxt, SlPrefs.NOTIFICATION_SM_TIP, b);
    }

    /**
     * False by default.
     */
    public static boolean getNotificationSmTip(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.NOTIFICATION_SM_TIP, false);
    }
    
    /**
     * Declared here next to its accessors; position has no effect on use.
     */
    private static final String NOTIFICATION_SETTING_TIP = "Notification_Setting_Tip";
    
    public static void setNotificationSettingTip(final Context cxt, boolean b) {
        PrefUtil.putBoolean(cxt, SlPrefs.NOTIFICATION_SETTING_TIP, b);
    }

    public static boolean getNotificationSettingTip(final Context cxt) {
        // False by default.
        return PrefUtil.getBoolean(cxt, SlPrefs.NOTIFICATION_SETTING_TIP, false);
    }
    
    public static void setSlNotificationTip(final Context cxt, boolean b) {
        PrefUtil.putBoolean(cxt, SlPrefs.SL_NOTIFICATION_TIP, b);
    }

    /**
     * False by default.
     */
    public static boolean getSlNotificationTip(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.SL_NOTIFICATION_TIP, false);
    }

    /**
     * Uses the SL_DOWNLOAD_FAV_ALBUM_UPDATE_WITH_UNLOCKING key; getDownloadServiceOn reads it as
     * false when unset.
     */
    public static void setDownloadServiceOn(final Context cxt, boolean b) {
        PrefUtil.putBoolean(cxt, SlPrefs.SL_DOWNLOAD_FAV_ALBUM_UPDATE_WITH_UNLOCKING, b);
    }

    public static boolean getDownloadServiceOn(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.SL_DOWNLOAD_FAV_ALBUM_UPDATE_WITH_UNLOCKING, false);
    }

    /**
     * Read-once flag: the first call finds the default true, stores false and returns true; every
     * later call returns false. So calling it only to check the state consumes the flag.
     */
    public static boolean getIsFirstFavExperimentAlbum(Context cxt) {
        boolean is = PrefUtil.getBoolean(cxt, SlPrefs.IS_FIRST_FAV_EXPERIMENT_ALBUM, true);
        // Writes only when the flag was still true, so later calls just read the stored false.
        if (is) PrefUtil.putBoolean(cxt, SlPrefs.IS_FIRST_FAV_EXPERIMENT_ALBUM, false);
        return is;
    }

    /**
     * SL_ALBUM_PUSH and SL_ALBUM_PUSH_MN are independent entries, both false until set.
     */
    public static boolean getSlAlbumPush(Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.SL_ALBUM_PUSH, false);
    }

    public static void setSlAlbumPush(Context cxt, boolean isOn) {
        PrefUtil.putBoolean(cxt, SlPrefs.SL_ALBUM_PUSH, isOn);
    }

    public static boolean getSlAlbumPushMN(Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.SL_ALBUM_PUSH_MN, false);
    }

    public static void setSlAlbumPushMN(Context cxt, boolean isOn) {
        PrefUtil.putBoolean(cxt, SlPrefs.SL_ALBUM_PUSH_MN, isOn);
    }

    public static void setSlFeedNeedRefresh(final Context cxt, boolean b) {
        PrefUtil.putBoolean(cxt, SlPrefs.SL_FEED_NEED_REFRESH, b);
    }

    public static boolean getSlFeedNeedRefresh(final Context cxt) {
        // False by default.
        return PrefUtil.getBoolean(cxt, SlPrefs.SL_FEED_NEED_REFRESH, false);
    }

    /**
     * Key declared beside its accessors; getStaticSlWpOpen reads false when unset.
     */
    private static final String SL_STATIC_WP_OPEN = "sl_static_wp_open";
    public static void setStaticSlWpOpen(final Context cxt, boolean b) {
        PrefUtil.putBoolean(cxt, SlPrefs.SL_STATIC_WP_OPEN, b);
    }

    public static boolean getStaticSlWpOpen(final Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.SL_STATIC_WP_OPEN, false);
    }

    public static void setSlLauncherNotJumpToSystemLauncher(final Context cxt, boolean b) {
        PrefUtil.putBoolean(cxt, SlPrefs.SL_LAUNCHER_NOT_JUMP_TO_SYSTEM_LAUNCHER, b);
    }

    public static boolean getSlLauncherNotJumpToSystemLauncher(final Context cxt) {
        // False by default.
        return PrefUtil.getBoolean(cxt, SlPrefs.SL_LAUNCHER_NOT_JUMP_TO_SYSTEM_LAUNCHER, false);
    }

    /**
     * Defaults to true until setSlNewGuide(false) has been stored.
     */
    public static boolean getSlNewGuide(Context cxt) {
        return PrefUtil.getBoolean(cxt, SlPrefs.SL_NEW_GUIDE, true);
    }

    public static void setSlNewGuide(Context cxt, boolean b) {
        PrefUtil.putBoolean(cxt, SlPrefs.SL_NEW_GUIDE, b);
    }

    private static final String SL_SETTING_DISABLE_HOME_AT_FIRST_UNLOCK_GUIDE = "sl_setting_disable_home_at_first_unlock_guide";

    /**
     * False by default.
     */
    public static boolean getSlDisableHomeAtFirstUnlockGuide(Context context) {
        return PrefUtil.getBoolean(context, SlPrefs.SL_SETTING_DISABLE_HOME_AT_FIRST_UNLOCK_GUIDE, false);
    }

    public static void setSlDisableHomeAtFirstUnlockGuide(Context context, boolean b) {
        PrefUtil.putBoolean(context, SlPrefs.SL_SETTING_DISABLE_HOME_AT_FIRST_UNLOCK_GUIDE, b);
    }

    /**
     * Parses the notification package list written by saveAppPkgs back into a List<String>.
     */
    public static List<String> getMyAppPkgs(Context context){
        // Both this and saveAppPkgs pass the application context, so reads and writes go through
        // the same Context regardless of the caller's.
        String jsontext = SlPrefs.getNotificationPkgList(context.getApplicationContext());
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the List<String> type that erasure would
        // otherwise drop, so Gson builds a list of strings.
        Type typeOfT = new TypeToken<List<String>>(){}.getType();
        // Gson returns null for empty text, which is what the empty default gives when nothing was
        // saved, and throws JsonSyntaxException if the stored text is not valid JSON, for example
        // text written directly by setNotificationPkgList.
        return gson.fromJson(jsontext, typeOfT);
    }

    /**
     * Serializes the whole list and overwrites the shared notification package entry, so it
     * replaces rather than appends to any earlier list.
     */
    public static void saveAppPkgs(Context context, List<String> pkgList) {
        Gson gson = new Gson();
        // For ["a","b"] this produces the text ["a","b"]; a null list becomes the text null, which
        // getMyAppPkgs reads back as null.
        String jsontext = gson.toJson(pkgList);

        SlPrefs.setNotificationPkgList(context.getApplicationContext(), jsontext);
    }

}
