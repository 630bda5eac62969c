/*
 * Downloads one wallpaper's preview image as a task for a single download worker thread and
 * reports back through a Handler.
 */
package com.telrara.livewallpaper.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telrara.http.Request;
import com.telrara.livewallpaper.DetailFragment;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.HttpUtil;
import com.telrara.livewallpaper.utils.NetUtil;

import java.io.File;

public class DownloadPreviewThread implements SingleDownloadThread.Task{
	private Context mContext;
	private WallpaperBean mBean;
	private Handler mHandler;	
	private String mDir;
	private int mPosition;
	
	public DownloadPreviewThread(Context context, int position, 
			WallpaperBean bean, String dir, Handler handler) {
		super();
		this.mContext = context;
		this.mPosition = position;
		this.mBean = bean;
		this.mDir = dir;
		this.mHandler = handler;
	}

	/**
	 * Fetches only when the network is up, then saves the bytes in mDir under the bean id,
	 * creating the directory first, and sends DOWNLOAD_PREVIEW_FINISH with the list position in
	 * arg1. No network, a null body or an empty body sends no message at all.
	 */
	private void download() {
		byte[] bytes = null;
		if (NetUtil.isNetworkAvailable(mContext)) {
    		bytes = HttpUtil.getInstance().httpClientByte(mContext, Request.Method.GET, mBean.getPreview());
		}
		if (bytes != null && bytes.length > 0) {
			File file = new File(mDir);
			if (!file.exists()) {
				file.mkdirs();
			}
	    	FileUtil.saveFileFromByte(bytes, mDir, mBean.getId());
	    	Message msg = Message.obtain();
	    	msg.what = DetailFragment.DOWNLOAD_PREVIEW_FINISH;
	    	msg.arg1 = mPosition;
	    	mHandler.sendMessage(msg);
		}
	}

	@Override
	public void run() {
		download();
	}
	
}
