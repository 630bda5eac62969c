/*
 * Stand-in for Umeng Feedback's Conversation. There is no feedback server here: the user's
 * replies are kept in the app's preferences so that they show again, and a sync reports them as
 * sent, with no developer replies, on the main thread.
 */
package com.umeng.fb.model;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Conversation {
    private static final String KEY_REPLIES = "replies";

    private final SharedPreferences mPrefs;
    private final List<Reply> mReplies = new ArrayList<>();

    public interface SyncListener {
        void onSendUserReply(List<Reply> replyList);

        void onReceiveDevReply(List<DevReply> replyList);
    }

    public Conversation(SharedPreferences prefs) {
        mPrefs = prefs;
        try {
            JSONArray saved = new JSONArray(prefs.getString(KEY_REPLIES, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject o = saved.getJSONObject(i);
                mReplies.add(new Reply(o.getString("content"), new Date(o.getLong("datetime"))));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<Reply> getReplyList() {
        return mReplies;
    }

    public void addUserReply(String content) {
        mReplies.add(new Reply(content, new Date()));
        JSONArray saved = new JSONArray();
        try {
            for (Reply r : mReplies) {
                saved.put(new JSONObject().put("content", r.getContent()).put("datetime", r.getDatetime().getTime()));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        mPrefs.edit().putString(KEY_REPLIES, saved.toString()).apply();
    }

    /**
     * This stub reports every stored reply as sent on each call, including those already reported
     * by earlier syncs, while Umeng's service sends and reports only the replies not yet sent.
     */
    public void sync(final SyncListener listener) {
        final List<Reply> sent = new ArrayList<>(mReplies);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(sent);
                listener.onReceiveDevReply(new ArrayList<DevReply>());
            }
        });
    }
}
