/*
 * Models one native ad parsed from server JSON: text and image fields, a type string, a target,
 * and two lists of tracking URLs. adShow and adClick set public flags and request each show or
 * click URL through HttpManager. A caller records an impression or a click by calling them once
 * the ad is displayed or tapped.
 */
package com.ixdetro.ad.ixdetro.bean;

import android.content.Context;

import com.ixdetro.ad.AdConfig;
import com.ixdetro.ad.http.HttpManager;
import com.ixdetro.ad.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class IxdetroNativeAd extends BaseAd{

	
	private static final long serialVersionUID = -1519041775030179306L;
	private final static String tag = "IxdetroNativeAd";
	protected String id;
	protected String name;
	protected String desc;
	protected String imageLogo;
	protected String image;
	protected String btnName;
	protected String type;
    protected String target;
	protected String[] clickEvents;
	protected String[] showEvents;
	/**
	 * Set true by adShow and adClick even when no tracking URLs exist; nothing in this class
	 * resets them.
	 */
	public boolean isShow = false;
	public boolean isClick = false;

	@Override
	public void parseJson(JSONObject jsonObject) throws Exception {
		// The superclass parse runs first, then this class reads its own keys; absent keys become
		// "" through optString.
		super.parseJson(jsonObject);
		id = jsonObject.optString("id");
		name = jsonObject.optString("name");
		desc = jsonObject.optString("desc");
		imageLogo = jsonObject.optString("img_logo");
		image = jsonObject.optString("img_large");
		btnName = jsonObject.optString("btn_name");
		type = jsonObject.optString("type");
		target = jsonObject.optString("target");
		JSONArray jsonShows = jsonObject.optJSONArray("show_event");
		// Arrays are created only for non-empty event lists, so a response with "show_event": []
		// or no show_event key leaves showEvents null.
		if(jsonShows != null && jsonShows.length() != 0){
			showEvents = new String[jsonShows.length()];
			for(int i = 0;  i < jsonShows.length(); i++){
				showEvents[i] = jsonShows.optString(i);
			}
		}
		JSONArray jsonArray = jsonObject.optJSONArray("click_event");
		if(jsonArray != null && jsonArray.length() != 0){
			clickEvents = new String[jsonArray.length()];
			for(int i = 0;  i < jsonArray.length(); i++){
				clickEvents[i] = jsonArray.optString(i);			
			}
		}
	}

	/**
	 * Comparing from the constant means a null type returns false instead of throwing.
	 */
	public boolean isApk(){
		return AdConfig.AD_TYPE_APK.equalsIgnoreCase(getType());
	}
	public boolean isWeb(){
		return AdConfig.AD_TYPE_WEB.equalsIgnoreCase(getType());
	}
	public boolean isDisplay(){
		return AdConfig.AD_TYPE_DISPLAY.equalsIgnoreCase(getType());
	}


	@Override
	public void adShow(Context context) {
		isShow = true;
		if(showEvents == null) {
			LogUtil.i(tag,"show events is null");
			return;
		}
		// Each URL is requested on its own, in array order; two show URLs give two requests.
		for(String url: showEvents) {
			HttpManager.requestURL(context, url);
		}
	}
	@Override
	public void adClick(Context context) {
		isClick = true;
		if(clickEvents == null) {
			LogUtil.i(tag,"click events is null");
			return;
		}
		for(String url: clickEvents) {
			HttpManager.requestURL(context, url);
		}
	}
	@Override
	public String toString() {
		return "id=" + id + "\r\n" 
			+ "name=" + name + "\r\n"
			+ "desc=" + desc + "\r\n"
			+ "imageLogo=" + imageLogo
			+ "\r\nimage=" + image
			+ "\r\nbtnName=" + btnName
			+ "\r\ntype=" + type
			+ "\r\ntarget=" + target
			+ "\r\nclickEvents=" + clickEvents
			+ "\r\nshowEvents=" + showEvents;
	}
	//-----------------------------以下为get-----------------------------
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getDesc() {
		return desc;
	}
	public String getImageLogo() {
		return imageLogo;
	}
	public String getImage() {
		return image;
	}
	public String getBtnName() {
		return btnName;
	}
	public String getType() {
		return type;
	}
	public String getTarget() {
		return target;
	}
}
