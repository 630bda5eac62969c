/*
 * Hooks main-looper message logging so that each dispatched message is bracketed by LogMonitor
 * startMonitor and removeMonitor calls, keyed on the dispatch and finish log prefixes.
 */
package com.telrara.livewallpaper.utils;

import android.os.Looper;
import android.util.Printer;

public class BlockDetectByPrinter {

	public static void start() {
		Looper.getMainLooper().setMessageLogging(new Printer() {

			private static final String START = ">>>>> Dispatching";
			private static final String END = "<<<<< Finished";

			@Override
			public void println(String x) {
				if (x.startsWith(START)) {
					LogMonitor.getInstance().startMonitor();
				}
				if (x.startsWith(END)) {
					LogMonitor.getInstance().removeMonitor();
				}
			}
		});
	}
}
