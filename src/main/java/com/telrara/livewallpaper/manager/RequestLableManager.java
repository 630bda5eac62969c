/*
 * Keeps a paging cursor for tag searches and starts one ResponseSearchLableTask per page. Each
 * requestData call starts a task at the current skip with the current limit, records the task, and
 * then moves skip forward one page. cancelAllTask cancels every task recorded so far. With the
 * defaults, the first request fetches from offset 0, the second from offset 20, and so on.
 */
package com.telrara.livewallpaper.manager;

import android.content.Context;

import com.telrara.livewallpaper.task.ResponseSearchLableTask;
import com.telrara.livewallpaper.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestLableManager implements Serializable{
	
	private static final long serialVersionUID = 1L;
	//距离查询的起始值
	private int skip = 0;
	//每次请求的数量
	private int limit = 20;
	
	/**
	 * Tasks are only ever added, never removed, so cancelAllTask reaches every request made since
	 * this object was created.
	 */
	private List<ResponseSearchLableTask> mResponseSearchLableTaskList = new ArrayList<ResponseSearchLableTask>();//请求数据线程任务

	public int getSkip() {
		return skip;
	}

	public void setSkip(int skip) {
		this.skip = skip;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	/**
	 * 取消所有任务
	 */
	public void cancelAllTask(){
		if(mResponseSearchLableTaskList == null){
			return;
		}
		for(ResponseSearchLableTask task : mResponseSearchLableTaskList){
			if(task != null){
				task.cancel(true);
			}
		}
	}
	
	/**
	 * 请求标签数据
	 * @param context
	 * @param lable
	 * @param back
	 */
	public void requestData(Context context, String lable, ResponseSearchLableTask.CallBack back){
		
		//打印日志
		LogUtil.i(this, "requestData", "skip = " + skip);
		
		ResponseSearchLableTask task = new ResponseSearchLableTask(context, lable , skip, limit, back);
		task.execute();

		mResponseSearchLableTaskList.add(task);

		// Moving the cursor after starting the task means this request used the old value. With
		// skip 40 and limit 20, this task asks from 40 and the next one from 60.
		skip = skip + limit;
	}

}
