/*
 * Reads the result of a sign-in request: the top-level "msg" and "code", then the flags under
 * "res" and "user".
 */
package com.telrara.livewallpaper.data.user;

import org.json.JSONException;
import org.json.JSONObject;

public class SignBean {

	public int code;
	public String toastMsg;
	public int rank;
	public String btnMsg;
	public boolean sign;

	/**
	 * <pre>
	 *     {
	 *         "msg": "",
	 *         "code": 0,
	 *         "res": {
	 *             "user": {
	 *                 "max": 10,
	 *                 "rank": 2,
	 *                 "smsg": "明日再来",
	 *                 "sign": true
	 *             }
	 *         }
	 *     }
	 * </pre>
	 */
	public static SignBean parseBean(String json) throws JSONException {
		final SignBean bean = new SignBean();

		final JSONObject rObject = new JSONObject(json);

		bean.toastMsg = rObject.optString("msg");
		bean.code = rObject.optInt("code");

		// The reply must contain "res" and, inside it, "user", as both are read without a presence
		// check.
		JSONObject resObject = rObject.optJSONObject("res");

		JSONObject userObject = resObject.optJSONObject("user");

		bean.btnMsg = userObject.optString("smsg");
		bean.sign = userObject.optBoolean("sign");
		// The "max" key shown above is not read; a missing rank gives 0.
		bean.rank = userObject.optInt("rank", 0);

		return bean;
	}

}
