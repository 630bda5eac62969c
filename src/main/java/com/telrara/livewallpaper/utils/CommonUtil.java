/*
 * Static helpers for byte-size and date formatting, wall-clock arithmetic for a daily push time,
 * width-based text wrapping with a Paint, media store path lookups, grid column math, reading a
 * tag from the installed APK's zip entries, soft keyboard control and email suggestions. The only
 * mutable shared state is the two-slot click history used by isFastDoubleClick. getPushTime builds
 * on getCurrDayStartTime and getPushTimeOnDay, and breakIntoLines passes each line it emits
 * through smartTrim. Apart from these, each method stands alone and can be called in any order.
 */
package com.telrara.livewallpaper.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CommonUtil {

    /**
     * Keeps the uptime of the last two calls in mHits by shifting the array left and storing the
     * new time at the end, then reports whether the older time is within 500 ms of now. On the
     * first call the older slot still holds 0, so the result is false unless the device booted
     * less than 500 ms ago. Calls at 1000 and 1300 ms give true; calls at 1000 and 1600 ms give
     * false.
     */
    public static boolean isFastDoubleClick() {
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - mHits[0] <= 500) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Two slots, so only the single previous call is compared; a longer array would need that many
     * calls inside the window before returning true.
     */
    private static long[] mHits = new long[2];

    /**
     * Java's % keeps the sign of the dividend, so -3 % 2 is -1, which is not 0, and negative odd
     * numbers also give false.
     */
    public static boolean isEven(int aNum) {
        if (aNum % 2 == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sizes below 1,048,576 bytes are shown in KB and larger ones in MB, with at most two decimals
     * and no grouping separator. For example, 1536 gives "1.5KB" and 3,145,728 gives "3MB".
     * Negative sizes fall into the KB branch.
     */
    public static String TransfSize(long size) {
        DecimalFormat df = new DecimalFormat("###.##");
        float temp = 0;
        if (size < 1024 * 1024) {
            temp = ((float) size) / (float) 1024;
            return df.format((double) temp)
                    + "KB";
        } else {
            temp = ((float) size) / (float) (1024 * 1024);
            return df.format((double) temp)
                    + "MB";
        }
    }

    /**
     * A time of 0 means now; any other value is formatted as epoch milliseconds in the default
     * time zone.
     */
    public static String TransfData(long time) {
        String fDateString = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        if (time == 0) {
            fDateString = format.format(new Date().getTime());
        } else {
            fDateString = format.format(time);
        }
        return fDateString;
    }

    /**
     * Formats the current time with a 24-hour pattern. Characters 11 and 12 of "yyyy-MM-dd
     * HH:mm:ss" are the two hour digits, so the result is 0 to 23, the same value getCurrHourTime
     * reads directly.
     */
    public static int getHour() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = df.format(date);
        time = time.substring(11, 13);
        return Integer.parseInt(time);
    }

    public static int getCurrHourTime() {
        Calendar currentDate = Calendar.getInstance();
        return currentDate.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Seconds since local midnight, from 0 to 86,399; at 01:02:03 the result is 3600 + 120 + 3 =
     * 3723.
     */
    public static int getCurrSecondTime() {
        Calendar currentDate = Calendar.getInstance();
        return currentDate.get(Calendar.HOUR_OF_DAY) * 60 * 60 + currentDate.get(Calendar.MINUTE)*60 + currentDate.get(Calendar.SECOND);
    }

    /**
     * Returns the epoch milliseconds of today's local midnight by zeroing every time field.
     * HOUR_OF_DAY is set last so that Calendar resolves the hour from the 24-hour field rather
     * than from HOUR combined with the current AM_PM.
     */
    public static Long getCurrDayStartTime() {
        Calendar instance = Calendar.getInstance();
        instance.get(Calendar.HOUR_OF_DAY);
        instance.set(Calendar.HOUR, 0);
        instance.set(Calendar.MINUTE,0);
        instance.set(Calendar.SECOND,0);
        instance.set(Calendar.MILLISECOND,0);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        return instance.getTime().getTime();
    }

    /**
     * Parses a yyyy-MM-dd string as local midnight of that day. Any exception, such as from an
     * unparsable string, is printed and the method returns 0.
     */
    public static long getAppointDate(String dateStr) {
        long currTime = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parse = format.parse(dateStr);
            currTime = parse.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currTime;
    }

    /**
     * Absolute epoch time for today's push: local midnight plus the hour offset and random jitter
     * from getPushTimeOnDay. With hour 9 and a random range of 3,600,000, the result falls between
     * 09:00 and just before 10:00 today.
     */
    public static long getPushTime(int pushHourof24,int pushRandom) {
        long pushTimeOnDay = getPushTimeOnDay(pushHourof24,pushRandom);
        long currDayStartTime = getCurrDayStartTime();
        return currDayStartTime + pushTimeOnDay;
    }

    /**
     * Offset in milliseconds from midnight: the hour times 3,600,000 plus a random part below
     * pushRandom. Hour 8 gives 28,800,000 plus the jitter.
     */
    public static long getPushTimeOnDay(int pushHourof24,int pushRandom) {
        long pushTime = 0;
        long hourTimeStart = pushHourof24 * 60 * 60 * 1000;
        pushTime = hourTimeStart + getRandom(pushRandom);
        return pushTime;
    }

    /**
     * Uniform whole number from 0 up to, but not including, ran, because Math.random() is below 1
     * and the cast truncates. For example, ran 1000 gives 0 to 999, and ran 0 always gives 0.
     */
    public static long getRandom(long ran) {
        double s = Math.random() * ran;
        return (int) s;
    }

    /**
     * Drops the first character, such as a leading '#', and parses the rest as hex, so "#FF0000"
     * gives 16,711,680. Values beyond int range, such as eight digits starting with 8 to F, make
     * parseInt throw NumberFormatException.
     */
    public static int StringColorToInt(String colorValue){
        return Integer.parseInt(colorValue.substring(1),16);
    }


    /**
     * Splits text into lines that fit maxWidth when drawn with paint; null input returns null and
     * an empty string returns one empty line. A \n or \r forces a break. A line that grows too
     * wide is cut after the last '-' or '/', or after the last non-space before a space; with no
     * such point in the current line it is cut mid-word. Each piece is passed through smartTrim.
     */
    public static String[] breakIntoLines(final Paint paint, final String str,
            final float maxWidth) {
        if (str != null) {

            LinkedList<String> lines = new LinkedList<String>();

            // Subtracts the width of one "0" from the limit, so lines stop about one character
            // short of maxWidth.
            float max = maxWidth - paint.measureText("0");

            char chars[] = str.toCharArray();
            int start = 0;
            int lastBreak = 0;
            // 当前行是否从换行符之后开始
            boolean end = true;
            // optional marks a hyphen or slash, after which a soft break may go.
            boolean optional = false;
            // Despite its name, newLine marks a space; newLine2 marks the hard breaks.
            boolean newLine = false;
            // pos holds the index of the latest non-space character, so a run of spaces puts the
            // break just after the preceding word.
            int pos = 0;
            for (int i = 0; i < chars.length; i++) {

                optional = ((chars[i] == '-') || (chars[i] == '/'));
                newLine = (chars[i] == ' ');
                // \r and \n each count as a break on their own, so a \r\n pair produces an empty
                // entry between the two lines.
                boolean newLine2 = ((chars[i] == '\n'))
                        || ((chars[i] == '\r'));

                // Width of the current line from start up to, but not including, chars[i].
                float width = paint.measureText(chars, start, i - start);

                if (newLine2 || (width > max)) {
                    int lineEnd;
                    // A hard break ends the line at the break character itself; an overflow with
                    // no break point after start cuts at i. For "ab cd" where four characters
                    // overflow, the space at index 2 sets lastBreak to 2. At i = 4, "ab c"
                    // overflows, so "ab" is emitted and start moves to 2.
                    if (newLine2 || lastBreak <= start) {
                        lineEnd = i;
                    } else {
                        lineEnd = lastBreak;
                    }
                    LogUtil.i("breakIntoLines", "chars[i] = " + chars[i]);
                    LogUtil.i("breakIntoLines", "lineStart = " + start + ", lineEnd = " + lineEnd);
                    String trimmed = smartTrim(str.substring(start, lineEnd),
                            end);
                    lines.add(trimmed);
                    // After a hard break the newline character is skipped and the next line keeps
                    // its leading whitespace (end = true). After a soft break the next line starts
                    // at the break point and is trimmed at both ends, which turns " cd" into "cd".
                    if (newLine2) {
                        start = lineEnd + 1;
                        end = true;
                    } else {
                        start = lineEnd;
                        end = false;
                    }
                }
                if (optional) {
                    lastBreak = i + 1;
                }
                // pos + 1 is the index just past the last non-space character, so the break lands
                // at the end of the word and the spaces move into the next piece, where smartTrim
                // removes them.
                if (newLine) {
                    lastBreak = pos + 1;
                } else {
                    pos = i;
                }
            }
            // The remainder after the last break is always added, so the returned array has at
            // least one element.
            String trimmed = smartTrim(str.substring(start), end);
            lines.add(trimmed);
            String result[] = new String[lines.size()];
            lines.toArray(result);
            return result;
        } else {
            return null;
        }
    }

    /**
     * With end true, only trailing characters at or below ' ' are removed, which keeps the leading
     * indentation of a line that starts after a newline; with end false, String.trim strips both
     * ends. For example, "  ab \n" gives "  ab" with true and "ab" with false.
     */
    public static String smartTrim(String text, boolean end) {
        if (end) {
            int i = text.length() - 1;
            for (; i >= 0
                    && text.charAt(i) <= ' ';) {
                i--;
            }
            if (i + 1 < text.length()) {
                text = text.substring(0, i + 1);
            }
        } else {
            text = text.trim();
        }
        return text;
    }

    // 根据相册路径URI获取图片的绝对路径
    public static String getFilePathFromContentUri(Activity aActivity, Uri contentUri) {
        // Reads the DATA column of the first row the URI resolves to, returning an empty string
        // when the query gives null or no rows. managedQuery hands the cursor to the activity, so
        // it is not closed here.
        String filePath;
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        Cursor cursor = aActivity.managedQuery(contentUri, filePathColumn,null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            filePath = cursor.getString(columnIndex);
        } else
            filePath = "";
        return filePath;
    }

    // 更新图片到相册，返回图片的Uri
    public static Uri getImageContentUri(Context context, File imageFile) {
        // Looks the file up among external images by its absolute path.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        // A match becomes a content URI built from the row id, after the cursor is closed.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no match, an existing file is inserted as a new row and the URI returned by
            // insert is passed back; a file that does not exist gives null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 根据屏幕宽度计算GridView的列数
     */
    public static int getNumColumns(Context context, int columnWidth, int p, int margin) {
        // The division is integer division, so Math.floor changes nothing. For example, a 1080 px
        // display with column width 300, padding 20 and margin 10 gives 1080 / 330 = 3 columns.
        return (int) Math.floor( DeviceUtil.getDisplayW(context) / (columnWidth + p + margin));
    }

    public static int getColumnWidth(Context mContext, int columns, int p, int margin){
        // Counterpart of getNumColumns: each column's share of the display width minus padding and
        // margin. For example, 1080 px over 3 columns with 20 and 10 gives 360 - 30 = 330.
        return DeviceUtil.getDisplayW(mContext) / columns - p - margin;
    }

    /**
     * 检查并获取 apk 包渠道标识
     */
    public static String hasApkShareTag(Context context) {
        // Opens the installed APK from sourceDir as a zip and scans every entry name for
        // THIRDSHARE_, returning the text after its first occurrence, so an entry
        // META-INF/THIRDSHARE_abc gives abc. Null means no such entry or an I/O error; the zip is
        // closed in finally either way.
        String id = null;
        ZipFile zipFile = null;
        try {
            String sourceDir = context.getApplicationInfo().sourceDir;
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while(entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    String entryName = entry.getName();
            if(entryName.contains("THIRDSHARE_")) {
                id = entryName.substring(entryName.indexOf("THIRDSHARE_")+"THIRDSHARE_".length());
                LogUtil.e(context, "hasApkShareTag", "id = " + id);
                break;
            }
        }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return id;
    }

    /**
     * 切换输入法状态，若输入法状态为关，切换为开
     */
    public static void toggleImm(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS here means a keyboard that was shown with SHOW_FORCED is not hidden by
        // the toggle.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showImm(Context context, View view) {
        // A null context or view makes this and the two hide methods return without doing
        // anything.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void hideImm(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open; hideImm2 passes 0 and has
        // no such exception.
        imm.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideImm2(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 是否安装了新浪微博客户端
     */
    public static boolean checkSinaSupport(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which lands in the catch and gives false.
            return context.getPackageManager().getPackageInfo("com.sina.weibo", 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Domain suffixes offered by autoAddEmails, each starting with '@'.
     */
    private static final String[] AUTO_EMAILS = new String[]{"@qq.com", "@sina.com", "@126.com", "@163.com", "@gmail.com"};

    /**
     * Appends suggestions to data without clearing it, and empty text adds nothing. Text without
     * '@' gets every suffix appended. Text with '@' keeps the part before the first '@' and adds
     * each suffix that contains what was typed after it; "tom@" matches all five, because the
     * empty tail is contained in every suffix.
     */
    public static void autoAddEmails(ArrayList<String> data, String text) {
        if (text.length() > 0) {
            for (int j = 0; j < AUTO_EMAILS.length; j++) {
                if (text.contains("@")) {
                    String temp = text.substring(text.indexOf("@") + 1);
                    if (AUTO_EMAILS[j].contains(temp)) {
                        data.add(text.substring(0, text.indexOf("@")) + AUTO_EMAILS[j]);
                    }
                } else {
                    data.add(text + AUTO_EMAILS[j]);
                }
            }
        }
    }
}
