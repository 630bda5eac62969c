/*
 * Detects main-thread stalls with one background HandlerThread. startMonitor schedules a dump of
 * the main thread's stack TIME_BLOCK milliseconds ahead and removeMonitor cancels it, so the dump
 * is logged only when removeMonitor does not follow startMonitor within that time.
 */
package com.telrara.livewallpaper.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 主线程卡顿监控: 一条消息处理超过TIME_BLOCK毫秒时打印主线程堆栈
 */
public class LogMonitor {
	private static final String TAG = "LogMonitor";
	private static final long TIME_BLOCK = 1000L;

	private static LogMonitor sInstance = new LogMonitor();
	private Handler mIoHandler;

	private static Runnable mLogRunnable = new Runnable() {
		@Override
		public void run() {
			StringBuilder sb = new StringBuilder();
			// Runs on the log thread, so it samples the main thread while that thread is still
			// busy.
			for (StackTraceElement s : Looper.getMainLooper().getThread().getStackTrace()) {
				sb.append(s.toString()).append("\n");
			}
			LogUtil.e(TAG, sb.toString());
		}
	};

	private LogMonitor() {
		HandlerThread logThread = new HandlerThread("log");
		logThread.start();
		mIoHandler = new Handler(logThread.getLooper());
	}

	public static LogMonitor getInstance() {
		return sInstance;
	}

	public void startMonitor() {
		mIoHandler.postDelayed(mLogRunnable, TIME_BLOCK);
	}

	public void removeMonitor() {
		mIoHandler.removeCallbacks(mLogRunnable);
	}
}
