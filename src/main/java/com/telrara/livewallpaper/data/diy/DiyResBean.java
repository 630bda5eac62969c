/*
 * Describes a DIY resource (name, type code, thumbnail, zip URL and optional font) parsed from a
 * server response, along with download state flags set later. parse builds the JSON object, walks
 * "resp" and calls parseBean for each element. parseBean returns a map with the bean under
 * "DiyResBean" and its id under "DiyResId". parse gathers these into parallel lists under
 * "DiyResBeanList" and "DiyResIdList", which keep the same length and order.
 */
package com.telrara.livewallpaper.data.diy;

import com.telrara.livewallpaper.data.ItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiyResBean extends ItemBean{

	private static final long serialVersionUID = -1965985978675111592L;
	private String name;
	private int type;
	private String thumb;
	private String zip;
	private String fontUrl;
	private String fontName;
	private boolean downloading;	//是否正在下载
	private boolean needDownloadFont;	//是否需要下载字体
	private int progress;	//进度条
	
	/**
	 * Returns null if the text is not valid JSON or if any element fails the cast to JSONObject.
	 * If "resp" is missing, it returns an empty map without either list key.
	 */
	public static HashMap<String, Object> parse(String response) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		List<DiyResBean> resList = new ArrayList<DiyResBean>();
		List<String> idList = new ArrayList<String>();

		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(json == null){
			return null;
		}
		try {
			JSONArray respArray = json.optJSONArray("resp");
			if(respArray != null){
				for(int i=0; i<respArray.length(); i++){
					JSONObject item = (JSONObject) respArray.opt(i);
					HashMap<String, Object> map = parseBean(item);
					DiyResBean res = (DiyResBean) map.get("DiyResBean");
					String id = (String) map.get("DiyResId");
					// parseBean returns an empty map when it fails (for example on a null
					// element), so both lookups are null and the entry is skipped. A missing "_id"
					// gives "", which is kept.
					if(res != null && id != null){
						resList.add(res);
						idList.add(id);
					}
				}
				result.put("DiyResBeanList", resList);
				result.put("DiyResIdList", idList);
			} 
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}
	
	/**
	 * When "font" is present, fontName joins name and format: name "hei" with format "ttf" gives
	 * "hei.ttf", and a missing format gives "hei.". Without a "font" object, both font fields stay
	 * null.
	 */
	public static HashMap<String,Object> parseBean(JSONObject json){
		HashMap<String, Object> result = new HashMap<String, Object>();
		try {
			String id = json.optString("_id");
			String name = json.optString("name");
			int type = json.optInt("type");
			String thumb = json.optString("thumb");
			String zip = json.optString("zip");
			String fontUrl = null;
			String fontName = null;
			JSONObject font = json.optJSONObject("font");
			if(font != null){
				fontUrl = font.optString("font");
				fontName = font.optString("name") + "." + font.optString("format");
			}
			DiyResBean res = new DiyResBean();
			res.setId(id);
			res.setName(name);
			res.setType(type);
			res.setThumb(thumb);
			res.setZip(zip);
			res.setFontName(fontName);
			res.setFontUrl(fontUrl);
			res.setDownloading(false);
			
			result.put("DiyResBean", res);
			result.put("DiyResId", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public DiyResBean() {
		// Every resource bean sets the downType field inherited from ItemBean to 2.
		downType = 2;
	}
	
	/**
	 * Reads and writes the id field inherited from ItemBean.
	 */
	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getZip() {
		return zip;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getFontUrl() {
		return fontUrl;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public void setFontUrl(String fontUrl) {
		this.fontUrl = fontUrl;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isNeedDownloadFont() {
		return needDownloadFont;
	}

	public void setNeedDownloadFont(boolean needDownloadFont) {
		this.needDownloadFont = needDownloadFont;
	}

	
}
