/*
 * Builds MessageBean objects from a server response listing notifications. parseStringList logs
 * the raw text, unwraps "resp" and its "comment" array, and parseJsonList passes each element to
 * parseMessageBean. Which extra fields are filled depends on "mtype".
 */
package com.telrara.livewallpaper.data.user;

import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBean {

	public String id; // 消息id

	/**
	 * reply:回复,comment:系统通知,zan:点赞
	 */
	public String type; // 消息类型
	public String time; // 消息生成时间
	public String uid; // 我的uid

	public WallpaperBean source; // 最原始的被评论的壁纸
	public UserBean user; // 触发消息的用户

	public String content; // 触发消息的评论内容
	public int diy; // 点赞类型,0-壁纸,1-diy

	public CommentBean reply; // 触发消息的回复内容
	public int up;
	public int down;

	public static List<MessageBean> parseStringList(String str) throws JSONException {
		LogUtil.e("MessageBean", "parseStringList", "str = " + str);
		JSONObject json = new JSONObject(str);
		JSONObject resp = json.optJSONObject("resp");
		JSONArray comments = resp.optJSONArray("comment");
		return parseJsonList(comments);
	}

	public static List<MessageBean> parseJsonList(JSONArray json) throws JSONException {
		List<MessageBean> list = new ArrayList<MessageBean>();
		if (json != null) {
			for (int i = 0; i < json.length(); i++) {
				// Each array element must be a JSON object, or the cast fails.
				list.add(parseMessageBean((JSONObject) json.get(i)));
			}
		}
		return list;
	}

	public static MessageBean parseMessageBean(JSONObject json) throws JSONException {

		MessageBean bean = new MessageBean();

		if (json != null) {
			// optString returns an empty string for a missing key, so the equals checks below
			// never see null; an unrecognised type only gets the common fields.
			bean.type = json.optString("mtype");
			bean.diy = json.optInt("diy");
			if (bean.type.equals("reply")) {
				bean.content = json.optString("content");
				bean.up = json.optInt("up");
				bean.down = json.optInt("down");
				// A reply message carries the replying comment, parsed with CommentBean.parseBean
				// including any nested reply.
				JSONObject reply = json.optJSONObject("reply");
				if (reply != null) {
					bean.reply = CommentBean.parseBean(reply);
				}
			} else if (bean.type.equals("comment")) {
				bean.content = json.optString("content");
			} else if (bean.type.equals("zan")) {

			}

			bean.id = json.optString("_id");
			bean.uid = json.optString("uid");
			bean.time = json.optString("atime");

			JSONObject user = json.optJSONObject("user");
			if (user != null) {
				// Only id, name and avatar are copied here, unlike CommentBean, which reads the
				// full user object.
				UserBean userBean = new UserBean();
				userBean.id = user.optString("id");
				userBean.name = user.optString("name");
				userBean.avatar = user.optString("avatar");
				bean.user = userBean;
			}

			JSONObject source = json.optJSONObject("source");
			if (source != null) {
				bean.source = WallpaperBean.parseBean(source);
			}
		}
		return bean;
	}

}
