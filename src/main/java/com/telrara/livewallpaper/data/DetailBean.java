/*
 * Plain holder of four public string fields, with no behavior.
 */
package com.telrara.livewallpaper.data;

public class DetailBean{
	
	public String lable;
	public String description;
	public String _id;
	public String preview;
}
