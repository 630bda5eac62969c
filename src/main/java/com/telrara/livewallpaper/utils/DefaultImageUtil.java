/*
 * Picks one of three bundled default logos uniformly at random, sharing a single Random across
 * calls.
 */
package com.telrara.livewallpaper.utils;

import com.telrara.livewallpaper.R;

import java.util.Random;

/**
 * 广告没有logo时随机用一张默认图
 */
public class DefaultImageUtil {
	private static final int[] IMAGES = { R.drawable.default_ad_logo_1,
			R.drawable.default_ad_logo_2, R.drawable.default_ad_logo_3 };
	private static final Random sRandom = new Random();

	public static int getRdImage() {
		return IMAGES[sRandom.nextInt(IMAGES.length)];
	}
}
