/*
 * Reports the default time zone's short standard-time name, ignoring daylight saving.
 */
package com.ixdetro.ad.util;

import java.util.TimeZone;

public class GeneralUtil {

    public static String getTimeZone() {
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }
}
