/*
 * Turns a Unix timestamp in seconds, given as a string, into a display label. One path gives a
 * plain month/day date, adding the year only for other years. The other gives a relative label:
 * "now", seconds ago, minutes ago, today's time, yesterday, or a full date. All formatting uses
 * the device's current clock, calendar and default locale.
 */
package com.telrara.livewallpaper.utils;

import android.content.Context;

import com.telrara.livewallpaper.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    private static final long SEC = 1000;
    private static final long TEN_SEC = 10000;
    private static final long MIN = 60 * SEC;
    private static final long HOUR = 60 * MIN;
    private static final long DAY = 24 * HOUR;

    /**
     * Returns "" when context is null, and when parsing or formatting throws.
     */
    public static String createTimeMMDDYY(Context context, String timeString) {
        if (context == null) {
            return "";
        }
        String ret = "";
        try {
            // The cast applies to the parsed double before the multiply, so fractional seconds are
            // dropped: "1.7" becomes 1 and then 1000 ms.
            long millis = (long) Double.parseDouble(timeString) * 1000;
            ret = formatDateTimeMMDDYY(millis);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        }
    }

    /**
     * Reads the current year before setTime, because the same Calendar is then reused for the
     * timestamp.
     */
    private static String formatDateTimeMMDDYY(long mills) throws Exception {
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);

        Date date = new Date(mills);
        calendar.setTime(date);
        int crtYear = calendar.get(Calendar.YEAR);

        String timeFormatStr = curYear == crtYear ? "MM月dd日" : "yyyy年MM月dd日";

        SimpleDateFormat format = new SimpleDateFormat(timeFormatStr);
        return format.format(calendar.getTime());
    }

    /**
     * Input is seconds, like createTimeMMDDYY. A null, empty or non-numeric string is caught and
     * gives "".
     */
    public static String createTime(Context context, String timeString) {
        if (context == null) {
            return "";
        }
        String ret = "";
        try {
            long millis = (long) Double.parseDouble(timeString) * 1000;
            ret = createTime(context, millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Thresholds are strict. Exactly one hour old gives "60" plus the minutes-ago text, and 10
     * seconds or less, including future timestamps with a negative duration, gives the "now" text.
     */
    private static String createTime(Context context, long millis)
            throws Exception {

        String ret = "";
        long duration = System.currentTimeMillis() - millis;
        if (duration - HOUR > 0) {
            ret = formatDateTime(context, duration, millis);
        } else if (duration - MIN > 0) {
            ret = createTime(context, duration, MIN, R.string.min_ago);
        } else if (duration > TEN_SEC) {
            ret = createTime(context, duration, SEC, R.string.sec_ago);
        } else {
            ret = createString(context, R.string.now);
        }
        return ret;
    }

    /**
     * Integer division already truncates before Math.floor. For example, 150000 ms with MIN gives
     * 2, followed by the resource text.
     */
    private static String createTime(Context context, long duration,
                                     long secondOrMinute, int strAgoId) {
        return (int) (Math.floor(duration / secondOrMinute)) + createString(context, strAgoId);
    }

    private static String createString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * duration is now minus mills, passed in so the day boundary can be tested without a second
     * clock read.
     */
    private static String formatDateTime(Context context, long duration, long mills) throws Exception {
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Milliseconds elapsed since local midnight today. At 09:30:00.000 this is 9*HOUR +
        // 30*MIN.
        long timeOfDay = curHour * HOUR + calendar.get(Calendar.MINUTE) * MIN
                + calendar.get(Calendar.SECOND) * SEC + calendar.get(Calendar.MILLISECOND);

        Date date = new Date(mills);
        calendar.setTime(date);
        int crtYear = calendar.get(Calendar.YEAR);

        // A positive delt means the timestamp falls after today's midnight. At 09:00 with a
        // 10-hour duration, delt is -1 h and the yesterday branch is taken.
        long delt = timeOfDay - duration;
        String timeFormatStr = null;
        if (delt > 0) {
            timeFormatStr = "HH:mm";
        } else {
            long deltYesterday = (-delt);
            // -delt is how far before today's midnight the timestamp lies. Less than 24 h means it
            // was yesterday. Exactly midnight gives 0 and also lands here.
            if (deltYesterday < DAY) {
                timeFormatStr = createString(context, R.string.yesterday) + " HH:mm";
            } else {
                timeFormatStr = (curYear == crtYear) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
            }
        }
        SimpleDateFormat format = new SimpleDateFormat(timeFormatStr);
        return format.format(calendar.getTime());
    }

}
