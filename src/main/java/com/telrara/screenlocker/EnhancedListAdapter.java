package com.telrara.screenlocker;

/**
 * Holds the listener type of the lock screen's sliding list.
 */
public class EnhancedListAdapter {

	public interface OnSlideListener {
	}
}
