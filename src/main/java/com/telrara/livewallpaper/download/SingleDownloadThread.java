/*
 * Worker thread that runs queued download tasks one at a time, newest first, sleeping on synObj
 * while the list is empty.
 */
package com.telrara.livewallpaper.download;

import com.telrara.livewallpaper.utils.LogUtil;

public class SingleDownloadThread extends Thread {
	public interface Task extends Runnable {
		
	}
	
	final Object synObj = new Object();
	private volatile boolean isRun = true;
	private boolean isWaiting = false;
	MyLinkedList list;

	public SingleDownloadThread() {
		super();
		list = new MyLinkedList();
	}
	
	/**
	 * The worker re-checks emptiness under synObj before waiting, so either it sees this task or
	 * it is already waiting when notify comes.
	 */
	public void pushTask(String key, Task task) {
		list.addFirst(key, task);
		synchronized (synObj) {
			if (isWaiting) {
				synObj.notify();
			}
		}
	}
	
	public void removeTask(String key) {
		list.remove(key);
	}
	
	public void clear() {
		list.removeAll();
	}
	
	/**
	 * A running task finishes before the loop sees isRun false; pending tasks stay in the list.
	 */
	public void exit() {
		isRun = false;
		synchronized (synObj) {
			synObj.notify();
		}
	}

	@Override
	public void run() {
		while (isRun) {
			if (list.isEmpty()) {
				try {
					synchronized (synObj) {
						if (isRun && list.isEmpty()) {
							isWaiting = true;
							synObj.wait();
							isWaiting = false;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Task task = list.pollFirst();
			LogUtil.i("SingleDownloadThread", "run", "isRun = " + isRun + ", task = " + task);
			
			// Runs tasks back to back until the list is empty, then returns to waiting.
			while (isRun && task != null) {
				task.run();
				task = list.pollFirst();
			}
        }
	}
	
}
