/*
 * Shows one shared wallpaper, chosen by the "Id" argument, and lets the user download, look at or
 * open it. On creation it registers as a download listener and starts a CheckNeedUploadTask. Its
 * callbacks either deliver a ShareWallpaperBean, which fills the preview and sets the buttons, or
 * switch to the hint layout on failure or when needUpload is true. The button state depends on two
 * checks: whether the wallpaper database holds the id, or the expand database maps the bean's id
 * under "diy_upload_id". Progress and completion reach the fragment through DownloadListener
 * callbacks. Each navigation away pops this fragment off the back stack before the next screen is
 * launched.
 */
package com.telrara.livewallpaper.share;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.glide.GlideUtil;
import com.telrara.diy.album.PhotoChoseActivity;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.DownloadListener;
import com.telrara.livewallpaper.HomeContentFragment;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.db.WallpaperExpandDbAdapter;
import com.telrara.livewallpaper.services.DownloadCommonUtils;
import com.telrara.livewallpaper.share.task.CheckNeedUploadTask;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;

import java.io.File;

public class ShareDownloadFragment extends AwpFragment implements AwpHomeActivity.OnKeyListener,View.OnClickListener,
															CheckNeedUploadTask.OnCheckNeedUploadListener,DownloadListener{
	private static final String TAG = "ShareDownloadFragment";

	/**
	 * Cast from getActivity() in onCreate, so the host must be an AwpHomeActivity; it supplies the
	 * databases and the listener registration.
	 */
	private AwpHomeActivity mActivity;
	
	// views
	private RelativeLayout mDownloadLayout;
	private ImageView mPreImg;
	private ImageView mBackImg;
	private TextView mTopTv;
	
	private Button mDownloadBtn;
	private Button mLookBtn;
	private Button mOpenBtn;
	private FrameLayout mProgressLayout;
	private ProgressBar mProgressbar;
	
	/**
	 * Null until onResponseData delivers a bean; setBtnState and refreshView check for that, while
	 * download() expects it to be set.
	 */
	private ShareWallpaperBean mShareWallpaperBean;
	private RelativeLayout mHintLayout;
	private ImageView mHintDiyImg;
	private ImageView mHintLookImg;
	
	/**
	 * Kept so onDestroy can cancel a running check; it is cleared after cancelling.
	 */
	private CheckNeedUploadTask mCheckNeedUploadTask;
	
	/**
	 * From the launch arguments; used for the wallpaper-database check and as the id handed to
	 * DownloadCommonUtils.
	 */
	private String mId;
	
	private WallpaperExpandDbAdapter mWeDb;
	
	/**
	 * Replaces the home_content container with a new instance tagged TAG and adds it to the back
	 * stack, which is what back() later pops.
	 */
	public static void launch(AwpHomeActivity activity,String id){
		FragmentTransaction ft=activity.getSupportFragmentManager().beginTransaction();
		ShareDownloadFragment frag=new ShareDownloadFragment();
		Bundle bundle = new Bundle();
		bundle.putString("Id", id);
		frag.setArguments(bundle);
		ft.replace(R.id.home_content,frag,TAG);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(this, "onCreate");
		// The order matters: initDb and requestData need mActivity, and requestData needs mId from
		// initData.
		mActivity = (AwpHomeActivity)getActivity();
		// Registered here and removed in onDestroy, so download events can arrive before
		// onCreateView has built the views.
		mActivity.addDownloadListener(this);
		initDb();
		initParams();
		initData();
		requestData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.i(this, "onActivityCreated");
		mActivity.sm.setTouchModeAbove(2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i(this, "onCreateView");
		View v=inflater.inflate(R.layout.share_download, container,false);
		
		// initViews ends with setBtnState, which reads mId and both databases, so onCreate must
		// have run first.
		initViews(v);
		
		return v; 
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(this, "onResume");
		mActivity.setCurrentFragment(7);
		// Added here and removed in onPause, so key callbacks are registered only while the
		// fragment is resumed.
		mActivity.addKeyListener(this);
	}

	@Override
	public void onPause() {
		LogUtil.i(this, "onPause", "onPause");
		super.onPause();
		mActivity.removeKeyListener(this);
	}

	@Override
	public void onStop() {
		LogUtil.i(this, "onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		LogUtil.i(this, "onDestroy");
		// Undoes the onCreate listener registration and cancels the pending check task, if any.
		mActivity.removeDownloadListener(this);
		cancelCheckNeedUploadTask();
		super.onDestroy();
	}
	
	private void initDb(){
	    mWeDb = new WallpaperExpandDbAdapter(mActivity);
	}
	
	private void initParams(){
		getResources().getDimensionPixelSize(R.dimen.image_share_download_size);
	}
	
	private void initData() {
		// Requires the arguments bundle set by launch(); mId is null if "Id" was not supplied.
		mId = getArguments().getString("Id");
	}

	private void requestData(){
		mCheckNeedUploadTask = new CheckNeedUploadTask(mActivity, mId);
		mCheckNeedUploadTask.setOnCheckNeedUploadListener(this);
		mCheckNeedUploadTask.execute();
	}
	
	private void cancelCheckNeedUploadTask() {
		if (mCheckNeedUploadTask != null) {
			mCheckNeedUploadTask.cancelTask();
			mCheckNeedUploadTask = null;
		}
	}
	
	private void initViews(View v){
		mDownloadLayout = (RelativeLayout)v.findViewById(R.id.downloadLayout);
		mPreImg = (ImageView)v.findViewById(R.id.preImg);
		mBackImg = (ImageView)v.findViewById(R.id.backImg);
		mTopTv = (TextView)v.findViewById(R.id.topTv);
		
		mDownloadBtn = (Button)v.findViewById(R.id.downloadBtn);
		mLookBtn = (Button)v.findViewById(R.id.lookBtn);
		mOpenBtn = (Button)v.findViewById(R.id.openBtn);
		mProgressLayout = (FrameLayout)v.findViewById(R.id.progressLayout);
		
		mProgressbar = (ProgressBar)v.findViewById(R.id.progressBar);
		
		mHintLayout = (RelativeLayout)v.findViewById(R.id.hintLayout);
		mHintDiyImg = (ImageView)v.findViewById(R.id.hint_diy);
		mHintLookImg = (ImageView)v.findViewById(R.id.hint_look);
		
		mBackImg.setOnClickListener(this);
		mDownloadBtn.setOnClickListener(this);
		mLookBtn.setOnClickListener(this);
		mOpenBtn.setOnClickListener(this);
		mHintDiyImg.setOnClickListener(this);
		mHintLookImg.setOnClickListener(this);
		
		mProgressLayout.setVisibility(View.GONE);
		setBtnState();
		// Starts with the download layout shown and the hint layout hidden; onResponseFailed and a
		// true needUpload flip this.
		setDownlaodLayoutVisisble(true);
	}
	
	/**
	 * A null image URL or name leaves that view unchanged; Glide shows empty_photo while it loads
	 * the preview.
	 */
	private void refreshView(){
		if(mShareWallpaperBean != null){
			mShareWallpaperBean.getId();
			String imgUrl = mShareWallpaperBean.getImgUrl();
			String name = mShareWallpaperBean.getName();
			if(imgUrl != null){
				GlideUtil.loadImage(mActivity, imgUrl, mPreImg, R.drawable.empty_photo);
			}
			if(name != null){
				mTopTv.setText(name);
			}
		}
	}

	private void setDownlaodLayoutVisisble(boolean visible){
		if(visible){
			mDownloadLayout.setVisibility(View.VISIBLE);
			mHintLayout.setVisibility(View.GONE);
		}else{
			mDownloadLayout.setVisibility(View.GONE);
			mHintLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * There are three outcomes. If the wallpaper is stored under mId or mapped through
	 * diy_upload_id, Download is hidden, Look is shown and Open is enabled. If the bean exists but
	 * is not stored, an enabled Download is shown and Open is disabled. With no bean yet, Download
	 * is shown but disabled, so download() cannot run without data.
	 */
	private void setBtnState(){
		mProgressLayout.setVisibility(View.GONE);
		
		// 当前锁屏壁纸时,点击进入锁屏预览
		if(mActivity.getMyWallpaperDb().hasContent(mId)){
			mDownloadBtn.setVisibility(View.GONE);
			mLookBtn.setVisibility(View.VISIBLE);
			mOpenBtn.setEnabled(true);
		}else{
			// 如果mShareWallpaperBean为空,则禁用掉所有键
			if(mShareWallpaperBean != null){
				// Matches the bean's id against the diy_upload_id column, so a wallpaper kept
				// under a different local id still counts as present.
				boolean hasExist = mWeDb.hasStringContent("diy_upload_id", mShareWallpaperBean.getId());
				if(hasExist){
					mDownloadBtn.setVisibility(View.GONE);
					mLookBtn.setVisibility(View.VISIBLE);
					mOpenBtn.setEnabled(true);
				}else{
					mDownloadBtn.setVisibility(View.VISIBLE);
					mLookBtn.setVisibility(View.GONE);
					mDownloadBtn.setEnabled(true);
					mDownloadBtn.setText(R.string.download);
					mOpenBtn.setEnabled(false);
				}
			}else{
				mDownloadBtn.setVisibility(View.VISIBLE);
				mLookBtn.setVisibility(View.GONE);
				mDownloadBtn.setEnabled(false);
				mDownloadBtn.setText(R.string.download);
				mOpenBtn.setEnabled(false);
			}
		}
	}
	
	/**
	 * Prefers the local id mapped to the bean's id. If bean id "s9" has no mapped row, "s9" itself
	 * is returned. Requires mShareWallpaperBean to be non-null.
	 */
	private String getLockFileId(){
		String id = mWeDb.getIdByStringContent("diy_upload_id", mShareWallpaperBean.getId());
		LogUtil.i(this, "getLockFileId", "-----------> id = " + id);
		if(id == null){
			id = mShareWallpaperBean.getId();
		}
		return id;
	}
	
	@Override
	public void onClick(View v) {
		// Look and Open behave the same: both return home, then preview the wallpaper under
		// getLockFileId(), which still reads this instance's bean after the pop.
		switch (v.getId()) {
		case R.id.progressBar:
			download();
			break;
		case R.id.backImg:
			backToHome();
			break;
		case R.id.lookBtn:
			backToHome();
			AwpPreviewActivity.launch(mActivity, getLockFileId());
			break;
		case R.id.downloadBtn:
			download();
			break;
		case R.id.openBtn:
			backToHome();
			AwpPreviewActivity.launch(mActivity, getLockFileId());
			break;
		case R.id.hint_diy:
			backToDiy();
			break;
		case R.id.hint_look:
			backToHome();
			break;
		default:
			break;
		}
	}
	
	private void backToHome() {
		back();
		HomeContentFragment.launch(mActivity);
	}
	
	private void backToDiy() {
		back();
		PhotoChoseActivity.launch(mActivity);
	}

	/**
	 * Pops synchronously, so this fragment is off the stack before the caller launches the next
	 * screen.
	 */
	private void back() {
		FragmentManager fm = mActivity.getSupportFragmentManager();
		fm.popBackStackImmediate();
		FragmentTransaction ft = fm.beginTransaction();
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * If the id is already in the wallpaper database, only a toast is shown. If LOCAL/<id>.zip
	 * exists, a row is inserted without downloading; for id "42", LOCAL/42.zip is checked.
	 * Otherwise the download is queued and the progress view shown.
	 */
	private void download(){
		String id = mShareWallpaperBean.getId();
		String name = mShareWallpaperBean.getName();
		String imgUrl = mShareWallpaperBean.getImgUrl();
		String zipUrl = mShareWallpaperBean.getZipUrl();
		
		LogUtil.e(this, "downloadBtn", "id = " + id +
									", name = " + name +
									", imgUrl = " + imgUrl +
									", zipUrl = " + zipUrl);
		
		// 判断数据库是否有该LiveId
		boolean hasContent = mActivity.getMyWallpaperDb().hasContent(id);
		if(hasContent){
			ToastS.makeText(mActivity, "壁纸已存在");
		}else{
			// 判断LOCAL目录下的zip文件是否存在
			File localDir = new File(Const.DIR.LOCAL, id + ".zip");
			if(localDir.exists()){
				// 直接入库
				LogUtil.e(this, "downloadBtn", "folder is exists");
				mActivity.getMyWallpaperDb().insertContentSafely(id, name, imgUrl, zipUrl);
			}else{
				// 开始下载
				DownloadCommonUtils.addWallpaper(mActivity, mId, name, imgUrl, zipUrl);
				ToastS.makeText(mActivity, "开始下载");
				// Both buttons stay hidden while progress shows; downloadCompleted brings back
				// Look.
				mProgressLayout.setVisibility(View.VISIBLE);
				mDownloadBtn.setVisibility(View.GONE);
				mLookBtn.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onCheckNeedUploadFinish(boolean needUpload) {
		if(needUpload){
			setDownlaodLayoutVisisble(false);
		}
	}


	@Override
	public void onResponseData(ShareWallpaperBean bean) {
		if(bean != null){
			mShareWallpaperBean = bean;
			setBtnState();
			refreshView();
		}
	}


	@Override
	public void onResponseFailed() {
		setDownlaodLayoutVisisble(false);
	}

	@Override
	public boolean onBackPressed() {
		backToHome();
		return true;
	}

	@Override
	public boolean onMenuPressed() {
		return true;
	}


	@Override
	public String getClassName() {
		return TAG;
	}


	@Override
	public void downloadProgressUpdate(String id, int progress, int downType) {
		if(downType == 0){
			if(mProgressbar != null && mShareWallpaperBean != null && mShareWallpaperBean.getId().equals(id)){
				mProgressbar.setProgress(progress);
			}
		}
	}
	
	@Override
	public void downloadCompleted(String id, int downType) {
		if(downType == 0){
			if(mShareWallpaperBean != null && mShareWallpaperBean.getId().equals(id)){
				ToastS.makeText(mActivity, "下载完成");
				mOpenBtn.setEnabled(true);
				mProgressLayout.setVisibility(View.GONE);
				mDownloadBtn.setVisibility(View.GONE);
				mDownloadBtn.setEnabled(false);
				mLookBtn.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Pause, continue, stop and error events leave the screen unchanged.
	 */
	@Override
	public void downloadPaused(String id, int downType) {
	}


	@Override
	public void downloadContinued(String id, int downType) {
		
	}


	@Override
	public void downloadStoped(String id, int downType) {
	}


	@Override
	public void downloadError(String id, int downType) {
	}


}
