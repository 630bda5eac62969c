/*
 * Builds a fresh DIY wallpaper folder from a template while a non-cancelable progress dialog is
 * shown. doInBackground deletes the whole Const.DIR.DIY_EDITING folder and creates a new folder
 * named by a random id plus ".zip". It then copies the template into that folder and encodes each
 * chosen photo as a numbered bg file. onPostExecute dismisses the dialog and passes the success
 * flag and the new folder path to the listener.
 */
package com.telrara.diy.album;

import android.content.Context;

import com.ixdetro.util.CrashlyticsUtil;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.AwpNative;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.EngineUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.tasknew.AsyncThread;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CreateTemplateTask extends AsyncThread<Void, Integer, Void> {
	private CommonProgressDialog mProgressDialog;
	private String mTemplatePath;
	private String mTargetPath;
	private LinkedHashMap<String, String> mPhotoBgList;
	private Context mContext;
	private CreateListener mListener;
	/**
	 * Starts true and is set false only by a failed template copy.
	 */
	private boolean mSuccess = true;
	static {
		// Loads the native libraries once, when the class is first initialized, before any task
		// runs.
		AwpNative.loadLibraries();
	}

	public CreateTemplateTask(Context context, String templatePath,LinkedHashMap<String, String> photoBgList, CreateListener listener) {
		mContext = context;
		mTemplatePath = templatePath;
		mPhotoBgList = photoBgList;
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new CommonProgressDialog(mContext, null,
				mContext.getString(R.string.loading_wait));
		mProgressDialog.showTelraraProgress();
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);

	}

	@Override
	protected Void doInBackground(Void... params) {
		// Wiping the editing folder removes any earlier DIY wallpaper, its logo included, so only
		// the new one remains there.
		File editFolder = new File(Const.DIR.DIY_EDITING);//回收
		if(editFolder.exists()){
			FileUtil.deleteFolder(editFolder.getAbsolutePath());
		}
		String wallpaperId = createDiyWallpaper();
		mTargetPath = Const.DIR.DIY_EDITING + File.separator + wallpaperId + ".zip";
		copyTemplate(mTemplatePath, mTargetPath);
		replaceBg(mPhotoBgList, mTargetPath);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mListener != null) {
			// The path is the folder made in doInBackground, and it is reported even when mSuccess
			// is false.
			mListener.onCreateTempalteFinish(mSuccess, mTargetPath);
		}
	}

	public interface CreateListener {
		public void onCreateTempalteFinish(boolean isSuccess,
				String wallPaperPath);
	}
	/**
	 * Comment:生成自定义壁纸目录
	 */
	public String createDiyWallpaper(){
		// A random UUID without dashes gives a 32-character hex id; the folder is that id plus
		// ".zip", a directory rather than an archive.
		String id = UUID.randomUUID().toString().replaceAll("-","");
		String folderPath = Const.DIR.DIY_EDITING + File.separator + id +".zip";
		File folder = new File(folderPath);
		if(!folder.exists()){
			folder.mkdirs();
		}
		return id;
	}

	/**
	 * Comment: 复制模板文件到自定义壁纸目录
	 */
	public void copyTemplate(String fromPath, String destPath){
		try {
			FileUtil.copyDirectiory(fromPath, destPath);
		} catch (Exception e) {
			// A failed copy is logged and marks the task as failed; replaceBg still runs on whatever was copied.
			mSuccess = false;
			CrashlyticsUtil.logException(e);
			e.printStackTrace();
		}
	}
	/**
	 * Comment: 找到子类的bg文件，替换
	 */
	public void replaceBg(LinkedHashMap<String, String> photoBgList, String destPath){
		// Files are numbered from 1 in the map's insertion order; for example, two entries give
		// bg1.bg and bg2.bg. Only the map values, the photo paths, are used.
		int count = 0;
		Set<Map.Entry<String, String>> set = photoBgList.entrySet();
		for(Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			String path = entry.getValue();
			String targetBgPath = destPath + File.separator + "bg" + (++count) +".bg";
			File targetFile = new File(targetBgPath);
			EngineUtil.encodeImgFile(new File(path), targetFile, destPath);
		}
	}
}
