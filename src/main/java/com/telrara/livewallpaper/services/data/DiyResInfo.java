/*
 * Describes one DIY wallpaper resource to download: its id, url and preview image, whether a font
 * must also be fetched and from where, and three paths derived from the id and template type. The
 * constructor fills the inherited download fields and builds the paths once. setResType does not
 * rebuild them, so the paths keep the type given at construction.
 */
package com.telrara.livewallpaper.services.data;

import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.data.diy.DiyTemplateBean;

import java.io.File;

public class DiyResInfo extends DownloadBean {

	private static final long serialVersionUID = -5797580696123107017L;
	public String name;
	
	public String imgId;

	public int resType;
	
	private boolean needDownloadFont;
	
	private String fontName;
	private String fontUrl;
	
	private boolean isFromWeb;
	
	// 解压的路径
	private String unZipPath;
	// 打包后的动态壁纸路径
	public String lwpPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public String getImgId() {
		return imgId;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public String getUnZipPath() {
		return unZipPath;
	}

	public void setUnZipPath(String unZipPath) {
		this.unZipPath = unZipPath;
	}

	public String getLwpPath() {
		return lwpPath;
	}

	public void setLwpPath(String lwpPath) {
		this.lwpPath = lwpPath;
	}

	public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	/**
	 * 
	 * @param name 资源名
	 * @param url 下载地址
	 * @param imgId 资源预览图
	 * @param resType 资源模板类型
	 */
	public DiyResInfo(String id, String name, String url, String imgId,
			int resType, boolean isNeedDownloadFont, String fontName, String fontUrl, boolean isFromWeb) {
		super();
		this.id = id;
		
		this.name = name;
		this.url = url;
		this.imgId = imgId;
		this.resType = resType;
		this.needDownloadFont = isNeedDownloadFont;
		this.fontName = fontName;
		this.fontUrl = fontUrl;
		this.isFromWeb = isFromWeb;
		
		// The same download type is set for every instance of this class.
		this.downType = 2;
		
		// 下载的路径
		downloadPath = Const.DIR.DIY_RES_ZIP + File.separator + id;
		// 解压和生成动态壁纸的路径
		String dirName = DiyTemplateBean.resTypeToName(resType);
		// With resType mapped to name T and id 42 this is DIY_RES/diy/T/42, while the zip itself
		// is kept at DIY_RES_ZIP/42.
		unZipPath = Const.DIR.DIY_RES +File.separator + "diy"
				+ File.separator + dirName + File.separator + id;
		
		// 打包出来的动态壁纸
		dirName = DiyTemplateBean.resTypeToName(resType);
		// A relative path equal to unZipPath without the DIY_RES prefix, plus the fixed file
		// adklwp.lwp, e.g. diy/T/42/adklwp.lwp.
		lwpPath =  "diy" + File.separator + dirName 
				+ File.separator + id + File.separator +  "adklwp.lwp";
	}

	public boolean isNeedDownloadFont() {
		return needDownloadFont;
	}

	public void setNeedDownloadFont(boolean needDownloadFont) {
		this.needDownloadFont = needDownloadFont;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getFontUrl() {
		return fontUrl;
	}

	public void setFontUrl(String fontUrl) {
		this.fontUrl = fontUrl;
	}

	public boolean isFromWeb() {
		return isFromWeb;
	}

	public void setFromWeb(boolean isFromWeb) {
		this.isFromWeb = isFromWeb;
	}
}
