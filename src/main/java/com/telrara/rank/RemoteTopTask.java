/*
 * Sends one HTTP PUT to a URL built from Const.URL.DIY_TOP and an id, with a progress dialog shown
 * while it runs. AsyncTask calls onPreExecute on the UI thread to create and show the dialog. It
 * then runs doInBackground on a worker thread, which sends the request with the app's user agent
 * and the given session header. The body goes to onPostExecute, which only dismisses the dialog.
 */
package com.telrara.rank;

import android.content.Context;
import android.os.AsyncTask;

import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class RemoteTopTask extends AsyncTask<Void, Integer, String> {
	private String url;
	private CommonProgressDialog downPrg;
	private Context mContext;
	private String mSession;
	
	public RemoteTopTask(Context c, String id, String session) {
		mContext = c;
		// The id fills the format string once here, so the URL is fixed for the life of this task.
		url = String.format(Const.URL.DIY_TOP, id);
		mSession = session;
	}

	@Override
	protected String doInBackground(Void... vs) {
		HttpResponse ret = null;
		HttpParams params = new BasicHttpParams();
		HttpClient httpclient = new DefaultHttpClient(params);
		HttpPut httpPut = new HttpPut(url);
		httpPut.setHeader("User-Agent", Const.UserAgent
				.userAgent(mContext));
		httpPut.addHeader("X-Transmission-Session-Id", mSession);
		String result = null;
		try {
			ret = httpclient.execute(httpPut);
			String body = EntityUtils.toString(ret.getEntity());
			LogUtil.i(this, "upload", "response = " + body);
			result = new String(body);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPreExecute() {
		downPrg = new CommonProgressDialog(mContext, null,
				mContext.getString(R.string.loading_wait));
		downPrg.showTelraraProgress();
		downPrg.setIndeterminate(true);
		downPrg.setCancelable(true);
		downPrg.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onPostExecute(String result) {
		if (downPrg != null) {
			downPrg.dismiss();
		}
	}
}
