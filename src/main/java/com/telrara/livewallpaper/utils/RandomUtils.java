/*
 * Gives random numbers and random strings of ASCII letters.
 */
package com.telrara.livewallpaper.utils;

import java.util.Random;

public class RandomUtils {

	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * 0 到 n-1 之间的随机数
	 */
	public static int getRandom(int n) {
		return (int) CommonUtil.getRandom(n);
	}

	public static String getRandomLetters(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder(length);
		// Each character is drawn from the 52 letters, so getRandomLetters(3) might give "aZq";
		// length 0 gives "" and a negative length throws from the StringBuilder capacity.
		for (int i = 0; i < length; i++) {
			sb.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
		}
		return sb.toString();
	}
}
