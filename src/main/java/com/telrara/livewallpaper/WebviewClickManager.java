/*
 * Holds the type names a web page click can carry and one shared instance obtained through
 * getInstance; parse matches a type against those names.
 */
package com.telrara.livewallpaper;

public class WebviewClickManager {
	public static final String TYPE_DETAIL = "detail";
	public static final String TYPE_LABEL = "label";
	public static final String TYPE_ALBUM = "album";
	public static final String TYPE_DIY = "diy";
	public static final String TYPE_SHARE = "share";
	public static final String TYPE_CHECK_VERSION = "check";
	
	private static WebviewClickManager instance = null;
	private WebviewClickManager(){
		
	}
	
	
	public static WebviewClickManager getInstance(){
		if(instance == null){
			// The second null check inside the lock stops two threads that both saw null from
			// creating two instances.
			synchronized (WebviewClickManager.class) {
				if(instance == null){
					instance = new WebviewClickManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Compares type with each constant in order; a null type throws NullPointerException.
	 */
	public void parse(String type,String... info){
		if(type.equals(TYPE_DETAIL)){
			
		}else if(type.equals(TYPE_LABEL)){
			
		}else if(type.equals(TYPE_ALBUM)){
			
		}else if(type.equals(TYPE_DIY)){
			
		}else if(type.equals(TYPE_SHARE)){
			
		}else if(type.equals(TYPE_CHECK_VERSION)){
			
		}
	}
}
