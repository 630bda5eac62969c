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
		// Less only when both fields are smaller, greater only when both are larger. Mixed pairs
		// compare equal.
		int flag = 0;
		if (widthTemp < bean.widthTemp && heigthTemp < bean.heigthTemp) {
			flag = -1;
		} else if (widthTemp > bean.widthTemp && heigthTemp > bean.heigthTemp) {
			flag = 1;
		}
		return flag;
	}
	
}
