/*
 * Worker thread that runs queued tasks one at a time, oldest first, and lets callers see which
 * keys are pending and which is running. Pushes, removals and the worker's polls all go through
 * synObj, keeping mList and mKeyList in step.
 */
package com.telrara.livewallpaper.download;

import java.util.ArrayList;
import java.util.List;

public class SingleDownloadQueueThread extends Thread {
	public interface Task extends Runnable {
		public void cancelTask();
	}
	
	/**
	 * Guards mList, mKeyList and mKeyId updates and is the monitor the worker waits on.
	 */
	final Object synObj = new Object();
	private volatile boolean isRun = true;
	private boolean isWaiting = false;
	private MyQueueList mList;
	private Task mTask;
	/**
	 * Pending keys with the newest at index 0, so the last entry is the key of the next task
	 * polled.
	 */
	private List<String> mKeyList;
	/**
	 * Key of the running task; empty when idle.
	 */
	private String mKeyId = "";
	
	public SingleDownloadQueueThread() {
		super();
		mList = new MyQueueList();
		mKeyList = new ArrayList<String>();
	}
	
	public void pushTask(String key, Task task) {
		synchronized (synObj) {
			mList.addFirst(key, task);
			// A key already queued is ignored by mList, so it is not listed twice either.
			if (!mKeyList.contains(key)) {
				mKeyList.add(0, key);
			}
			if (isWaiting) {
				synObj.notify();
			}
		}
	}
	
	/**
	 * Returns the same list the worker edits under synObj, not a copy.
	 */
	public List<String> getKeyList() {
		return mKeyList;
	}
	
	public String getCurKeyId() {
		return mKeyId;
	}
	
	public void removeTask(String key) {
		synchronized (synObj) {
			mList.remove(key);
			mKeyList.remove(key);
		}
	}
	
	public void clear() {
		synchronized (synObj) {
			mList.removeAll();
			mKeyList.clear();
		}
	}
	
	/**
	 * Clearing isRun stops the loops after the current task; cancelTask asks that task to end
	 * early.
	 */
	public void exit() {
		isRun = false;
		synchronized (synObj) {
			synObj.notifyAll();
		}
		cancelTask();
	}
	
	public void cancelTask() {
		if (mTask != null) {
			mTask.cancelTask();
		}
	}

	@Override
	public void run() {
		int size = 0;
		while (isRun) {
			try {
				synchronized (synObj) {
					// Re-checked under the lock so a push made since the last poll is seen before
					// waiting.
					if (isRun && mList.isEmpty()) {
						isWaiting = true;
						synObj.wait();
						isWaiting = false;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Tasks are pushed to the front, so the oldest one is taken from the end
			synchronized (synObj) {
				mTask = mList.pollLast();
				size = mKeyList.size() - 1;
				if (mTask != null && size >= 0) {
					mKeyId = mKeyList.remove(size);
				}
			}
			
			// Drains the queue without waiting between tasks; each task runs outside synObj so
			// pushes and removals are not blocked by it.
			while (isRun && mTask != null) {
				mTask.run();
				synchronized (synObj) {
					mTask = mList.pollLast();
					size = mKeyList.size() - 1;
					if (mTask != null && size >= 0) {
						mKeyId = mKeyList.remove(size);
					}
				}
			}
			mTask = null;
			mKeyId = "";
        }
	}
	
}
