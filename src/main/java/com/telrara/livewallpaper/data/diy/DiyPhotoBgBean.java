/*
 * Pairs a type code, TYPE_ADD or TYPE_PHOTO, with a path string.
 */
package com.telrara.livewallpaper.data.diy;

public class DiyPhotoBgBean {
	public static final int TYPE_ADD = 0;
	public static final int TYPE_PHOTO = 1;
	
	public int type;
	public String path;
}
