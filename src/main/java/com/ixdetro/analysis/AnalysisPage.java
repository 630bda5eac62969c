/*
 * Collects page-view records in memory and uploads them to the page endpoint in batches. addPage
 * appends a record holding the current visit ID, a timestamp and the given path segments, then
 * calls checkPageSize, which runs sendPage once more than seven records are held. With no network,
 * sendPage moves the batch into the preference backlog. Otherwise it uses AnalysisGeneral.metaJson
 * to merge the batch with that backlog into the shared PAGE_DATA object, snapshots it as a string,
 * clears the state and posts it on an AsyncTask. All state is static and shared by every caller.
 */
package com.ixdetro.analysis;

import android.content.Context;
import android.os.AsyncTask;

import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisPage {
	private static final String TAG = "AnalysisPage";
	/** 存储上次未成功发送的 pages */
	private static final String KEY_OLD_PAGES = "key_old_pages";

	private static JSONObject PAGE_DATA;
	private static List<JSONObject> mPages ;
	/**
	 * Creating the instance during class initialisation is what allocates mPages and PAGE_DATA, so
	 * every static method finds them non-null.
	 */
	private static AnalysisPage mAnalysisPage = getInstance();
	private static AnalysisPage getInstance(){
		if(mAnalysisPage == null){
			mAnalysisPage = new AnalysisPage();
		}
		return mAnalysisPage;
	}
	private AnalysisPage(){
		mPages = new ArrayList<JSONObject>();
		PAGE_DATA = new JSONObject();
	}

	/** 做一些基础的设置 */
	public static void initAnalysis(Context context){
		try {
			AnalysisGeneral.metaGeneralAnalysisJSONObject(context, PAGE_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 添加好每次的 page build */
	public static void addPage(Context context, String... args){
		JSONObject page = new JSONObject();
		try {
			page.put("visit", AnalysisVisit.getVisitID());
			page.put("ctm", System.currentTimeMillis());
			// Each argument becomes one element of the "url" array, in call order. If a put fails,
			// the partly filled record is still added.
			page.put("url", new JSONArray(Arrays.asList(args)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 每添加一条记录后，判断数量是否超过限制
		mPages.add(page);
		LogUtil.d(TAG, "mPages size = " + mPages.size());
		checkPageSize(context);
	}

    public static void addPage(Context context, String rtype, String... args){
        JSONObject page = new JSONObject();
        try {
            page.put("visit", AnalysisVisit.getVisitID());
            page.put("ctm", System.currentTimeMillis());
            page.put("rtype", rtype);
            page.put("url", new JSONArray(Arrays.asList(args)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 每添加一条记录后，判断数量是否超过限制
        mPages.add(page);
        LogUtil.d(TAG, "mPages size (rtype)= " + mPages.size());
        checkPageSize(context);
    }

	public static void checkPageSize(Context context){
		// 当前的操作记录超过上限,提交事件
		if(mPages != null && mPages.size() > 7){
			sendPage(context);
		}
	}

	public static void sendPage(Context context) {
		// 如果网络不可以的话，保存好 page build 数据
		if(AnalysisUtil.hasNetwork(context) == false){
			// Offline, the batch is placed ahead of any stored pages and the in-memory list is
			// emptied, so nothing is posted until a later send finds a network.
			AnalysisGeneral.putJSONArrayToPref(context, KEY_OLD_PAGES, new JSONArray(mPages));
			mPages.clear();
			return ;
		}
		// 组装 page - page build
		boolean isNeedSend = AnalysisGeneral.metaJson(context, PAGE_DATA, "pages", KEY_OLD_PAGES, mPages);
		if(isNeedSend == false){
			// 没有需要发送的数据，或者组装失败
			return; 
		}

		// 生成  page build 的 key
		Map<String, String> map = new HashMap<String, String>();
		// PAGE_DATA is serialised here, before clearPageData strips "pages" and "ctm", so the
		// background request still carries this batch.
		map.put("key", PAGE_DATA.toString());
		LogUtil.d(TAG, "page json = " + PAGE_DATA.toString());
		// 清空保存在缓存中的 page build 集合
		clearPageData();
		sendRequest(context, map);
	}

	/** 发送请求 */
	private static void sendRequest(final Context context,final Map<String, String> map){
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>(){
			protected String doInBackground(Void... params) {
				return AnalysisUtil.requestPostData(context, AnalysisGeneral.getPageServiceURL(), map);
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				LogUtil.d(TAG, "send analysis page result = " + result);
			}
		};
		task.execute();
	}

	//清空缓存中的  page build 集合
	private static void clearPageData(){
		mPages.clear();
		PAGE_DATA.remove("pages");
		PAGE_DATA.remove("ctm");
	}

}
