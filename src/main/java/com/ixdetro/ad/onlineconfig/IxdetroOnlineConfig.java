/*
 * Keeps one OnlineConfig in a singleton and answers ad placement lookups from it: app keys, the
 * ordered platform list for each position, and the position id maps. init first loads the copy
 * saved in a file, so lookups can work before the network replies. It then requests a fresh
 * config; on success it replaces the memory copy, writes it to the file and notifies the listener.
 * While no config is loaded, every lookup falls back to null or to an empty collection.
 */
package com.ixdetro.ad.onlineconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.ixdetro.ad.IxdetroAdRequest;
import com.ixdetro.ad.ixdetro.bean.OnlineConfig;
import com.ixdetro.ad.http.OnHttpResponseListener;
import com.ixdetro.ad.util.FileUtil;
import com.ixdetro.ad.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IxdetroOnlineConfig{
	
	private static final String FILE_NAME = "ixdetro_online_config";
	
	private static final String tag = IxdetroOnlineConfig.class.getSimpleName();
	
	/**
	 * News has no branch in the lookups below, so it always yields an empty sort list, an empty
	 * map and a null position id.
	 */
	public enum PosType{
		Appwall, HomeRect, News, Splash, ListRaw, DetailRaw
	};
	
	/**
	 * Only AppKey_Ixdetro maps to a key; the other values give null.
	 */
	public enum AppKeyType{
		AppKey_Ixdetro,AppKey_YD,AppKey_GDT
	}
	
	public static final String AD_PLATFORM_IXDETRO = "ixdetro";
	
	public static final String AD_PLATFORM_ANZHI = "anzhi";

	private OnlineConfig config;
	
	private IxdetroOnlineConfig(){}
	
	public static interface OnlineConfigListener{
		public void onSuccessed();
		public void onFailed();
	}
	
	private static class IxdetroOnlineConfigHolder {  
        public static final IxdetroOnlineConfig sInstance = new IxdetroOnlineConfig();  
    }
	
	public static void init(final Context context,final OnlineConfigListener listener){
		// Runs on the calling thread, so any saved config is already set when the network request
		// is made.
		fetchConfig(context);
		IxdetroAdRequest.requestOnlineConfig(context, new OnHttpResponseListener() {
			@Override
			public void onSuccessed(List list) {
				LogUtil.i(tag, "onSuccessed list size = "+((list == null) ? "null" : list.size() ));
				// Only the first element is used. A null or empty list counts as failure and
				// leaves the loaded config unchanged.
				if(list != null && !list.isEmpty()){
					OnlineConfig config = (OnlineConfig) list.get(0);
					setConfig(config);
					saveConfig(context, config);
					if(listener != null){
						listener.onSuccessed();
					}
				}else{
					if(listener != null){
						listener.onFailed();
					}
				}
			}
			
			@Override
			public void onFailed() {
				if(listener != null){
					listener.onFailed();
				}
			}
		});
	}
	
	/**
	 * Writes on the calling thread, with no lock around the file.
	 */
	public static void saveConfig(final Context context,final OnlineConfig config){
		LogUtil.i(tag, "saveConfig config = "+config);
		FileUtil.serializableToFile(context, FILE_NAME, config);
	}
	
	/**
	 * A missing file or any object that is not an OnlineConfig leaves the current config as it is.
	 */
	private static void fetchConfig(final Context context){
		Object object = FileUtil.unSerializableFromFile(context, FILE_NAME);
		LogUtil.i(tag, "fetchConfig object = "+object);
		if(object instanceof OnlineConfig){
			setConfig((OnlineConfig) object);
		}
	}
	
	public static void setConfig(OnlineConfig config){
		LogUtil.i(tag, "setConfig config = "+config);
		getInstance().setConfigPrivate(config);
	}
	
	/**
	 * True until a config has been loaded from the file or the network, and again after
	 * setConfig(null).
	 */
	public static boolean invalid(){
		return getInstance().getConfigPrivate() == null;
	}
	
	public static String getAppkey(AppKeyType type){
		return getInstance().getAppkeyPrivate(type);
	}
	
	/**
	 * Compares the platform name with AD_PLATFORM_IXDETRO, ignoring case; any other name,
	 * including AD_PLATFORM_ANZHI, gives null.
	 */
	public static String getAppkey(String adPlatform){
		return getInstance().getAppkeyPrivate(adPlatform);
	}
	
	public static ArrayList<String> getSort(PosType type){
		return getInstance().getSortPrivate(type);
	}
	
	public static Pair<String, String> getPosId(PosType type){
		return getInstance().getPosIdPrivate(type);
	}
	
	public static HashMap<String, String> getPosIdMap(PosType type){
		return getInstance().getPosIdMapPrivate(type);
	}
	
	
	private static IxdetroOnlineConfig getInstance() {
		return IxdetroOnlineConfigHolder.sInstance;
	}
	
	
	public OnlineConfig getConfigPrivate() {
		return config;
	}

	public void setConfigPrivate(OnlineConfig config) {
		this.config = config;
	}
	
	private String getAppkeyPrivate(AppKeyType type){
		if(getConfigPrivate() == null) return null;
		if(type == AppKeyType.AppKey_Ixdetro){
			return getConfigPrivate().getAppKeyIxdetro();
		}
		return null;
	}
	
	private String getAppkeyPrivate(String adPlatform){
		if(getConfigPrivate() == null) return null;
		if(AD_PLATFORM_IXDETRO.equalsIgnoreCase(adPlatform)){
			return getConfigPrivate().getAppKeyIxdetro();
		}
		return null;
	}
	
	private ArrayList<String> getSortPrivate(PosType type){
		if(getConfigPrivate() == null) return new ArrayList<String>();
		if(type == PosType.Appwall){
			return getConfigPrivate().getSortAppwall();
		}else if(type == PosType.HomeRect){
			return getConfigPrivate().getSortHomeRect();
		}else if(type == PosType.Splash){
			return getConfigPrivate().getSortSplash();
		}else if(type == PosType.ListRaw){
			return getConfigPrivate().getSortList();
		}else if(type == PosType.DetailRaw){
			return getConfigPrivate().getSortDetail();
		}
		return new ArrayList<String>();
	}
	
	public  HashMap<String, String> getPosIdMapPrivate(PosType type){
		if(getConfigPrivate() == null) return new HashMap<String, String>();
		if(type == PosType.Appwall){
			return getConfigPrivate().getPosidMapAppwall();
		}else if(type == PosType.HomeRect){
			return getConfigPrivate().getPosidMapHomeRect();
		}else if(type == PosType.Splash){
			return getConfigPrivate().getPosidMapSplash();
		}else if(type == PosType.ListRaw){
			return getConfigPrivate().getPosidMapList();
		}else if(type == PosType.DetailRaw){
			return getConfigPrivate().getPosidMapDetail();
		}
		return new HashMap<String, String>();
	}
	
	/**
	 * Walks the sort list in order and returns the first entry whose key and mapped id are both
	 * non-empty, as (key, id). Example: sort [a, b] with map {a: "", b: "42"} skips a and gives
	 * (b, 42). Returns null when no entry qualifies.
	 */
	private Pair<String, String> getPosIdPrivate(PosType type){
		if(getConfigPrivate() == null) return null;
		ArrayList<String> sorts = getSortPrivate(type);
		String postidKey = "";
		String posid = "";
		for(int i = 0;i<sorts.size();i++){
			postidKey = sorts.get(i);
			posid = getPosIdMapPrivate(type).get(postidKey);
			if(!TextUtils.isEmpty(posid) && !TextUtils.isEmpty(postidKey)){
				return new Pair<String, String>(postidKey, posid);
			}
		}
		return null;
	}
		
}
