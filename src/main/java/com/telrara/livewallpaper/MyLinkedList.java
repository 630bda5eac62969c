/*
 * Queue of download tasks keyed by id: the deque keeps the order and the map holds each id's task,
 * so an id is queued at most once.
 */
package com.telrara.livewallpaper;

import com.android.api.nine.LinkedBlockingDeque;
import com.telrara.livewallpaper.download.SingleDownloadThread;

import java.util.HashMap;

public class MyLinkedList {
	LinkedBlockingDeque<String> list;
	HashMap<String, SingleDownloadThread.Task> map;
	
	public MyLinkedList() {
		list = new LinkedBlockingDeque<String>();
		map = new HashMap<String, SingleDownloadThread.Task>();
	}
	
	public void addFirst(String id, SingleDownloadThread.Task task) {
		// A duplicate id is ignored and keeps its first task.
		if(!map.containsKey(id)) {
			list.addFirst(id);
			map.put(id, task);
		}
	}
	
	public boolean isEmpty() {
		return list.isEmpty();
	}
	
	public SingleDownloadThread.Task pollFirst() {
		SingleDownloadThread.Task task = null;
		String id = list.pollFirst();
		// Returns null when the polled id has no task in the map.
		if(map.containsKey(id)) {
			task = map.get(id);
			map.remove(id);
		}
		return task;
	}
	
	public boolean remove(String id) {
		boolean result = false;
		if(map.containsKey(id)) {
			map.remove(id);
			list.remove(id);
			result = true;
		}
		return result;
	}
	
	public void removeAll() {
		map.clear();
		list.clear();
	}
}
