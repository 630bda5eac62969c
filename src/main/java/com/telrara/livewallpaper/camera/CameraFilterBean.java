package com.telrara.livewallpaper.camera;

import android.hardware.Camera.Size;

/**
 * Holds a size's gaps to the target area. Fields are compared only as a pair, so which gap sits in
 * which field does not change ordering.
 */
public final class CameraFilterBean implements Comparable<CameraFilterBean> {

	private int widthTemp;
	private int heigthTemp;
	private Size tempSize;
	
	public CameraFilterBean() {
	}
	
	public CameraFilterBean(int widthTemp, int heigthTemp, Size tempSize) {
		this.widthTemp = widthTemp;
		this.heigthTemp = heigthTemp;
		this.tempSize = tempSize;
	}
	
	public int getWidthTemp() {
		return widthTemp;
	}
	
	public void setWidthTemp(int widthTemp) {
		this.widthTemp = widthTemp;
	}
	
	public int getHeigthTemp() {
		return heigthTemp;
	}
	
	public void setHeigthTemp(int heigthTemp) {
		this.heigthTemp = heigthTemp;
	}

	public Size getTempSize() {
		return tempSize;
	}

	public void setTempSize(Size tempSize) {
		this.tempSize = tempSize;
	}

	@Override
	public int compareTo(CameraFilterBean bean) {
		// Ordered by the total of both fields, so a pair smaller in both sorts first and a pair
		// larger in both sorts last. Mixed pairs with the same total compare equal.
		int flag = 0;
		long total = (long) widthTemp + heigthTemp;
		long otherTotal = (long) bean.widthTemp + bean.heigthTemp;
		if (total < otherTotal) {
			flag = -1;
		} else if (total > otherTotal) {
			flag = 1;
		}
		return flag;
	}
	
}
