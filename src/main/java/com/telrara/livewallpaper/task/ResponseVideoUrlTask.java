/*
 * Fetches a wallpaper's data by id and extracts its preview video URL and description for sharing.
 * doInBackground performs the GET request only when the network is available, parses "resp", and
 * URL-encodes the preview. onPostExecute posts message 1002 to the caller's Handler unless the
 * context is null or a finishing Activity. cancelTask sets a flag that doInBackground checks after
 * the request.
 */
package com.telrara.livewallpaper.task;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.http.Request;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.data.ShareBean;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;
import com.telrara.tasknew.AsyncTaskNew;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseVideoUrlTask extends AsyncTaskNew<Void, Void, ShareBean> {

	private Context mContext;
	private Handler mHandler;
	private String id;
	private boolean mCanceled = false;

	public ResponseVideoUrlTask(Context context, String id, Handler handler) {
		super();
		this.mContext = context;
		this.id = id;
		this.mHandler = handler;
	}

	public void cancelTask() {
		super.cancel(true);
		// doInBackground reads this flag only after the request returns, so a cancel during the
		// request skips parsing.
		mCanceled = true;
	}

	@Override
	protected ShareBean doInBackground(Void... params) {
		ShareBean shareBean = null;
		String url = Const.URL.LWP_DATA_LIST_URL + "id=" + id;
		JSONObject jsonObject = null;

		if (NetUtil.isNetworkAvailable(mContext)) {
			String result = HttpUtil.getInstance().httpClientString(mContext,
					Request.Method.GET, url);
			// Any parse failure, including a failed or empty response, is caught and leaves
			// jsonObject null, so null is returned.
			try {
				jsonObject = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (jsonObject != null && !mCanceled) {
			// The bean is created before parsing, so a missing "resp" still returns a non-null
			// bean whose setters were never called.
			shareBean = new ShareBean();
			try {
				JSONObject resp = jsonObject.getJSONObject("resp");
				String previewUrl = resp.optString("preview");
				// Encoded as application/x-www-form-urlencoded UTF-8. For example, "a b/c" becomes
				// "a+b%2Fc". optString gives "" when the preview is absent.
				String encodedVideoUrl = URLEncoder.encode(previewUrl, "utf-8");
				String desc = resp.optString("desc");
				shareBean.setVideoUrl(encodedVideoUrl);
				shareBean.setDesc(desc);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return shareBean;
	}

	@Override
	protected void onPostExecute(ShareBean shareBean) {
		//检验 mContext 是否存活
		if (mContext == null) {
			LogUtil.i(this, "mcontext is null");
			CrashlyticsUtil.logException(new Exception("context is null"));
			return;
		} else if (mContext instanceof Activity) {
			if (((Activity) mContext).isFinishing()) {
				LogUtil.i(this, "mcontext is finish");
				CrashlyticsUtil.logException(new Exception("context is finish"));
				return;
			}
		}
		// Sent whenever the context check passes. When shareBean is null, the bundle is empty, so
		// the receiver gets null for both keys.
		Message msg = Message.obtain();
		msg.what = 1002;
		Bundle bundle = new Bundle();
		if (shareBean != null) {
			bundle.putString("videoUrl", shareBean.getVideoUrl());
			bundle.putString("desc", shareBean.getDesc());
		}
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
}
