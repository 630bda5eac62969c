/*
 * Manages a single shared dialog for downloading one font. init builds and shows an AlertDialog,
 * fills in the name, size and preview, and chooses the download button or the progress area from
 * the font's stored download_state. Clicks start or resume the download through the given
 * FontDownloadManager, or close the dialog. notifyProgress updates the bar only for the font named
 * in the latest init. All state sits in the lazily created singleton, so each init replaces the
 * views, name, URL and manager of the one before.
 */
package com.telrara.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.db.FontDbAdapter;
import com.telrara.livewallpaper.preview.ConfigActivity;
import com.telrara.livewallpaper.services.FontDownloadManager;
import com.telrara.livewallpaper.utils.LogUtil;

public class DownloadFontDialog {
	private static final String TAG = "DownloadFontDialog";
	private TextView fontName;
	private TextView fontSize;
	private ImageView previewImg;
	private RelativeLayout downloadLayout;
	private Button downloadBtn;
	private FrameLayout progressLayout;
	private ProgressBar progressBar;
	private TextView continueTv;
	private ImageView wrongImg;
	private AlertDialog ad; 
	private int lastProgress;
	private String mName;
	private String url;
	/**
	 * Created on first getInstance call under a class lock, checked again inside the lock so only
	 * one instance is built.
	 */
	private static DownloadFontDialog instance = null;
	private FontDownloadManager manager;
	/**
	 * Lowest value notifyProgress and startDownload put on the bar; a reported progress of 2 is
	 * shown as 5.
	 */
	private static final int DEFAULT_PROGRESS = 5;
	
