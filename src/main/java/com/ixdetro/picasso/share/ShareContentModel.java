/*
 * Carries what is being shared: title, description, a local image path, the target URL and
 * optional Weibo media data. Each platform helper reads it.
 */
package com.ixdetro.picasso.share;

public class ShareContentModel {
	public String id;
	public String model;
	
	private String title;     //标题
	private String desc;	  //描述
	/* 图片位置 */
	private String filePath = "";
	/* 分享后跳转到的位置 */
	private String showTartgUrl;

	/**
	 * 新浪微博分享所需参数
	 */
	private SinaWeiboMediaModel sinaWeiboMediaModel;

	public ShareContentModel(){}

	public ShareContentModel(String title, String desc, String url) {
		this.title = title;
		this.desc = desc;
		this.showTartgUrl = url;
	}

	public ShareContentModel(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * The title, description and target URL getters turn null into an empty string, so callers may
	 * test them with isEmpty, but a null check on them never fails.
	 */
	public String getTitle() {
		if(title == null){
			return "";
		} else {
			return title;
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		if(desc == null){
			return "";
		} else {
			return desc;
		}
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Unlike the text getters, this returns the raw field; it starts as an empty string, but
	 * setImgFile or the path constructor can make it null.
	 */
	public String getFilePath() {
		return filePath;
	}

	public void setImgFile(String filePath) {
		this.filePath = filePath;
	}

	public String getShowTartgUrl() {
		if(showTartgUrl == null){
			return "";
		} else {
			return showTartgUrl;
		}
	}

	public void setShowTartgUrl(String showTartgUrl) {
		this.showTartgUrl = showTartgUrl;
	}

	public SinaWeiboMediaModel getSinaWeiboMediaModel() {
		return sinaWeiboMediaModel;
	}

	public void setSinaWeiboMediaModel(SinaWeiboMediaModel sinaWeiboMediaModel) {
		this.sinaWeiboMediaModel = sinaWeiboMediaModel;
	}
}
