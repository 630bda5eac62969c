/*
 * Tracks a paging cursor (mSkip/mLimit) and starts the network tasks for wallpaper, video, album,
 * home, recommend, DIY resource and static-image lists. Most request methods build a URL or task
 * from the caller's skip plus mLimit, start the task, add it to a per-type list, and then move
 * mSkip forward one page. cancelAllTask walks those lists to stop pending work. The home hot/new
 * tasks and the top-month, search, DIY and category helpers all route through requestWallpaper or
 * start untracked tasks. Callers read getSkip to choose the next page, and can use recoverSkip or
 * reset to rewind.
 */
package com.telrara.livewallpaper.manager;

import android.content.Context;

import com.telrara.livewallpaper.UrlUtil;
import com.telrara.livewallpaper.task.ResponseAlbumDetailByIdTask;
import com.telrara.livewallpaper.task.ResponseAlbumTask;
import com.telrara.livewallpaper.task.ResponseDiyResCenterTask;
import com.telrara.livewallpaper.task.ResponseDiyResTask;
import com.telrara.livewallpaper.task.ResponseHotTask;
import com.telrara.livewallpaper.task.ResponseNewTask;
import com.telrara.livewallpaper.task.ResponseRecommendTask;
import com.telrara.livewallpaper.task.ResponseSearchStaticImageTask;
import com.telrara.livewallpaper.task.ResponseVideoListTask;
import com.telrara.livewallpaper.task.ResponseWallpaperTask;
import com.telrara.livewallpaper.utils.LogUtil;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求线程管理
 */
public class RequestNewManager implements Serializable{
    
	private static final long serialVersionUID = 1L;

	/**
	 * This is the cursor that callers read back through getSkip. Request methods pass their own
	 * skip into the URL and update this field afterwards.
	 */
	private int mSkip = 0;
	private int mLimit = 20;

    /**
     * Each list only grows, except the static-image list, which cancelStaticImageTask clears.
     */
    private List<ResponseWallpaperTask> mResponseWallpaperTaskList = new ArrayList<ResponseWallpaperTask>();//请求壁纸线程
    private List<ResponseVideoListTask> mResponseVideoListTaskList = new ArrayList<ResponseVideoListTask>();//请求视频线程
    private List<ResponseAlbumTask> mResponseAlbumTaskList = new ArrayList<ResponseAlbumTask>();//请求专辑线程
    private List<ResponseAlbumDetailByIdTask> mResponseAlbumDetailByIdTaskList = new ArrayList<ResponseAlbumDetailByIdTask>();//请求详细专辑
    private List<ResponseRecommendTask> mResponseRecommendTaskList = new ArrayList<ResponseRecommendTask>();// 惊喜呈现请求数据
    private List<ResponseDiyResTask> mResponseDiyResTaskList = new ArrayList<ResponseDiyResTask>();// 请求制作详情数据
    private List<ResponseSearchStaticImageTask> mResponseSearchStaticImageTask = new ArrayList<ResponseSearchStaticImageTask>();//查询静态壁纸线程

	public int getSkip() {
		return mSkip;
	}

	public void setSkip(int skip) {
		this.mSkip = skip;
	}

	public int getLimit() {
		return mLimit;
	}

	public void setLimit(int limit) {
        this.mLimit = limit;
    }
	
	/**
	 * 还原ｓｋｉｐ
	 */
	public void recoverSkip(){
		// Steps back exactly one page and does not clamp: with mLimit 20, a value of 40 becomes
		// 20, and 0 becomes -20.
		mSkip = mSkip - mLimit;
	}
	
	/**
	 * 重置
	 */
	public void reset(){
		mSkip = 0;
	}

    /**
     * 取消所有任务
     */
    public void cancelAllTask(){

        // The lists are left intact after cancelling, so a second call cancels the same tasks
        // again. Hot and new home tasks are never stored, so they are not reached here.
        if (mResponseWallpaperTaskList != null && !mResponseWallpaperTaskList.isEmpty()) {
            for (ResponseWallpaperTask task: mResponseWallpaperTaskList) {
                if (task != null) {
                    task.cancelTask();
                }
            }
        }

        if (mResponseVideoListTaskList != null && !mResponseVideoListTaskList.isEmpty()) {
            for (ResponseVideoListTask task: mResponseVideoListTaskList) {
                if (task != null) {
                    task.cancelTask();
                }
            }
        }

        if (mResponseAlbumTaskList != null && !mResponseAlbumTaskList.isEmpty()) {
            for (ResponseAlbumTask task: mResponseAlbumTaskList) {
                if (task != null) {
                    task.cancelTask();
                }
            }
        }

        if (mResponseAlbumDetailByIdTaskList != null && !mResponseAlbumDetailByIdTaskList.isEmpty()) {
            for (ResponseAlbumDetailByIdTask task: mResponseAlbumDetailByIdTaskList) {
                if (task != null) {
                    task.cancelTask();
                }
            }
        }

        if(mResponseRecommendTaskList != null && !mResponseRecommendTaskList.isEmpty()){
        	for(ResponseRecommendTask task : mResponseRecommendTaskList){
        		if(task != null){
        			task.cancelTask();
        		}
        	}
        }

        if(mResponseDiyResTaskList != null && !mResponseDiyResTaskList.isEmpty()){
        	for(ResponseDiyResTask task : mResponseDiyResTaskList){
        		if(task != null){
        			task.cancelTask();
        		}
        	}
        }
        
        if(mResponseSearchStaticImageTask != null && !mResponseSearchStaticImageTask.isEmpty()){
        	for(ResponseSearchStaticImageTask task: mResponseSearchStaticImageTask){
        		if(task != null){
        			task.cancelTask();
        		}
        	}
        }
    }

