/*
 * Stand-in for Umeng Social 4.x's share service. None of the platforms' apps is installed here:
 * the share panel is closed by the user without a choice (no callback), and a direct share ends
 * as cancelled (code 40000).
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
    private final SocializeEntity mEntity = new SocializeEntity();

    UMSocialService() {
    }

    public void setShareMedia(BaseShareContent content) {
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
    }

    public void directShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, 40000, mEntity);
    }
}
