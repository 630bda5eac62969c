/*
 * Holds a user profile and its linked third-party accounts, filled from server JSON by readJson
 * and kept between runs in preferences as Gson JSON. readString checks the response code before
 * reading "res" and "user". parse reads a whole array of users, and BindBean.readJson fills one
 * linked account from the "open" object. Three of the AUTH_ strings match the keys read under
 * "open".
 */
package com.telrara.livewallpaper.data.user;

import android.content.Context;

import com.ixdetro.error.HttpCodeException;
import com.telrara.livewallpaper.data.HttpCodeBean;
import com.telrara.livewallpaper.manager.PrefManager;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBean implements Serializable {

	private static final long serialVersionUID = 7997663558159745834L;

	public final static String AUTH_IXDETRO = "ixdetro";
	public final static String AUTH_SINA = "sina";
	public final static String AUTH_QQ = "qq";
	public final static String AUTH_WX = "weixin";

	public String id;
	public String name;
	public String gender;
	public String imei;
	public String contact;
	public String desc; // 签名
	public String avatar; // 头像地址
	public String email;
	public String wallpaper;
	public String phone;
	public String site;
	public String addr;
	public String open;
	public String lastlogin;
	public String snLimit;
	public String border;
	public String bg;
	public int level; // 等级
	public int rank; // 排名
	public int visit; // 浏览量
	public int sn;
	public int nZans; // 被赞的数量
	public String smsg; // 签到页面文案
	public boolean sign; // 今日签到
	public String auth;
	public int type;
	public int ndiys = 0;
	public int nfols = 0; // 关注数
	public int nfans = 0; // 粉丝数
	public boolean isFollow = false;

	public boolean isNew; // 是否是新用户

	public String userToken;

	/*
	 * 第三方登录信息, 来自 "open" 下的 "sina" / "qq" / "weixin"
	 */
	public BindBean sinaBean;
	public BindBean qqBean;
	public BindBean wxBean;

	public static class BindBean implements Serializable {

		private static final long serialVersionUID = -1080098896759181536L;

		public String uid;
		public String gender;
		public String expires;
		public String auth;
		public String token;
		public String avatar;
		public String nickname;
		public String thumb;

		/**
		 * Missing keys become empty strings, so fields of a bound account are never null after
		 * this call.
		 */
		public void readJson(JSONObject json) throws JSONException {
			uid = json.optString("uid");
			gender = json.optString("gender");
			expires = json.optString("expires");
			auth = json.optString("auth");
			token = json.optString("token");
			avatar = json.optString("avatar");
			nickname = json.optString("nickname");
			thumb = json.optString("thumb");
		}
	}

	/**
	 * Every scalar is read with an opt getter, so absent keys leave empty strings, 0 or false
	 * rather than throwing; fields not read here, such as isFollow, keep their current values.
	 */
	public void readJson(JSONObject json) throws JSONException {
		id = json.optString("id");
		name = json.optString("name");
		gender = json.optString("gender");
		imei = json.optString("imei");
		site = json.optString("site");
		addr = json.optString("addr");
		avatar = json.optString("avatar");
		phone = json.optString("phone");

		contact = json.optString("contact");
		desc = json.optString("desc");
		email = json.optString("email");
		// "open" is also parsed as an object below; when it is one, optString stores the object's
		// JSON text here.
		open = json.optString("open");
		lastlogin = json.optString("lastlogin");
		wallpaper = json.optString("wallpaper");

		snLimit = json.optString("snlimit");

		rank = json.optInt("rank");
		level = json.optInt("level");
		sn = json.optInt("sn");
		visit = json.optInt("visit");
		nZans = json.optInt("nzans");

		sign = json.optBoolean("sign");
		smsg = json.optString("smsg");

		auth = json.optString("auth");
		type = json.optInt("type");

		ndiys = json.optInt("ndiys");
		nfols = json.optInt("nfols");
		nfans = json.optInt("nfans");

		isNew = json.optBoolean("new");

		bg = json.optString("bg");
		border = json.optString("border");
		userToken = json.optString("token");

		// A linked account is created only when its key holds an object, so an unbound platform
		// leaves its BindBean as it was, which is null for a new UserBean.
		JSONObject openObject = json.optJSONObject("open");
		if (openObject != null) {
			JSONObject sina = openObject.optJSONObject("sina");
			if (sina != null) {
				sinaBean = new BindBean();
				sinaBean.readJson(sina);
			}
			JSONObject qq = openObject.optJSONObject("qq");
			if (qq != null) {
				qqBean = new BindBean();
				qqBean.readJson(qq);
			}
			JSONObject weixin = openObject.optJSONObject("weixin");
			if (weixin != null) {
				wxBean = new BindBean();
				wxBean.readJson(weixin);
			}
		}
	}

	public static UserBean readString(String result) throws JSONException, HttpCodeException {
		JSONObject json = new JSONObject(result);
		// The status comes from HttpCodeBean; only code 0 leads to parsing, and any other code is
		// thrown as an HttpCodeException carrying its msg.
		HttpCodeBean codeBean = HttpCodeBean.getCodeBean(result);
		if (codeBean.code == 0) {
			UserBean element = new UserBean();
			JSONObject res = json.optJSONObject("res");
			// On success the reply must contain "res" with a "user" object.
			JSONObject user = res.optJSONObject("user");
			element.readJson(user);
			return element;
		}
		throw new HttpCodeException(codeBean.msg);
	}

	public static List<UserBean> parse(JSONArray array) {
		List<UserBean> list = new ArrayList<UserBean>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = (JSONObject) array.get(i);
				UserBean element = new UserBean();

				element.readJson(json);
				list.add(element);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void saveUserToPref(Context context, UserBean user) {

		Gson gson = new Gson();
		// Gson writes every non-static field, including the nested BindBean objects, under the
		// preference key "UserBean".
		String str = gson.toJson(user);

		PrefManager.getInstance().setStringToPrefs(context, "UserBean", str);

	}

	public static UserBean readUserFromPref(Context context) {

		String str = PrefManager.getInstance().getStringFromPrefs(context, "UserBean", null);

		Gson gson = new Gson();
		// When nothing was saved the stored value is null, and Gson returns null for null input,
		// so callers must handle a null user.
		return gson.fromJson(str, UserBean.class);
	}

}