    /**
     * 请求壁纸数据
     * @param context
     * @param url
     * @param skip
     */
    public void requestWallpaper(Context context, String url, int skip,
                                 boolean fadein, boolean smallImgNuber, ResponseWallpaperTask.Listener ...listener) {
        //打印日志
        LogUtil.i(this, "requestWallpaper", "url = " + url);

        ResponseWallpaperTask task = new ResponseWallpaperTask(context,
                url, skip, fadein, smallImgNuber, listener);
        task.execute();

        mResponseWallpaperTaskList.add(task);

        // This advances from the stored cursor, not the skip argument. With mSkip 20 and skip 0,
        // mSkip becomes 40.
        mSkip = mSkip + mLimit;
    }

    /**
     * 请求视频列表
     * @param url
     * @param skip
     */
    public void requestVideoList(Context context, String url, int skip,
                                 boolean fadein, ResponseVideoListTask.Listener ...listener) {
        //打印日志
        LogUtil.i(this, "requestVideoList", "url = " + url);

        ResponseVideoListTask task = new ResponseVideoListTask(context, url,
                skip, fadein, listener);
        task.execute();

        mResponseVideoListTaskList.add(task);

        // Unlike requestWallpaper, this sets the cursor from the argument: skip 60 with limit 20
        // gives 80, whatever mSkip was before.
        mSkip = skip + mLimit;
    }
 
    /**
     * 首页热门列表, 从 skip 开始取 mLimit 个
     */
    public void requestHotDataByHome(Context context, int skip, ResponseHotTask.Listener listener) {
        // The listener is handed to execute instead of the constructor. The task is not kept, so
        // cancelAllTask cannot stop it.
        new ResponseHotTask(context, skip, mLimit).execute(listener);
        mSkip = skip + mLimit;
    }

    /**
     * 首页最新列表, 从 skip 开始取 mLimit 个
     */
    public void requestNewDataByHome(Context context, int skip, ResponseNewTask.Listener listener) {
        new ResponseNewTask(context, skip, mLimit).execute(listener);
        mSkip = skip + mLimit;
    }

    /**
     * 最近一月查询数据
     * @param context
     * @param skip
     * @param fadein
     * @param listener
     */
    public void requestTopMonth(Context context, int skip, boolean fadein, ResponseWallpaperTask.Listener listener){
		//拼接url
		String url = UrlUtil.getWallpaperUrl(UrlUtil.TYPE_ORDER_TOP_MONTH, null, null, null, null);
		// Paging goes into the URL here. requestWallpaper's own skip argument only reaches the
		// task and the log.
		url = UrlUtil.addUrlSkip(url, skip, mLimit);

		requestWallpaper(context, url, skip, true, true, listener);
    }
    
    /**
     * 搜索请求数据, 3美图  4动态图
     * @param context
     * @param skip
     * @param search
     * @param fadein
     * @param listener
     */
    public void requestDataBySearch(Context context, int skip,String search,
                                    boolean fadein, ResponseWallpaperTask.Listener... listener){
    	
    	String myKeywords = search;
		try{
			// If encoding throws, myKeywords keeps the raw search text and the request still goes
			// out with it.
			myKeywords = URLEncoder.encode(search,"UTF-8");
		} catch(Exception e){
			e.printStackTrace();
		} catch(java.lang.Error  e){
			e.printStackTrace();
		}
		
		//拼接url
		String url = null;
		// fadein chooses label search rather than keyword search. The flags later passed to
		// requestWallpaper are fixed at true either way.
		if(fadein){//动态图
			url = UrlUtil.getWallpaperUrl(UrlUtil.TYPE_BY_SEARCH_LABEL, myKeywords, null, null, null);
		} else {//美图
			url = UrlUtil.getWallpaperUrl(UrlUtil.TYPE_BY_SEARCH_KEYWORD, myKeywords, null, null, null);
		}	
		url = UrlUtil.addUrlSkip(url, skip, mLimit);
		
		requestWallpaper(context, url, skip, true, true, listener);
    }
    
    /**
     * 惊喜列表
     * @param context
     * @param skip
     * @param drawable_mark
     * @param listener
     */
    public void requestDataByDiy(Context context, int skip, String drawable_mark, ResponseWallpaperTask.Listener... listener) {
        //拼接url
        String url = UrlUtil.getWallpaperUrl(UrlUtil.TYPE_BY_SEARCH_DIY,
        		drawable_mark, null, null, null);
        url = UrlUtil.addUrlSkip(url, skip, mLimit);

        requestWallpaper(context, url, skip, true, true, listener);
    }

