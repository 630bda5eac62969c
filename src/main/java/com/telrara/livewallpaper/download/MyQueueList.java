/*
 * Key-ordered task store like the one the other worker uses, but polled from the back, so tasks
 * added with addFirst come out oldest first.
 */
package com.telrara.livewallpaper.download;

import java.util.concurrent.LinkedBlockingDeque;

import java.util.HashMap;

public class MyQueueList {
	LinkedBlockingDeque<String> list;
	HashMap<String, SingleDownloadQueueThread.Task> map;
	
	public MyQueueList() {
		list = new LinkedBlockingDeque<String>();
		map = new HashMap<String, SingleDownloadQueueThread.Task>();
	}
	
	public synchronized void addFirst(String key, SingleDownloadQueueThread.Task task) {
		if (!map.containsKey(key)) {
			list.addFirst(key);
			map.put(key, task);
		}
	}
	
	/**
	 * An empty deque gives a null key, and the result is then a null task.
	 */
	public synchronized SingleDownloadQueueThread.Task pollLast() {
		SingleDownloadQueueThread.Task task = null;
	
		String key = list.pollLast();
		if (map.containsKey(key)) {
			task = map.get(key);
			map.remove(key);
		}
		
		return task;
	}
	
	public synchronized boolean remove(String key) {
		if (map.containsKey(key)) {
			map.remove(key);
			list.remove(key);
			return true;
		} else {
			return false;
		}
	}
	
	public synchronized void removeAll() {
		map.clear();
		list.clear();
	}
	
	public boolean isEmpty() {
		return list.isEmpty();
	}
}
