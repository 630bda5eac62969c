/*
 * Turns comment JSON from the server into CommentBean objects. Each comment may carry its author
 * as a UserBean and the comment it answers as another CommentBean. The string entry points unwrap
 * the "resp" object and pick the "comment" (and "hotcomment") arrays. The list helpers then hand
 * each element to parseBean. isWallpaperFavored reads a single flag from the same envelope.
 */
package com.telrara.livewallpaper.data.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentBean implements Serializable {

	private static final long serialVersionUID = 4175404650623072797L;

	public int index;

	public String id;
	public String sid;
	public String uid;
	public String content;
	public String time;
	public int up;
	public int down;
	public int type;

	public CommentBean reply; // 被回复评论
	public UserBean user; // 评论人

	/**
	 * 解析单条评论, type 默认为 0, 存在 "reply" 时递归解析被回复评论
	 * 
	 * @param json
	 * @return
	 * @throws JSONException 
	 */
	public static CommentBean parseBean(JSONObject json) throws JSONException {
		// A null json yields this bean untouched: null strings, zero counts and no user or reply.
		CommentBean comment = new CommentBean();
		if (json != null) {
			comment.id = json.optString("_id");  // 评论ID
			comment.sid = json.optString("sid");
			comment.uid = json.optString("uid");
			comment.content = json.optString("content");
			comment.time = json.optString("atime");
			comment.up = json.optInt("up");
			comment.down = json.optInt("down");
			comment.type = 0;

			// The author is read with UserBean.readJson, so every user key present is copied, not
			// only name and avatar.
			JSONObject user = json.optJSONObject("user");
			if (user != null) {
				UserBean userBean = new UserBean();
				userBean.readJson(user);
				userBean.type = user.optInt("type");
				comment.user = userBean;
			}
			
			JSONObject reply = json.optJSONObject("reply");
			if(reply != null){
				// Recursion depth follows the nesting in the data: a reply whose object holds its
				// own "reply" is parsed one level further.
				comment.reply = parseBean(reply);
			}
		}
		return comment;
	}

	public static List<CommentBean> parseStringList(String str) throws JSONException {
		JSONObject json = new JSONObject(str);
		// The response must contain a "resp" object, since the array is looked up on it directly;
		// a missing "comment" array gives an empty list.
		JSONObject resp = json.optJSONObject("resp");
		JSONArray comments = resp.optJSONArray("comment");
		return parseJsonList(comments);
	}
	
	public static Map<String, List<CommentBean>> parseStringListByMap(String str) throws JSONException {
		JSONObject json = new JSONObject(str);
		JSONObject resp = json.optJSONObject("resp");
		JSONArray comments = resp.optJSONArray("comment");
		JSONArray hotComments = resp.optJSONArray("hotcomment");
		List<CommentBean> commentList = parseJsonList(comments);
		List<CommentBean> hotCommentList = parseHotJsonList(hotComments);
		// Keys are "new" for the ordinary comments and "hot" for "hotcomment"; either list may be
		// empty.
		Map<String, List<CommentBean>> map = new HashMap<String, List<CommentBean>>();
		map.put("new", commentList);
		map.put("hot", hotCommentList);
		return map;
	}
	
	public static List<CommentBean> parseJsonList(JSONArray json) throws JSONException {
		List<CommentBean> list = new ArrayList<CommentBean>();
		if (json != null) {
			for (int i = 0; i < json.length(); i++) {
				// Each element must be a JSON object, or the cast fails.
				list.add(parseBean((JSONObject) json.get(i)));
			}
		}
		return list;
	}
	
	public static List<CommentBean> parseHotJsonList(JSONArray json) throws JSONException {
		List<CommentBean> list = new ArrayList<CommentBean>();
		if (json != null) {
			for (int i = 0; i < json.length(); i++) {
				list.add(CommentBean.parseBean((JSONObject) json.get(i)));
			}
		}
		return list;
	}
	
	public static boolean isWallpaperFavored(final String str) throws JSONException {
		JSONObject json = new JSONObject(str);
		JSONObject resp = json.optJSONObject("resp");
		// A missing "favor" reads as 0, so only an explicit 1 counts as favored.
		int result = resp.optInt("favor");
		return result == 1 ? true : false;
	}

}
