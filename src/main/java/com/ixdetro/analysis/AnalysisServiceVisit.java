/*
 * Sends a one-off service visit record to the visit endpoint and reports the outcome. sendVisit
 * rebuilds the static VISIT_DATA object with a fixed visit value, a timestamp, the network type
 * and an empty uid. It then posts the object's string form from an AsyncTask and calls the
 * optional listener on completion.
 */
package com.ixdetro.analysis;

import android.content.Context;
import android.os.AsyncTask;

import com.telrara.livewallpaper.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalysisServiceVisit {

    public interface SendListener{
        public void onSendSucc();
        public void onSendFailed();
    }

	private static final String TAG = "AnalysisVisit";
	private static final String KEY_OLD_SERVICE_VISIT_DADA = "key_old_service_visit_data";
	private static JSONObject VISIT_DATA;

	/**
	 * This fixed value is sent as the "visit" field of every record that initData builds.
	 */
	private static final String SERVICE_KEY_ID = "20000000-0000-0000-0000-000000000000";

	/** 发送一次 service visit */
	public static void sendVisit(Context context, SendListener listener){
		initData(context);
		sendRequest(context, VISIT_DATA.toString(), listener);
	}

	/** 发送请求 */
	private static void sendRequest(final Context context, final String data, final SendListener listener){
		new AsyncTask<Void, Void, String>(){

			protected String doInBackground(Void... params) {
				Map<String ,String> map = new HashMap<String, String>();
				map.put("key", data);				
				LogUtil.i(TAG, "service visit json = " + VISIT_DATA.toString());
                return AnalysisUtil.requestPostData(context, AnalysisGeneral.getVisitServiceURL(), map);
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				LogUtil.i(TAG, "send service visit analysis result = " + result);
				if (listener != null) {
					// Success is judged only by a non-null response, and the body is not
					// inspected.
					if (result != null) {
						listener.onSendSucc();
					} else {
						listener.onSendFailed();
					}
				}
			}
		}.execute();
	}

	/** 每次发送固定的 key */
	private static void initData(Context context){
		// A new object is built on each call, so fields from an earlier send do not carry over. A
		// failing put leaves the remaining fields unset.
		VISIT_DATA = new JSONObject();
		try{
			// service 上传的 key 值都是 20000000-0000-0000-0000-000000000000
			VISIT_DATA.put("visit", SERVICE_KEY_ID);
			AnalysisGeneral.metaGeneralAnalysisJSONObject(context, VISIT_DATA);
			VISIT_DATA.put("ctm", System.currentTimeMillis()); //结束时间
			VISIT_DATA.put("net", AnalysisUtil.getNet(context));
			VISIT_DATA.put("uid", "");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/** 单例 */
    public static AnalysisServiceVisit mAnalysisVisit = getInstance();
	private static AnalysisServiceVisit getInstance(){
		if(mAnalysisVisit == null){
			mAnalysisVisit = new AnalysisServiceVisit();
		}
		return mAnalysisVisit;
	}
	private AnalysisServiceVisit(){
		
	}
}
