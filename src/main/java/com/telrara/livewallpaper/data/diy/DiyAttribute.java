/*
 * Holds one DIY tab's settings, all given at construction and read through getters; the subTypes
 * array is stored and returned as the same object.
 */
package com.telrara.livewallpaper.data.diy;

import java.io.Serializable;

/**
 * One tab of a DIY template: its name, resource type and tab icons.
 */
public class DiyAttribute implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * type and the two icon values are plain ints chosen by the caller; nothing here checks them.
	 */
	private int type;
	private int unSelectedIcon;
	private int selectedIcon;
	private String[] subTypes;

	public DiyAttribute(String name, int type, int unSelectedIcon, int selectedIcon, String pathName, String[] subTypes) {
		this.name = name;
		this.type = type;
		this.unSelectedIcon = unSelectedIcon;
		this.selectedIcon = selectedIcon;
		this.subTypes = subTypes;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getSelectedIcon() {
		return selectedIcon;
	}

	public int getUnSelectedIcon() {
		return unSelectedIcon;
	}

	public String[] getSubTypes() {
		return subTypes;
	}
}
