/*
 * Sends one analytics event per video wallpaper action. Every event uses the video wallpaper key,
 * with the action as the operation and the bean's server id as the value.
 */
package com.jaldanex.live.util;

import android.content.Context;

import com.ixdetro.analysis.AnalysisKey;
import com.ixdetro.analysis.IxdetroAnalysis;
import com.jaldanex.live.model.ResourceBean;

/**
 * 视频壁纸的统计事件：video_wallpaper, 操作, 视频id
 */
public class AnaUtil {

    public static void anaClick(Context ctx, ResourceBean bean) {
        ana(AnalysisKey.PDetail, bean);
    }

    public static void anaShare(Context ctx, ResourceBean bean) {
        ana(AnalysisKey.EShare, bean);
    }

    public static void anaPlay(Context ctx, ResourceBean bean) {
        ana(AnalysisKey.EPlay, bean);
    }

    public static void anaSet(Context ctx, ResourceBean bean) {
        ana(AnalysisKey.ESet, bean);
    }

    public static void anaDownload(Context ctx, ResourceBean bean) {
        ana(AnalysisKey.EDownload, bean);
    }

    /**
     * bean must be non-null, because its get_id() supplies the event value.
     */
    private static void ana(String op, ResourceBean bean) {
        IxdetroAnalysis.event(AnalysisKey.EVideoWallpaper, op, bean.get_id());
    }
}
