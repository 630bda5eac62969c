package com.telrara.livewallpaper.services.data;

import com.telrara.livewallpaper.Const;

import java.io.File;

/**
 * Download entry for an online wallpaper: the zip goes to DOWNLOAD/<id>.zip and is unpacked into
 * the folder LOCAL/<id>.zip, which the engine runs.
 */
public class WallpaperInfo extends DownloadBean {
	private static final long serialVersionUID = 1L;

	// 解压的路径
	private String unZipPath;

	public WallpaperInfo(String id, String url) {
		this.id = id;
		this.url = url;
		this.downType = 0;
		this.downloadPath = Const.DIR.DOWNLOAD + File.separator + id + ".zip";
		this.unZipPath = Const.DIR.LOCAL + File.separator + id + ".zip";
	}

	public String getUnZipPath() {
		return unZipPath;
	}
}
