/*
 * Plain holder of two public string fields, _id and imgid.
 */
package com.telrara.livewallpaper.data;

public class ThumbBean{
	public String _id;
	public String imgid;
	
	
}
