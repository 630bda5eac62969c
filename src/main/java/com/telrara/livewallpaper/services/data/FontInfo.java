/*
 * Turns a DIY resource's font into a download: the id and URL come from the resource, and the file
 * goes to the DIY font folder under the font's name. The resource is kept for later retrieval.
 */
package com.telrara.livewallpaper.services.data;

import com.telrara.livewallpaper.Const;

import java.io.File;

public class FontInfo extends DownloadBean {
	private static final long serialVersionUID = -4166282764462761351L;
	
	private DiyResInfo diyResInfo;
	
	/**
	 * resInfo must be non-null, since its id, font URL and font name are read at once.
	 */
	public FontInfo(DiyResInfo resInfo) {
		this.diyResInfo = resInfo;
		this.id = resInfo.getId();
		this.url = resInfo.getFontUrl();
		this.downloadPath = Const.DIR.DIY_FONT + File.separator + resInfo.getFontName();
		this.downType = 3;
	}

	public DiyResInfo getDiyResInfo() {
		return diyResInfo;
	}

	public void setDiyResInfo(DiyResInfo diyResInfo) {
		this.diyResInfo = diyResInfo;
	}
}
