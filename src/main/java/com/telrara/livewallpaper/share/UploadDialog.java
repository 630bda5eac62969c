/*
 * Runs a wallpaper upload inside a frameless dialog fragment. A static launch call packs the
 * wallpaper fields into the arguments bundle and adds the fragment. onCreate reads those fields
 * back, prepares the upload folder and starts a QiUploadWallpaperTask before any view exists. The
 * task reports progress and its outcome through MyUploadWallpaperListener, which updates the
 * progress bar, records the result in the local database, user counters and analytics, then closes
 * the dialog and forwards the outcome to the caller's OnUploadListener. The cancel button and
 * onDestroyView both stop the task through cancelUpload, and dismissal reports onUploadClosed to a
 * non-null listener.
 */
package com.telrara.livewallpaper.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.telrara.dialog.CommonProgressDialog;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.FloatApplication;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.Uploadbean;
import com.telrara.livewallpaper.data.user.UserBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.db.WallpaperExpandDbAdapter;
import com.telrara.livewallpaper.share.task.QiUploadWallpaperTask;
import com.telrara.livewallpaper.share.task.UploadWallpaperTask;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class UploadDialog extends DialogFragment {
    private static final String TAG = "UploadDialog";
    
    /**
     * Running upload task; set by upload and reset to null by cancelUpload.
     */
    private QiUploadWallpaperTask mUploadWallpaperTask;
    private ProgressBar mProgressBar;
    private Button mCancelBtn;

    private FragmentActivity mActivity;
    private String mId;
    private String mName;
    private boolean mIsPublic;
    private boolean mIsTop;
    
    private String mDesc;
    
    private MyWallpaperDbAdapter mWallpaperDb;

    /**
     * Overload without tags: the "tag" key is never put, so mTag stays null after initData. The
     * listener is set on the instance rather than in the bundle. Committing with state loss
     * allowed means launching after the activity has saved its state does not throw.
     */
    public static void launch(FragmentActivity activity, String id, String name, boolean isPublic, boolean isTop,
            String desc, String session,String userToken , OnUploadListener onUploadListener, boolean isShowProgress) {
        FragmentTransaction ft= activity.getSupportFragmentManager().beginTransaction();
        UploadDialog uploadDialog = new UploadDialog();
        Bundle data = new Bundle();
        data.putString("WallpaperId", id);
        data.putString("WallpaperName", name);
        data.putBoolean("isTop", isTop);
        data.putBoolean("IsPublic", isPublic);
        data.putString("Desc", desc);
        data.putString("Session", session);
        data.putString("userToken", userToken);
        data.putBoolean("isShowProgress", isShowProgress);
        uploadDialog.setArguments(data);
        uploadDialog.setOnUploadListener(onUploadListener);
        ft.add(uploadDialog, "UploadDialog");
        ft.commitAllowingStateLoss();
    }
    
    private UploadDialog.OnUploadListener mOnUploadListener;
    
    private String mSession;
    private String mUserToken;
    
    public void setOnUploadListener(UploadDialog.OnUploadListener onUploadListener){
        this.mOnUploadListener = onUploadListener;
    }

	private boolean mIsShowProgress;

	/**
	 * Indeterminate loading dialog shown instead of the in-layout progress view when progress
	 * display is off; null when progress display is on.
	 */
	private CommonProgressDialog downPrg;

	/**
	 * Start of the upload in milliseconds, set by upload and read by getUploadUseTime.
	 */
	private long mUploadStart = 0;

	private long mUploadUseTime = 0;

	private ArrayList<String> mTag;

	/**
	 * Same as the other launch, plus the tag list stored as a Serializable under "tag", which
	 * initData casts back to ArrayList.
	 */
	public static void launch(FragmentActivity activity, String id, String name, boolean isPublic, boolean isTop,
            String desc, String session,String userToken , OnUploadListener onUploadListener, boolean isShowProgress , ArrayList<String> tag) {
        FragmentTransaction ft= activity.getSupportFragmentManager().beginTransaction();
        UploadDialog uploadDialog = new UploadDialog();
        Bundle data = new Bundle();
        data.putString("WallpaperId", id);
        data.putString("WallpaperName", name);
        data.putBoolean("isTop", isTop);
        data.putBoolean("IsPublic", isPublic);
        data.putString("Desc", desc);
        data.putString("Session", session);
        data.putSerializable("tag", tag);
        data.putString("userToken", userToken);
        data.putBoolean("isShowProgress", isShowProgress);
        uploadDialog.setArguments(data);
        uploadDialog.setOnUploadListener(onUploadListener);
        ft.add(uploadDialog, "UploadDialog");
        ft.commitAllowingStateLoss();
    }
    
    /**
     * Order matters here: initData must fill the fields before upload hands them to the task. The
     * upload starts here, before onCreateView, so the listener must cope with mProgressBar still
     * being null.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(this, "onCreate");
        mActivity = getActivity();
        setStyle(STYLE_NO_FRAME, R.style.shareActivity);
		initDb();
		initData();
		initUploadFolder();
		upload();

		IxdetroAnalysis.eventPage(getActivity(), "UploadDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.i(this, "onCreateDialog");
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_upload_dialog, container, false);
        initViews(view);
        // Together with the key listener in initViews, this keeps the dialog open until the cancel
        // button or an upload result closes it.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onStop() {
        LogUtil.i(this, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        LogUtil.i(this, "onDestroyView");
        // Stops the task when the view is torn down so it no longer reports into views that are
        // gone.
        cancelUpload();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.i(this, "onDetach");
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtil.i(this, "onDismiss");
        // Reached from each closing path, because success, failure and the cancel button all go
        // through close.
        if (mOnUploadListener != null) {
            mOnUploadListener.onUploadClosed();
        }
        super.onDismiss(dialog);
    }

    /**
     * Routed to the state-loss variant so closing after the activity has saved its state does not
     * throw.
     */
    @Override
    public void dismiss() {
        LogUtil.i(this, "dismiss");
        super.dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        LogUtil.i(this, "dismissAllowingStateLoss");
        super.dismissAllowingStateLoss();
    }

    private void initDb() {
        mWallpaperDb = new MyWallpaperDbAdapter(mActivity);
    }

    private void initData() {
        Bundle data = getArguments();
        if (data != null) {
            mId  = data.getString("WallpaperId");
            mName  = data.getString("WallpaperName");
            mIsPublic  = data.getBoolean("IsPublic");
            mDesc  = data.getString("Desc");
            mSession = data.getString("Session");
            mUserToken = data.getString("userToken");
            mIsTop = data.getBoolean("isTop");
            mIsShowProgress = data.getBoolean("isShowProgress");
            mTag = (ArrayList<String>) data.getSerializable("tag");
        }
        LogUtil.i(this, "init", "mId = " + mId + ", mName = " + mName);
    }
    
    /**
     * Runs before upload in onCreate, so the folder has been created and passed to
     * FileUtil.deleteFile before the task starts.
     */
    private void initUploadFolder() {
        LogUtil.i(this, "initUploadFolder");
        File uploadFolder = new File(Const.DIR.UPLOAD);
        if (!uploadFolder.exists()) {
            LogUtil.i(this, "initUploadFolder", "uploadFolder not exists");
            uploadFolder.mkdirs();
        } else {
            LogUtil.i(this, "initUploadFolder", "uploadFolder exists");
        }
        FileUtil.deleteFile(uploadFolder.getAbsolutePath());
    }

    private void initViews(View view) {
        mProgressBar = (ProgressBar)view.findViewById(R.id.progressBar); 
        mCancelBtn = (Button)view.findViewById(R.id.cancelBtn);
        mCancelBtn.setOnClickListener(new MyOnClickListener());
        //屏蔽掉back操作
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {  
          // Returning true consumes Back and Menu, so neither key can close the dialog or
          // interrupt the upload.
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
                if (keyCode == KeyEvent.KEYCODE_BACK) {   
                	return true;
                }   
                if (keyCode == KeyEvent.KEYCODE_MENU) {  
                	return true;
                }
                return false;  
          }  
        });
        
        // hide the progress view and prepare an indeterminate loading dialog instead
        if (!mIsShowProgress) {
        	view.findViewById(R.id.update_dialog).setVisibility(View.GONE);
            downPrg = new CommonProgressDialog(view.getContext(), null,
            		view.getContext().getString(R.string.loading_wait));
            downPrg.showTelraraProgress();
            downPrg.setIndeterminate(true);
            // Neither back nor an outside touch cancels it, so only close removes it.
            downPrg.setCancelable(false);
            downPrg.setCanceledOnTouchOutside(false);
        }
    }
    
    /**
     * Converts elapsed milliseconds to whole seconds by integer division and maps them to an
     * analytics bucket whose upper bounds are inclusive; the value is also kept in mUploadUseTime.
     * Example: 45000 ms gives 45, which falls in "30-60s". 10999 ms gives 10, which is still
     * "0-10s". Anything over 240 s gives ">240s".
     */
    private String getUploadUseTime() {
    	mUploadUseTime = (System.currentTimeMillis() - mUploadStart) / 1000;
    	
    	String retTime = "";
    	if (mUploadUseTime <= 10) {
    		retTime = "0-10s";
    	} else if (mUploadUseTime > 10 && mUploadUseTime <= 20) {
    		retTime = "10-20s";
    	} else if (mUploadUseTime > 20 && mUploadUseTime <= 30) {
    		retTime = "20-30s";
    	} else if (mUploadUseTime > 30 && mUploadUseTime <= 60) {
    		retTime = "30-60s";
    	} else if (mUploadUseTime > 60 && mUploadUseTime <= 120) {
    		retTime = "60-120s";
    	} else if (mUploadUseTime > 120 && mUploadUseTime <= 240) {
    		retTime = "120-240s";
    	} else {
    		retTime = ">240s";
    	}
    	return retTime;
    }

    /**
     * Receives the task's callbacks and reads the fragment's fields as they stand when each
     * callback arrives.
     */
    class MyUploadWallpaperListener implements UploadWallpaperTask.OnUploadListener {

        @Override
        public void onProgressChanged(int progress) {
            LogUtil.i(this, "onProgressChanged", "progress = " + progress);
            // Null until onCreateView inflates the layout, since the upload already starts in
            // onCreate.
            if (mProgressBar != null) {
                mProgressBar.setProgress(progress);
            }
        }

        @Override
        public void onUploadSucceed(Uploadbean uploadbean) {
            LogUtil.i(this, "onUploadSucceed");
			// When the server returns an id different from the local one, the server id is
			// recorded against the local id under "diy_upload_id". Requires mId to be non-null.
			if (!mId.equals(uploadbean.id)) {
				new WallpaperExpandDbAdapter(mActivity)
						.insertContentSafely(mId, "diy_upload_id", uploadbean.id, -1);
				LogUtil.e(this, "onUploadSucceed", "mId = " + mId + ", id = " + uploadbean.id);
            }
			ToastS.makeText(mActivity, uploadbean.msg, 5000);
            
            // The dialog is closed before the caller's onUploadSucceed runs.
            close();
            
            if (mOnUploadListener != null) {
                mOnUploadListener.onUploadSucceed(uploadbean);
            }

            UserBean user = FloatApplication.getInstance().getUser_2();
            // Stores the current user's count from UserUtils.getNDiys plus one; getUser_2 must
            // return a non-null user here.
            UserUtils.setNDiys(mActivity, user.id, UserUtils.getNDiys(mActivity, user) + 1);
            
            // Logs the success with the elapsed-time bucket.
            String useTime = getUploadUseTime();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("upload", "scceed");
            map.put("usetime", useTime);
            MobclickAgent.onEvent(mActivity, "event_upload", map);
        }

        @Override
        public void onUploadFailed() {
            LogUtil.e("onUploadFailed()", "onUploadFailed------------");
			// Tells the user the upload failed and the wallpaper was saved to the My Wallpaper
			// library.
			ToastS.makeText(mActivity, "上传失败, 已保存到我的壁纸库", 5000);
            // close is only called while the fragment still has a dialog.
            if (getDialog() != null) {
                close();
            }

			if (mOnUploadListener != null) {
				mOnUploadListener.onUploadFailed();
			}
        }
    }

    /**
     * Dismisses the fragment's dialog, which leads to onDismiss and the caller's onUploadClosed.
     * It also dismisses the separate loading dialog, which the fragment's dismissal does not
     * remove.
     */
    public void close() {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
       
        if (downPrg != null) {
        	downPrg.dismiss();
        } 
    }

    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.cancelBtn:
                // Records the cancel with its elapsed-time bucket before the task is stopped.
                String useTime = getUploadUseTime();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("upload", "cancel");
                map.put("canceltime", useTime);
                MobclickAgent.onEvent(mActivity, "event_upload", map);
                cancelUpload();
                close();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Nulling the field makes a later call, such as onDestroyView after the cancel button, do
     * nothing.
     */
    private void cancelUpload() {
        LogUtil.i(this, "cancelUpload");
        if (mUploadWallpaperTask != null) {
        	mUploadWallpaperTask.cancelTask();
            mUploadWallpaperTask = null;
        }
    }

    /**
     * Uploads the image at Const.SHARE.SCREEN_SHOT_PATH with the metadata read by initData. The
     * start time is taken first, so getUploadUseTime measures from here.
     */
    private void upload() {
        LogUtil.e(this, "upload", "mId = " + mId);
        mUploadStart = System.currentTimeMillis();
        String imgPath = Const.SHARE.SCREEN_SHOT_PATH;

        mUploadWallpaperTask = new QiUploadWallpaperTask(mActivity, mId, mName, imgPath, mIsPublic, mIsTop, mDesc, mSession, mUserToken , mTag);
        mUploadWallpaperTask.setOnUploadListener(new MyUploadWallpaperListener());
        mUploadWallpaperTask.execute();
        MobclickAgent.onEvent(mActivity, "event_upload");
        IxdetroAnalysis.event("upload", "diy", "UploadDialog");
    }

    /**
     * Caller callbacks: onUploadSucceed or onUploadFailed reports the outcome, and onUploadClosed
     * reports that the dialog was dismissed.
     */
    public interface OnUploadListener {
        public void onUploadSucceed(Uploadbean uploadbean);
        public void onUploadFailed();
        public void onUploadClosed();
    }
}
