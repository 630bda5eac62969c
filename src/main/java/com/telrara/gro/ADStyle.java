package com.telrara.gro;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention: these are compile-time int constants for ad positions, and the annotation
 * itself does not reach the class files.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ADStyle {
    int POS_SPLASH = 0;//开屏
    int POS_STREAM_LIST = 1;//原生流列表
    int POS_STREAM_BANNER = 2;//原生流banner
    int POS_REWARD_VIDEO = 3;//激励视频
    int POS_FILL_Interstitial = 4;//全屏插屏
    int POS_FLOAT = 5;//信息流悬浮
    int POS_STREAM_UP_LIST = 6;//原生流上列表
    int POS_POP = 7;//弹窗
    int POS_POP_H = 8;//横屏弹窗
}
