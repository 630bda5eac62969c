/*
 * Keeps a list of ad instructions on disk and applies them on a background thread. pushADList
 * parses JSON into AdAwpBean objects and serializes them to AD_LIST_PATH; pushAdd starts the
 * service, whose first start loads that file into mQueue and runs run() on mTaskThread. run hands
 * each bean to sortMsg, which by op code downloads and unpacks an ad and adds it to the database,
 * deletes it, or updates it, recording handled beans in mFinishList. When the queue empties the
 * service stops, and onDestroy rewrites the file with only the beans missing from mFinishList, so
 * unfinished work is tried again on the next start.
 */
package com.telrara.livewallpaper.services.ad;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.telrara.livewallpaper.data.ad.AdAwpBean;
import com.telrara.livewallpaper.db.AdDbAdapter;
import com.telrara.livewallpaper.utils.DefAdUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ZipUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 推送服务
 */
public class AdAwpService extends Service implements Runnable{

    public static final String ACTION_PUSH_AD_ADDATA = "com.awp.PushService.ACTION_PUSH_AD_ADDATA"; // 推送抽屉广告数据
    private static final String PUSH_AD_LIST = "push_ad_list";
    public static final String AD_LIST_PATH = DefAdUtil.AD_PATH +"adlist";
    /**
     * The worker is created only while this is null, so further start commands during a run start
     * no second thread; onDestroy clears it.
     */
    private Thread mTaskThread = null;
    /**
     * Set true before the worker starts and set false by run itself when the queue is empty, which
     * ends its loop.
     */
    private boolean isTaskRun = false;
    private LinkedList<AdAwpBean> mQueue;
    private ArrayList<AdAwpBean> mFinishList;
	private AdDbAdapter mAdDbAdapter;
	/**
	 * Created on first use and reused for the life of this service instance.
	 */
	private AdDbAdapter getAdDbAdapter() {
		if (mAdDbAdapter == null) {
			mAdDbAdapter = new AdDbAdapter(this);
		}
		return mAdDbAdapter;
	}
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * 入口方法
     */
    public static void pushAdd(Context context,String action){
        // Any start runs the same queue processing; onStartCommand does not branch on the action.
        Intent intent = new Intent(context,AdAwpService.class);
        intent.setAction(action);
        LogUtil.e("AdAwpService", "pushAdd ");
        context.startService(intent);
    }
    
    /**
     * Returns false when nothing could be read from the list file; on success mFinishList starts
     * empty for this run.
     */
    private boolean initTaskQueue(){
        boolean isOk = false;
        ArrayList<AdAwpBean> list = (ArrayList<AdAwpBean>) FileUtil.unSerializableFromFile(AD_LIST_PATH);
        if(list !=null){
            mQueue = new LinkedList<AdAwpBean>(list);
            mFinishList = new ArrayList<AdAwpBean>();
            isOk = true;
        }
        return isOk;
    }
    
    /**
     * Only the first start of a service instance loads the queue; with no saved list the service
     * stops at once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	LogUtil.e("AdAwpService", "onStartCommand");
    	if(mTaskThread == null){
    		LogUtil.e("AdAwpService", "mTaskThread init");
    		boolean isOk = initTaskQueue();
    		if(!isOk){
    			LogUtil.e("AdAwpService", "stop");
    		    stopSelf();
    		}else{
    			LogUtil.e("AdAwpService", "mTaskThread start");
    			isTaskRun = true;
    			mTaskThread = new Thread(this);
    	    	mTaskThread.start();
    		}
    	}
        return super.onStartCommand(intent, flags, startId);
    }
    
    /**
     * Only writes the parsed list to disk; the queue reads it the next time the service starts.
     */
    public static void pushADList(String jsonStr){
    	LogUtil.e("AdAwpService", "pushADList  start");
        ArrayList<AdAwpBean> list = AdAwpBean.parseList(jsonStr);
        //將list序列化到文件
		FileUtil.serializableToFile(AD_LIST_PATH,list);
    }
    
    /**
     * Runs on mTaskThread and handles beans in list order; the stopSelf after the loop leads to
     * onDestroy, which saves the remainder.
     */
    @Override
    public void run() {
		while(isTaskRun){
			if(mQueue.isEmpty()){
				LogUtil.e("AdAwpService", "mQueue is null");
				isTaskRun = false;
			}else{
				AdAwpBean curTaskBean = mQueue.pop();
				sortMsg(curTaskBean);
			}
		}
		stopSelf();
    }
    