	public static DownloadFontDialog getInstance() {
		if(instance == null){
			synchronized (DownloadFontDialog.class) {
				if(instance == null){
					instance = new DownloadFontDialog();
				}
			}
		}
		return instance;
	}
	private DownloadFontDialog() {
	}
	/**
	 * When the stored state is DOWNLOADING, context is cast to ConfigActivity, so it must be one.
	 * The methods that use views or mName rely on this having run.
	 */
	public void init(Context context,String name,String fontUrl,float fontSzie,FontDownloadManager manager,String bThumbUrl){
		this.mName = name;
		this.url = fontUrl;
		this.manager = manager;
    	ad = new AlertDialog.Builder(context).create();
    	// The dialog is shown before its window content is set, so the custom layout replaces the
    	// alert's own content; the findViewById lookups only work after that.
    	ad.show();
    	Window window = ad.getWindow();
    	window.setContentView(R.layout.font_download_dialog);
    	fontName = (TextView) window.findViewById(R.id.fontName);
    	fontSize = (TextView) window.findViewById(R.id.fontSize);
    	previewImg = (ImageView) window.findViewById(R.id.previewImg);
    	GlideUtil.loadImage(context, bThumbUrl, previewImg);
    	downloadLayout = (RelativeLayout) window.findViewById(R.id.downloadLayout);
    	downloadBtn = (Button) window.findViewById(R.id.downloadBtn);
    	progressLayout = (FrameLayout) window.findViewById(R.id.progressLayout);
    	progressBar = (ProgressBar)window.findViewById(com.google.android.gms.R.id.progressBar);
    	continueTv = (TextView) window.findViewById(R.id.continueTv);
		wrongImg = (ImageView) window.findViewById(R.id.wrongImg);
    	//1.先设置字库详情
		fontName.setText(name);
		// Size is the float followed by "M", so 2.5 shows as "2.5M".
		fontSize.setText(fontSzie+"M");
		
		FontDbAdapter fontDb = new FontDbAdapter(context);
		Cursor c = fontDb.getContent(name);
		
		// A null or empty cursor leaves the button and progress views as the layout defines them.
		if (c != null && c.getCount() > 0) {
			int download_state = c.getInt(c
					.getColumnIndex("download_state"));
			// UNDOWNLOAD shows the button, DOWNLOADING shows progress, DOWNLOADED changes nothing,
			// and any other state shows the button.
			if(download_state == FontDbAdapter.UNDOWNLOAD){
				
				progressLayout.setVisibility(View.GONE);
				downloadBtn.setVisibility(View.VISIBLE);
				
			}else if(download_state == FontDbAdapter.DOWNLOADING){
				
				progressLayout.setVisibility(View.VISIBLE);
				downloadBtn.setVisibility(View.GONE);
				ConfigActivity mActivity = (ConfigActivity)context;
				// Uses the activity's in-memory progress when it is tracking this same font,
				// otherwise the stored progress column.
				if (mActivity.currFontName != null && mActivity.currFontName.equals(name)) {
					lastProgress = mActivity.currFontProgress;
				} else {
					lastProgress = c.getInt(c.getColumnIndex("progress"));
				}
				progressBar.setProgress(lastProgress);
				// The continue link appears only when the manager has no task for this font,
				// meaning the download is recorded as running but nothing is running it.
				if (!manager.hasTask(name)) {
					continueTv.setVisibility(View.VISIBLE);
				} else {
					continueTv.setVisibility(View.GONE);
				}
				
			}else if(download_state != FontDbAdapter.DOWNLOADED){
				progressLayout.setVisibility(View.GONE);
				downloadBtn.setVisibility(View.VISIBLE);
			}
		}
		if (c != null) {
			c.close();
		}
		// One listener class serves all three views and dispatches on the view id.
		downloadBtn.setOnClickListener(new MyOnClickListener());
		wrongImg.setOnClickListener(new MyOnClickListener());
		continueTv.setOnClickListener(new MyOnClickListener());
		setCancelable(true);
	}
	class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Continue resumes with isNewAdd false, while the download button passes true to
			// manager.addTask.
			case R.id.continueTv:
				//download
				startDownload(mName,url,false);
				break;
			case R.id.downloadBtn:
				startDownload(mName,url,true);
				break;
			case R.id.wrongImg:
				dismiss(mName);
			}
		}
		
	}
	/**
	 * Progress for any other font name is ignored. The first matching report swaps the button for
	 * the progress area. For example, 3 shows as 5 and 40 shows as 40.
	 */
	public void notifyProgress(String name,int progress){
		LogUtil.i(this, "notifyProgress", "name = " + name
				+ ", mName = " + mName);
		if(mName != null && mName.equals(name)){
			if (progressLayout.getVisibility() == View.GONE) {
				progressLayout.setVisibility(View.VISIBLE);
				downloadBtn.setVisibility(View.GONE);
			}
			if (progress < DEFAULT_PROGRESS) {
				progressBar.setProgress(DEFAULT_PROGRESS);
			} else {
				progressBar.setProgress(progress);
			}
		}
	}
	/**
	 * A null or empty URL shows the op_failed toast and returns without contacting the manager.
	 * Otherwise the progress area shows at max(lastProgress, 5) before the task is queued.
	 */
	private void startDownload(String fontName,String fontUrl,boolean isNewAdd){
		if (TextUtils.isEmpty(fontUrl)) {
			// toast
			if (progressLayout != null) {
				ToastUtil.showGeneralToast(progressLayout
						.getContext(), R.string.op_failed);
			}
			LogUtil.w(this, "fonturl = " + fontUrl);
			return;
		}
		progressLayout.setVisibility(View.VISIBLE);
		downloadBtn.setVisibility(View.GONE);
		continueTv.setVisibility(View.GONE);
		
		if (lastProgress < DEFAULT_PROGRESS) {
			progressBar.setProgress(DEFAULT_PROGRESS);
		} else {
			progressBar.setProgress(lastProgress);
		}
		manager.addTask(fontName, fontUrl,isNewAdd);
	}
	/**
	 * Applies only to the current dialog: a call before init is dropped, and each later init makes
	 * a new dialog that needs the listener again.
	 */
	public void setOnKeyListener(DialogInterface.OnKeyListener l){
		if (ad != null) {
			ad.setOnKeyListener(l);
		}
	}
	/**
	 * Closes the dialog only for the font it was opened for; mName is read here, so init must have
	 * run first.
	 */
	public void dismiss(String name) {
		if (mName.equals(name)) {
			if (ad != null) {
				ad.dismiss();
			}
		}
	}
	public void setCancelable(boolean cancelable){
		if(ad != null){
			ad.setCancelable(cancelable);
		}
	}
	/**
	 * Reports false until init has created a dialog.
	 */
	public boolean isShowing(){
		return ad != null ? ad.isShowing() : false;
	}
}
