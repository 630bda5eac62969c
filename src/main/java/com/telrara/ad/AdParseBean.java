package com.telrara.ad;

import android.view.View;

/**
 * A native ad as the lists and detail pages show it: its texts and images, plus the exposure and
 * click reports.
 */
public interface AdParseBean {
    String getTitle();
    String getDesc();
    String getBtnTitle();
    String getLogoImgURL();
    String getContentImgURL();
    void onExposured(View adView);
    void onClicked(View adView);
}
