/*
 * Keeps a process-wide list of callbacks and tells each one when the locker is switched on or off;
 * every method is synchronized on the class.
 */
package com.telrara.screenlocker.utils;

import java.util.ArrayList;
import java.util.List;

public class SlLockerSwitchListener {

	private static List<EventListener> mEventListener = new ArrayList<EventListener>();

	public interface EventListener {
		public void onLockerChanged(boolean enabled);
	}

	public static synchronized void addLockerChanged(EventListener listener) {
		mEventListener.add(listener);
	}

	public static synchronized void removeLockerChanged(EventListener listener) {
		mEventListener.remove(listener);
	}
	
	public static synchronized void clear() {
		mEventListener.clear();
	}

	public static synchronized void notifyLockerChanged(boolean enabled) {
		// Null entries are skipped, and a listener added twice is called once per entry.
		for (EventListener le : mEventListener) {
			if (le != null) {
				le.onLockerChanged(enabled);
			}
		}
	}

}
