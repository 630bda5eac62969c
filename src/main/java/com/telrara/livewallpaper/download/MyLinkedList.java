/*
 * Pending download tasks keyed by string: the deque keeps key order and the map holds each key's
 * task, both changed together under the object lock. Adding and polling at the front makes the
 * newest task run first.
 */
package com.telrara.livewallpaper.download;

import java.util.concurrent.LinkedBlockingDeque;

import java.util.HashMap;

public class MyLinkedList {
	LinkedBlockingDeque<String> list;
	HashMap<String, SingleDownloadThread.Task> map;
	
	public MyLinkedList() {
		list = new LinkedBlockingDeque<String>();
		map = new HashMap<String, SingleDownloadThread.Task>();
	}
	
	public synchronized void addFirst(String key, SingleDownloadThread.Task task) {
		// A key already pending is ignored, so its first task stays.
		if (!map.containsKey(key)) {
			list.addFirst(key);
			map.put(key, task);
		}
	}
	
	public synchronized SingleDownloadThread.Task pollFirst() {
		SingleDownloadThread.Task task = null;
	
		// On an empty deque the key is null; the map never holds null because the deque rejects
		// null keys, so null is returned.
		String key = list.pollFirst();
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
