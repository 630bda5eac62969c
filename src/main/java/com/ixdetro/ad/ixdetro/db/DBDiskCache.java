/*
 * Writes the splash ad list to a file through CtxUtil serialization and reads it back to choose
 * one ad. Saving runs on the AsyncTask thread pool. Loading runs in an AsyncTask whose background
 * step reads the file and asks DBSplash to pick the current ad, then hands that ad to the listener
 * on the main thread. Every Exception and Error is caught and printed, so callers only ever see a
 * failure as a null ad.
 */
package com.ixdetro.ad.ixdetro.db;

import android.content.Context;
import android.os.AsyncTask;

import com.ixdetro.ad.ixdetro.bean.AdSplashBean;
import com.ixdetro.ad.util.CtxUtil;
import com.ixdetro.ad.util.LogUtil;

import java.util.List;

public class DBDiskCache {

	private static final String SPLASH_ADS_PATH = "splash_ads_path";
	
	private static final String tag = DBDiskCache.class.getSimpleName();
	
	/*****************************开屏广告*********************************/
	
	private static synchronized void saveSplashAds(Context context,List<AdSplashBean> ads){
		// Being static synchronized, this shares the class lock with getSplashAds, so reads and
		// writes made through this class do not interleave.
		try {
			CtxUtil.serializableToFile(context, SPLASH_ADS_PATH, ads);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the deserialized object only if it is a List; a missing or unreadable file, or any
	 * other type, gives null. The cast is unchecked, so the elements are not verified to be
	 * AdSplashBean.
	 */
	private static synchronized List<AdSplashBean> getSplashAds(Context context){
		try {
			Object object = CtxUtil.unSerializableFromFile(context, SPLASH_ADS_PATH);
			if(object instanceof List){
				return (List<AdSplashBean>) object;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns as soon as the task is queued, and the write happens later on a pool thread. A read
	 * started soon after may still get the old file. The lock held here covers only the queueing,
	 * not the write.
	 */
	public static synchronized void exceuteSplashSaveTask(final Context context,final List<AdSplashBean> ads){
		try {
			AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					try {
						LogUtil.i(tag, "execute save task start");
						saveSplashAds(context, ads);
						LogUtil.i(tag, "execute save task end");
					} catch (Exception e) {
						e.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The listener gets null when the cache is empty or unreadable, or when every cached apk ad is
	 * already installed and there is no other ad.
	 */
	public static synchronized void getSplashAd(final Context context,final OnSplashFinishListener listener){
		new AsyncTask<Void, Void, Void>() {
			
			// Written in doInBackground and read in onPostExecute, which AsyncTask runs in that
			// order.
			private AdSplashBean splashBean;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				LogUtil.i(tag, "get config start");
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					List<AdSplashBean> list = getSplashAds(context);
					splashBean = DBSplash.getAdSplashBean(context, list);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if(listener != null){
					listener.onFinish(splashBean);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public static interface OnSplashFinishListener{
		public void onFinish(AdSplashBean adBean);
	}
	
}
