/*
 * Stand-in for Umeng Social 4.x's share service. None of the platforms' apps is installed here:
 * the share panel is closed by the user without a choice (no callback), and a direct share ends
 * as cancelled (code 40000). The contents of the panels opened are kept, for tests.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    private static final List<List<BaseShareContent>> sOpenedPanels = new ArrayList<>();
    private final SocializeEntity mEntity = new SocializeEntity();
    private final List<BaseShareContent> mMedia = new ArrayList<>();

    UMSocialService() {
    }

    public void setShareMedia(BaseShareContent content) {
        mMedia.removeIf(m -> m.getClass() == content.getClass());
        mMedia.add(content);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
        sOpenedPanels.add(new ArrayList<>(mMedia));
    }

    /** The share contents of each panel opened so far, one per platform. */
    public static List<List<BaseShareContent>> openedPanels() {
        return sOpenedPanels;
    }

    public void directShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, 40000, mEntity);
    }
}
