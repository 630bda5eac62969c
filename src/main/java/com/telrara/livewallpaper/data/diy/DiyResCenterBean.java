/*
 * Groups DIY resources into named sections parsed from a response. Each element of "resp" becomes
 * one section bean, holding a name and a list of DiyResBean built from its "content" array. Every
 * section is marked as a header. The list is returned in a map under "diy_res_center".
 */
package com.telrara.livewallpaper.data.diy;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiyResCenterBean {
	private String name;
	private ArrayList<DiyResBean> content;
	
	private boolean tag;	//是否为头部，统统以头部开始
	
	/**
	 * content is never null, so a section without resources still has an empty list.
	 */
	public DiyResCenterBean() {
		content = new ArrayList<DiyResBean>();
		tag = true;
	}
	
	public boolean isTag() {
		return tag;
	}

	public void setTag(boolean tag) {
		this.tag = tag;
	}
	/**
	 * Returns null on invalid JSON. A missing "resp" gives an empty map. A section without
	 * "content" is kept with no resources. Null elements are skipped at both levels.
	 */
	public static HashMap<String, Object> parse(String response){
		HashMap<String, Object> result = new HashMap<String, Object>();
		ArrayList<DiyResCenterBean> list = new ArrayList<DiyResCenterBean>();
		try {
			JSONArray array = new JSONObject(response).optJSONArray("resp");
			if(array != null){
				for(int i=0; i<array.length(); i++){
					JSONObject json = array.optJSONObject(i);
					if(json != null){
						DiyResCenterBean bean = new DiyResCenterBean();
						bean.tag = true;
						bean.name = json.optString("name");
						JSONArray jsonArray = json.optJSONArray("content");
						if(jsonArray != null){
							for(int j=0; j<jsonArray.length(); j++){
								JSONObject jsonObj = jsonArray.optJSONObject(j);
								if(jsonObj != null){
									DiyResBean resBean = new DiyResBean();
									String id = jsonObj.optString("_id");
									String name = jsonObj.optString("name");
									int type = jsonObj.optInt("type");
									String thumb = jsonObj.optString("thumb");
									String zip = jsonObj.optString("zip");
									
									String fontUrl = null;
									String fontName = null;
									JSONObject font;
									// If "font" is absent, font is null and the next call throws.
									// The exception is caught, so both font fields stay null and
									// the resource is still added to the section.
									try {
										font = jsonObj.optJSONObject("font");
										fontUrl = font.optString("font");
										fontName = font.optString("name") + "." + font.optString("format");
									} catch (Exception e) {
										e.printStackTrace();
									}
									resBean.setId(id);
									resBean.setName(name);
									resBean.setType(type);
									resBean.setThumb(thumb);
									resBean.setZip(zip);
									resBean.setFontName(fontName);
									resBean.setFontUrl(fontUrl);
									resBean.setDownloading(false);
									
									// Resources keep the order of the JSON "content" array.
									bean.content.add(resBean);
								}
							}
						}
						list.add(bean);
					}
				}
				result.put("diy_res_center", list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	public ArrayList<DiyResBean> getContent() {
		return content;
	}

	public String getName() {
		return name;
	}
	
	
}
