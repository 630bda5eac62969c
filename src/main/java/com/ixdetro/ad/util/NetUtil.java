package com.ixdetro.ad.util;

/**
 * The ad SDK's name for the app's network helper.
 */
public class NetUtil extends com.telrara.livewallpaper.utils.NetUtil {
}
