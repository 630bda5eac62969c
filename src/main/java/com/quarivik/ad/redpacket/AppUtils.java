/*
 * Gathers the install channel, the version name and the device language for the red packet code,
 * and reads each one fresh on every call.
 */
package com.quarivik.ad.redpacket;

import android.content.Context;

import com.leon.channel.helper.ChannelReaderUtil;
import com.telrara.livewallpaper.utils.CtxUtil;

import java.util.Locale;

class AppUtils {

    static String getChannel(Context context) {
        return ChannelReaderUtil.getChannel(context);
    }

    static String getVersionName(Context context) {
        return CtxUtil.getVersionName(context);
    }

    static String getLanguage(Context context) {
        // Language code of the default locale, such as "en".
        return Locale.getDefault().getLanguage();
    }
}
