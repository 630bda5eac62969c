/*
 * Stand-in for the ad kit's loaded-ad data. The stand-in kit never fills an ad, so nothing
 * implements it; it is the app's AdParseBean with the kit's release call.
 */
package com.quarivik.adkit.basics.data;

import com.telrara.ad.AdParseBean;

public interface ADMetaData extends AdParseBean {
    void onDestroy();
}