    /**
     * Beans are matched against mFinishList with equals, so a bean counts as done only if this run
     * handled it; a failed download or an unknown op code keeps it in the rewritten file.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	if(mTaskThread!=null){
    		mTaskThread = null;
    	}
        ArrayList<AdAwpBean> remainList = (ArrayList<AdAwpBean>) FileUtil.unSerializableFromFile(AD_LIST_PATH);
        if( remainList!=null){
        	ArrayList<AdAwpBean> unfinishedList = new ArrayList<AdAwpBean>();
        	for (AdAwpBean bean : remainList) {
				if(!mFinishList.contains(bean)){
					unfinishedList.add(bean);
				}
			}
            File file = new File(AD_LIST_PATH);
            File dir = file.getParentFile();
            // Parent folders are created when the list file is missing, before writing.
            if (!file.exists()) {
            	dir.mkdirs();
            }
            FileUtil.serializableToFile(AD_LIST_PATH, unfinishedList);
        }
    }
    
    /**
     * Op 1 adds an ad only if the database lacks its id: the zip and the .png icon must both
     * download, then the zip is unpacked into AD_PATH plus adId, a row is inserted and the zip
     * deleted; an id already stored is just marked done. Op 2 deletes and op 3 updates the row;
     * other op values stay unmarked.
     */
    private void sortMsg(AdAwpBean adAwpBean){
    	LogUtil.e("AdAwpService", "sortMsg op: " + adAwpBean.getOp());
    	AdDbAdapter adDbAdapter = getAdDbAdapter();
    	String adId = adAwpBean.getAdId();
		if (adAwpBean.getOp() == 1) {
    		String urlStr = adAwpBean.getUrl();
    		LogUtil.e("AdAwpService", "sortMsg url: " + urlStr);
			if (!adDbAdapter.hasContent(adId)) {
				boolean isOk = download(urlStr, DefAdUtil.AD_PATH,adId + ".zip");
    			LogUtil.e("AdAwpService", "sortMsg download isOk: " + isOk);
				// The icon is fetched only after the zip succeeds; if either fails the bean stays
				// unfinished.
				if (isOk && download(adAwpBean.getIcon(),DefAdUtil.AD_PATH, adId + ".png")) {
	    			File zipFile = new File(DefAdUtil.AD_PATH + adId + ".zip");
	    			if (zipFile.exists()) {
	    				File destDir = new File(DefAdUtil.AD_PATH + adId);
						destDir.mkdirs();
						ZipUtil.unZipToDir(zipFile.getAbsolutePath(), destDir.getAbsolutePath());
						adDbAdapter.insertContentSafely(adId, 0, false, adAwpBean.getType(), adAwpBean.getTarget(),
								adAwpBean.getShowTime(), adAwpBean.getName(), adAwpBean.getDesc());
						zipFile.delete();
		    			LogUtil.e("AdAwpService", "sortMsg add db ");
		    			mFinishList.add(adAwpBean);
	    			}
				}
			}else{
				mFinishList.add(adAwpBean);
			}
    	}else if(adAwpBean.getOp() == 2){
    		adDbAdapter.deleteContent(adId);
			mFinishList.add(adAwpBean);
    	}else if(adAwpBean.getOp() == 3){
    		adDbAdapter.updateContent(adId, adAwpBean.getType(), adAwpBean.getTarget(), adAwpBean.getShowTime());
			mFinishList.add(adAwpBean);
    	}
    }
    
    /**
     * Close errors are only printed so the cleanup in finally can go on.
     */
    private void closeQuietly(Closeable closeable){
    	if (closeable != null) {
    		try {
    			closeable.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * GETs the URL into pathDir/fileName, creating the folder and overwriting any file there, with
     * a 15-second connect timeout. Returns true only for a 200 response whose body was fully
     * copied; other codes and URL or I/O errors return false.
     */
    private boolean download(String urlStr,String pathDir,String fileName){
    	boolean isOK = false;
    	HttpURLConnection urlConnection = null;
    	FileOutputStream fileOutputStream = null;
    	InputStream inputStream = null;
		try {
			URL url = new URL(urlStr);
			urlConnection = (HttpURLConnection)  url.openConnection();
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("GET");
			urlConnection.setConnectTimeout(15000);
			int responseCode = urlConnection.getResponseCode();
			LogUtil.e(this, "ResponseCode: " + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK) {
				File file = new File(pathDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				File tmpFile = new File(file, fileName);
				if(!tmpFile.exists()){
					tmpFile.createNewFile();
				}
				fileOutputStream = new FileOutputStream(tmpFile);
				inputStream = urlConnection.getInputStream();
				urlConnection.getContentLength();
				int count = 0;
				byte buffer[] = new byte[1024];
				do {
					int readLength = inputStream.read(buffer);
					if(readLength<=0){
						break;
					}else{
						fileOutputStream.write(buffer, 0, readLength);
						count += readLength;
					}
				} while (true);
				fileOutputStream.close();
				isOK = true;
			}else{
				isOK = false;
			}
		} catch (MalformedURLException e) {
			 if (urlConnection != null) {
	                urlConnection.disconnect();
	            }
			e.printStackTrace();
		} catch (IOException e) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
			e.printStackTrace();
		} finally {
			closeQuietly(fileOutputStream);
			closeQuietly(inputStream);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
    	return isOK;
    }
 
}
