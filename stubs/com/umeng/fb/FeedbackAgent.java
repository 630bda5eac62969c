/*
 * Stand-in for Umeng Feedback's FeedbackAgent: the user info and the default conversation, kept in
 * the app's preferences (see model.Conversation).
 */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedbackAgent {
    private static final String KEY_USER_INFO = "user_info";

    private final SharedPreferences mPrefs;

    public FeedbackAgent(Context context) {
        mPrefs = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
    }

    public UserInfo getUserInfo() {
        String saved = mPrefs.getString(KEY_USER_INFO, null);
        if (saved == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        try {
            JSONObject o = new JSONObject(saved);
            info.setContact(toMap(o.optJSONObject("contact")));
            info.setRemark(toMap(o.optJSONObject("remark")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    public void setUserInfo(UserInfo info) {
        JSONObject o = new JSONObject();
        try {
            o.put("contact", new JSONObject(info.getContact()));
            o.put("remark", new JSONObject(info.getRemark()));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        mPrefs.edit().putString(KEY_USER_INFO, o.toString()).apply();
    }

    public Conversation getDefaultConversation() {
        return new Conversation(mPrefs);
    }

    private static Map<String, String> toMap(JSONObject o) {
        Map<String, String> map = new HashMap<>();
        if (o != null) {
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, o.optString(key));
            }
        }
        return map;
    }
}
