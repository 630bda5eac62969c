/*
 * Holds the online configuration: the app key found under appkey.ixdetro and, for five placement
 * types, an ordered list of placement names plus a name-to-posid map. parseJson reads the res
 * object and hands each placement array to parsePos, which fills the matching list and map
 * together.
 */
package com.ixdetro.ad.ixdetro.bean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineConfig extends BaseAd{
	
	private static final long serialVersionUID = 1160796509515208703L;
	
	protected String appKeyIxdetro;
	protected ArrayList<String> sortSplash;
	protected ArrayList<String> sortAppwall;
	protected ArrayList<String> sortList;
	protected ArrayList<String> sortDetail;
	protected ArrayList<String> sortHomeRect;
	
	protected HashMap<String, String> posidMapSplash;
	protected HashMap<String, String> posidMapAppwall;
	protected HashMap<String, String> posidMapList;
	protected HashMap<String, String> posidMapDetail;
	protected HashMap<String, String> posidMapHomeRect;

	
	/**
	 * All collections start empty, so the getters return empty lists and maps, not null, when the
	 * response lacks a placement type.
	 */
	public OnlineConfig() {
		sortSplash = new ArrayList<String>();
		sortAppwall = new ArrayList<String>();
		sortList = new ArrayList<String>();
		sortDetail = new ArrayList<String>();
		sortHomeRect = new ArrayList<String>();
		
		posidMapSplash = new HashMap<String, String>();
		posidMapAppwall = new HashMap<String, String>();
		posidMapList = new HashMap<String, String>();
		posidMapDetail = new HashMap<String, String>();
		posidMapHomeRect = new HashMap<String, String>();
	}

	/**
	 * Expects res to contain both an appkey object and a pos object. Parsing appends to the
	 * existing collections, so a second call on the same instance adds to what is already there.
	 */
	@Override
	public void parseJson(JSONObject jsonObject) throws Exception {
		//res > appkey|pos
		appKeyIxdetro = jsonObject.optJSONObject("appkey").optString("ixdetro");
		
		JSONObject pos = jsonObject.optJSONObject("pos");
		parsePos(pos, "splash", sortSplash, posidMapSplash);
		parsePos(pos, "appwall", sortAppwall, posidMapAppwall);
		parsePos(pos, "list_raw", sortList, posidMapList);
		parsePos(pos, "detail_raw", sortDetail, posidMapDetail);
		parsePos(pos, "home_rect", sortHomeRect, posidMapHomeRect);
	}
	
	/**
	 * Skips a missing array and any entry that is not an object. For "splash":
	 * [{"name":"a","posid":"1"},{"name":"b","posid":"2"}] the list becomes [a, b] and the map
	 * {a=1, b=2}; a repeated name appears twice in the list while the map keeps its last posid.
	 */
	private void parsePos(JSONObject jsonObject, String type, ArrayList<String> list, HashMap<String, String> map) throws Exception {
		JSONArray jsonArray = jsonObject.optJSONArray(type);
		if(jsonArray == null) {
			return;
		}
		JSONObject posObject;
		for (int i = 0; i < jsonArray.length(); i++) {
			posObject = jsonArray.optJSONObject(i);
			if(posObject==null)
				continue;
			list.add(posObject.optString("name"));
			map.put(posObject.optString("name"), posObject.optString("posid"));
		}
	}

	public String getAppKeyIxdetro() {
		return appKeyIxdetro;
	}
	public ArrayList<String> getSortSplash() {
		return sortSplash;
	}
	public ArrayList<String> getSortAppwall() {
		return sortAppwall;
	}
	public ArrayList<String> getSortList() {
		return sortList;
	}
	public ArrayList<String> getSortDetail() {
		return sortDetail;
	}
	public ArrayList<String> getSortHomeRect() {
		return sortHomeRect;
	}
	public HashMap<String, String> getPosidMapSplash() {
		return posidMapSplash;
	}
	public HashMap<String, String> getPosidMapAppwall() {
		return posidMapAppwall;
	}
	public HashMap<String, String> getPosidMapList() {
		return posidMapList;
	}
	public HashMap<String, String> getPosidMapDetail() {
		return posidMapDetail;
	}
	public HashMap<String, String> getPosidMapHomeRect() {
		return posidMapHomeRect;
	}
	
}
