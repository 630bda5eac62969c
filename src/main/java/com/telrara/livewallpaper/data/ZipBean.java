/*
 * Holds a string id and a byte array, both private, without accessors.
 */
package com.telrara.livewallpaper.data;

public class ZipBean {
	
	private String _id;
	private byte[] zip;

}
