/*
 * Doubly linked node holding one value; WallpaperBean is the type parameter here.
 */
package com.telrara.livewallpaper;

public class Node<WallpaperBean> {
	public WallpaperBean data;
	public Node<WallpaperBean> pre;
	public Node<WallpaperBean> next;
	
	public Node(WallpaperBean data) {
		this.data = data;
	}
}
