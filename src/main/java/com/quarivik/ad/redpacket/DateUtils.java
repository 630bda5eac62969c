/*
 * Formats the current time with a given pattern in the default locale; FORMAT_YMD gives eight
 * digits, year then month then day.
 */
package com.quarivik.ad.redpacket;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class DateUtils {

    static final String FORMAT_YMD = "yyyyMMdd";

    static String getCurDateStr(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }
}
