/*
 * Keeps WallpaperBean items in an ArrayList in insertion order, offering append, indexed read,
 * clear and count.
 */
package com.telrara.livewallpaper.data;

import java.util.ArrayList;
import java.util.List;

public class WallpaperData{

	private final List<WallpaperBean> wallpapaerData = new ArrayList<WallpaperBean>();

	public void addList(WallpaperBean wallpaper) {
		this.wallpapaerData.add(wallpaper);
	}

	/**
	 * Throws IndexOutOfBoundsException unless 0 <= index < size().
	 */
	public WallpaperBean getItemByIndex(int index) {
		return wallpapaerData.get(index);
	}
	
	public void clearList(){
		wallpapaerData.clear();
	}

	public int size() {
		return wallpapaerData.size();
	}

}
