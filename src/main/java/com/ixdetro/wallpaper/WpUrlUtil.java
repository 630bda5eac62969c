/*
 * Builds the wallpaper API endpoint URLs; getCategoryListURL inserts path unencoded as a URL path
 * segment.
 */
package com.ixdetro.wallpaper;

public class WpUrlUtil {
	
	public static String getCategoryListURL(String path) {
		return "http://api.wallpaper-service.example/v1/vertical/category/" + path + "/vertical";
	}
	
	public static String getCategoryURL() {
		return "http://api.wallpaper-service.example/v1/vertical/category";
	}
	
	public static String getWpItemListUrl() {
		return "http://api.wallpaper-service.example/v1/vertical/vertical";
	}
	
}