    /**
     * 按照分类请求数据
     * @param context
     * @param skip
     * @param category
     * @param fadein
     * @param listener
     */
    public void requestDataByCate(Context context, int skip, String category,
                                  boolean fadein, ResponseWallpaperTask.Listener... listener) {
        String url = null;
        // fadein picks the hot-ordered category URL, and otherwise the new-ordered one.
        if(fadein){
        	//动态图
        	url = UrlUtil.getWallpaperUrl(UrlUtil.TYPE_BY_CATEGORY_ORDER_HOT,
                    null, category, null, null);
        } else {
        	//美图
        	url = UrlUtil.getWallpaperUrl(UrlUtil.TYPE_BY_CATEGORY_ORDER_NEW,
                    null, category, null, null);
        }
        
        url = UrlUtil.addUrlSkip(url, skip, mLimit);

        requestWallpaper(context, url, skip, true, true, listener);
    }

    /**
     * 获取专辑数据
     * @param context
     * @param skip
     * @param back
     */
    public void requestAlbum(Context context, int skip, ResponseAlbumTask.OnCallBack... back) {

        ResponseAlbumTask task = new ResponseAlbumTask(context, skip, mLimit);
        // Callbacks go in through execute. Paging comes from skip and mLimit given to the
        // constructor.
        task.execute(back);

        mResponseAlbumTaskList.add(task);
        mSkip = mSkip + mLimit;
    }

    /**
     * 根据专辑id获取数据
     * @param context
     * @param id
     * @param skip
     * @param listener
     */
    public void requestAlbumDetail(Context context, String id, int skip,
                                   ResponseAlbumDetailByIdTask.OnJsonByIdListener listener) {

        ResponseAlbumDetailByIdTask task = new ResponseAlbumDetailByIdTask(context, id, skip, mLimit);
        task.execute(listener);

        mResponseAlbumDetailByIdTaskList.add(task);
        // Advances from mSkip, not the skip argument, so a caller paging with its own skip can see
        // the two drift apart.
        mSkip = mSkip + mLimit;
    }

    /**
     * 惊喜呈现
     * @param context
     * @param back
     */
    public void requestRecommend(Context context, boolean isCacheOrReplace, ResponseRecommendTask.OnCallBack back){

    	// Recommend requests take no paging and leave mSkip unchanged.
    	ResponseRecommendTask task = new ResponseRecommendTask(context, isCacheOrReplace, back);
    	task.execute();
    	
    	mResponseRecommendTaskList.add(task);
    }

    public void requestDiyRes(Context context, int res_id, String key,
                              int skip, boolean isVideo, ResponseDiyResTask.OnCallBack back){

    	// The URL carries both skip and mLimit. The task itself only receives the finished URL and
    	// res_id.
    	String url = UrlUtil.getResUrl(res_id, key, skip, mLimit);

    	ResponseDiyResTask task = new ResponseDiyResTask(context, res_id, url, isVideo);
    	task.execute(back);
    	mResponseDiyResTaskList.add(task);
    	
    	mSkip = mSkip + mLimit;
    }

    public void requestDiyResCenter(Context context, int res_category_id,
                                    String key, int skip, boolean isVideo, ResponseDiyResTask.OnCallBack back){

    	String url = UrlUtil.getResCenterUrl(res_category_id, key, skip, mLimit);

    	ResponseDiyResCenterTask task = new ResponseDiyResCenterTask(context, res_category_id, url, isVideo);
    	task.execute(back);
    	// Stored in the DIY list, which the generic type permits only because
    	// ResponseDiyResCenterTask is a ResponseDiyResTask. This is why cancelAllTask also reaches
    	// centre requests.
    	mResponseDiyResTaskList.add(task);
    	
    	mSkip = mSkip + mLimit;
    }
    
    /**
     * 按标签查询静态壁纸
     * @param context
     * @param skip
     * @param lable
     * @param key
     * @param isFirst
     * @param listener
     */
    public void requestStaticImage(Context context, int skip, String lable, int key,
    		boolean isFirst, ResponseSearchStaticImageTask.Listener listener){
    	
    	// mLimit is passed straight into the task here instead of being put into a URL.
    	ResponseSearchStaticImageTask task = new ResponseSearchStaticImageTask(context, skip, lable, key, mLimit, isFirst);
    	task.execute(listener);
    	mResponseSearchStaticImageTask.add(task);
    	
    	mSkip = mSkip + mLimit;
    }
    
    /**
     * 取消所有标签查询美图线程
     */
    public void cancelStaticImageTask(){
    	// Only static-image tasks are cancelled; mSkip is left as it is.
    	for(ResponseSearchStaticImageTask task : mResponseSearchStaticImageTask){
    		if(task != null){
    			task.cancelTask();
    		}
    	}
    	// Clearing after cancelling means later cancel calls skip these tasks. cancelAllTask does
    	// not do this.
    	mResponseSearchStaticImageTask.clear();
    }
}
