/*
 * Keeps MyWallpaperBean items in insertion order; getItemByIndex throws IndexOutOfBoundsException
 * unless 0 <= index < size().
 */
package com.telrara.livewallpaper.data;

import java.util.ArrayList;
import java.util.List;

public class MyWallpaperData {

	/**
	 * Created once; clearList empties this list rather than replacing it.
	 */
	private final List<MyWallpaperBean> myData = new ArrayList<MyWallpaperBean>();

	public void addList(MyWallpaperBean bean) {
		this.myData.add(bean);
	}

	public MyWallpaperBean getItemByIndex(int index) {
		return myData.get(index);
	}

	public void clearList() {
		myData.clear();
	}

	public void save() {

	}

	public int size() {

		return myData.size();

	}

}
