/*
 * Holds the latest splash ad list in a lazily created singleton and picks which ad to show.
 * resetDBIxdetro stores a new list in memory and queues its write to disk through DBDiskCache.
 * getAdSplashBean selects from the list passed in, not from the stored one.
 */
package com.ixdetro.ad.ixdetro.db;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.ad.ixdetro.bean.AdSplashBean;
import com.ixdetro.ad.util.CtxUtil;

import java.util.List;

public class DBSplash {
	
	private static final String tag = DBSplash.class.getSimpleName();
	
	/**
	 * The holder class delays creating the instance until getInstance first runs, and class
	 * loading makes that creation happen once.
	 */
	private static class DBSplashHolder {  
        public static final DBSplash INSTANCE = new DBSplash();  
    }

	private static DBSplash getInstance() {
		return DBSplashHolder.INSTANCE;
	}
	
	/**
	 * A null list is ignored, so neither the memory copy nor the file is cleared.
	 */
	public static void resetDBIxdetro(Context context,List<AdSplashBean> ads){
		if(ads == null) return;
		getInstance().setSplashBeans(ads);
		DBDiskCache.exceuteSplashSaveTask(context, ads);
	}
	
	public static AdSplashBean getAdSplashBean(Context context,List<AdSplashBean> list){
		return getInstance().getCurrentSplashAd(context, list);
	}
	
	public static List<AdSplashBean> getAdSplashBeans(){
		return getInstance().getSplashBeans();
	}
	
	public static boolean isInstall(Context context,AdSplashBean adSplashBean){
		boolean isInstall = false;
		if(context != null && adSplashBean != null && !TextUtils.isEmpty(adSplashBean.getPkg())){
			isInstall = CtxUtil.checkApkExist(context, adSplashBean.getPkg());
		}
		return isInstall;
	}
	
	private List<AdSplashBean> mSplashBeans;
	
	private DBSplash(){}
	
	/**
	 * Returns the first ad, in list order, that is either not an apk or an apk whose package is
	 * not installed. An apk ad with no package name counts as not installed. Example: [installed
	 * apk, web ad, uninstalled apk] gives the web ad.
	 */
	public AdSplashBean getCurrentSplashAd(Context context,List<AdSplashBean> ads){
		if(ads == null) return null;
		AdSplashBean adSplashBean = null;
		for(AdSplashBean bean : ads){
			if(bean.isApk()){
				boolean isInstall = isInstall(context, bean);
				if(!isInstall){
					adSplashBean = bean;
				}
			}else{
				adSplashBean = bean;
			}
			if(adSplashBean != null)
				break;
		}
		return adSplashBean;
	}
	
	public List<AdSplashBean> getSplashBeans() {
		return mSplashBeans;
	}
	public void setSplashBeans(List<AdSplashBean> mAdSplashBeans) {
		this.mSplashBeans = mAdSplashBeans;
	}
	
}
