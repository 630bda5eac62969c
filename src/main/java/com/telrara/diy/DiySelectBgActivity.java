/*
 * Screen that lets the user pick background photos for a DIY template and shares events with the
 * fragments it hosts. launch() empties the temp photo directory and passes the template bean in
 * the intent. onCreate() registers a connectivity receiver, reads thumbnail sizes and the
 * template, then shows DiySelectBgFragment. Back presses, activity results, connectivity changes
 * and background add/remove events are passed to listeners kept in four lists. Album and camera
 * picks stop at mMaxPhotoCount, which comes from the template type; camera shots go to a temp file
 * named after mSelectedPhotoIndex, and crops are fixed at 720x1280. The two image fetchers are
 * built on first use and share one cache.
 */
package com.telrara.diy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ixdetro.cropper.CropActivity;
import com.telrara.imagecache.p;
import com.telrara.imagecache.r;
import com.telrara.imagecache.t;
import com.telrara.livewallpaper.data.diy.a_2;
import com.telrara.livewallpaper.data.diy.k;
import com.telrara.livewallpaper.df;
import com.telrara.livewallpaper.dg;
import com.telrara.livewallpaper.o;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.f;
import com.telrara.livewallpaper.utils.h;
import com.telrara.livewallpaper.utils.m;
import com.telrara.livewallpaper.utils.n;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DiySelectBgActivity extends o {

	/*
	 * tag
	 */
	private static final String TAG = "DiySelectBgActivity";

	/*
	 * request code
	 */
	public static final int TAKE_IMAGE_WITH_ALBUM = 1001;
	/**
	 * Each request code maps to one notify method in onActivityResult().
	 */
	public static final int CROP_IMAGE = 1002;
	public static final int TAKE_IMAGE_WITH_CAMERA = 1003;

	/*
	 * image path
	 */
	public static final String TMEP_PHOTO = "temp";
	
	/*
	 * constants
	 */
	private static final int MAX_SINGLE_PHOTO = 1;
	/**
	 * initParams() picks one of these limits from the template type.
	 */
	private static final int MAX_MULTIPLE_PHOTO = 4;
	
	/*
	 * Parameters 
	 */
	public k mTemplateBean; 
	/**
	 * Read from the template bean's c() in initParams().
	 */
	public a_2[] mAttributes;
	public int mTemplateType;
	/**
	 * Stays 0 for template types other than 1 and 2. Then 0 >= 0 holds, so both take methods show
	 * only the limit toast.
	 */
	public int mMaxPhotoCount;
	/**
	 * Selects the camera temp file, for example index 2 gives temp2. It must not change between
	 * taking a photo and reading the result.
	 */
	public int mSelectedPhotoIndex = 0;
	/**
	 * Only read in this class; the take methods compare it with mMaxPhotoCount.
	 */
	public int mSelectedPhotoCount = 0;
	/**
	 * Set from dimension resources in initImageSize(); the thumbnail fetcher uses this size.
	 */
	public int mImageThumbSize;
	public int mImageThumbSpacingSize;
	public int mImageThumbPaddingSize;
	public int mPhotoThumbWidth;
	
	/*
	 * BroadcastReceivers
	 */
	private ConnectReceiver mConnectReceiver;
	
	/*
	 * Listeners
	 */
	private List mKeyListeners = new ArrayList();
	/**
	 * Raw lists; add methods ignore null, but the same listener can be added twice and is then
	 * called twice.
	 */
	private List mConnectListeners = new ArrayList();
	private List mActivityResultListeners = new ArrayList();
	private List mSelectBgListeners = new ArrayList();
	
	/*
	 * ImageFetcher
	 */
	private p mImageCache;
	private Bitmap mEmptyImg;
	public t mStaticImageFetcher;
	public t mImageThumbFetcher;
	
	/*
	 * Photo
	 */
	public List mPhotoBgList = new ArrayList();
	public List mApplyIndexList = new ArrayList();
	public HashMap mApplyPathMap = new HashMap();
	public List mAddAlbumList = new ArrayList();
	
	/*
	 * launch
	 */
	public static void launch(Context context, k bean) {
		// Empties the temp directory first, so photos from an earlier session don't carry over.
		checkTempFile();
		
		Intent intent = new Intent(context, DiySelectBgActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("DiyTemplateBean", bean);
		intent.putExtra("Bundle", bundle);
		context.startActivity(intent);
	}

	/**
	 * Deletes the directory through h.b. The second exists check then recreates it, whether it was
	 * just deleted or never existed.
	 */
	private static void checkTempFile() {
		File tempDir = new File(df.A);
		if (tempDir.exists()) {
			h.b(tempDir.getAbsolutePath());
		}
		
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d(this, "onActivityResult", "requestCode = " + requestCode + ", resultCode = " + resultCode);

		// Cancelled or failed results notify no listener but are still passed to super.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TAKE_IMAGE_WITH_ALBUM:
						LogUtil.d(this, "onActivityResult",
								"GET_ALBUM_IMAGE_RESULT");
						notifyTakeImageWithAlbum(data);
				break;
			case TAKE_IMAGE_WITH_CAMERA:
						notifyTakeImageWithCamera();
				break;
			case CROP_IMAGE:
						LogUtil.d(this, "onActivityResult",
								"CROP_IMAGE_RESULT");
						notifyCropImage();
				break;
			}
		} 
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* (non-Javadoc)
	 * @see com.telrara.livewallpaper.o#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.b(this, "onCreate");
		
		// initImageSize() and initParams() run before the fragment is launched, so the sizes,
		// template and photo limit are already set when it starts.
		setContentView(2130903084);
		registReceiver();
		
		initImageSize();
		initParams();
		
		DiySelectBgFragment.launch(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.b(this, "onResume");
		
		// When n.l(this) returns true the screen closes, and this check runs on every resume.
		if (n.l(this)) {
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.b(this, "onPause");
	}

	@Override
	public void onDestroy() {
		LogUtil.b(this, "onDestroy");
		
		// Listeners and the receiver are released before super.onDestroy(), so no broadcast
		// reaches listeners after this point.
		clearListeners();
		unregistReceivers();
		
		if (mAddAlbumList != null) {
			mAddAlbumList.clear();;
		}
		
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		LogUtil.b(this, "onBackPressed", "onBackPressed");
		
		// Key listeners get the back press first; the default back handling runs only if none of
		// them consumes it.
		boolean isHandle = notifyBackPressed();
		if (!isHandle) {
			super.onBackPressed();
		}
	}

	public void clearListeners() {
		mKeyListeners.clear();
		mConnectListeners.clear();
		mActivityResultListeners.clear();
		mSelectBgListeners.clear();
	}
	
	/**
	 * Built once, sized to the screen, and backed by the shared cache from getImageCache().
	 */
	public t getStaticImageFetcher() {
		if (mStaticImageFetcher == null) {
			int screenWidth = f.c(this);
			int screenHeight = f.d(this);
			mStaticImageFetcher = new t(this, screenWidth, screenHeight, df.j, true);
			mStaticImageFetcher.a(getImageCache());
		}
		return mStaticImageFetcher;
	}
	
	/**
	 * Uses mImageThumbSize, so it must be called after onCreate() has run initImageSize().
	 */
	public t getImageThumbFetcher() {
		if (mImageThumbFetcher == null) {
			mImageThumbFetcher = new t(this, mImageThumbSize, df.k);
			mImageThumbFetcher.a(getEmptyImage());
			mImageThumbFetcher.a(getImageCache());
		}
		return mImageThumbFetcher;
	}
	
	/**
	 * Builds one cache on disk under df.f/thumbs and gets the instance through p.a with the
	 * support fragment manager.
	 */
	public p getImageCache() {
		if (mImageCache == null) {
			r cacheParams = new r(this, new File(df.f, "thumbs"));
			cacheParams.a(dg.b);
			
			mImageCache = p.a(getSupportFragmentManager(), cacheParams);
		}
		return mImageCache;
	}
	
	public Bitmap getEmptyImage() {
		// The placeholder is decoded again if a previous bitmap was recycled.
		if (mEmptyImg == null || mEmptyImg.isRecycled()) {
			LogUtil.b(this, "getEmptyImage", "create emptyImg fetcher");
			mEmptyImg = BitmapFactory.decodeResource(getResources(), 2130837602);
		}
		return mEmptyImg;
	}
	
	private void initImageSize() {
		mImageThumbSize = (int) getResources().getDimensionPixelSize(2131558413);
		mImageThumbSpacingSize = (int) getResources().getDimensionPixelSize(2131558414);
		mImageThumbPaddingSize = (int) getResources().getDimensionPixelSize(2131558415);
	}
	
	private void initParams() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("Bundle");
			if (bundle != null) {
				mTemplateBean = (k) bundle.getSerializable("DiyTemplateBean");
				if (mTemplateBean != null) {
					mTemplateType = mTemplateBean.b();
					mAttributes = mTemplateBean.c();
				}
			}
		}

		// Type 1 allows up to 4 photos and type 2 only 1.
		if (mTemplateType == 1) {
			mMaxPhotoCount = MAX_MULTIPLE_PHOTO;
		} else if (mTemplateType == 2) {
			mMaxPhotoCount = MAX_SINGLE_PHOTO;
		}
		LogUtil.d(this, "initParams", "mTemplateType = " + mTemplateType + ", mMaxPhotoCount = " + mMaxPhotoCount);
	}
	
	/**
	 * Crops to a fixed 720:1280 aspect and a 720x1280 output. The result arrives as CROP_IMAGE and
	 * calls notifyCropImage() without the path, so listeners must already know the target path.
	 */
	public void cropImg(String srcImgPath, String targetImgPath) {
		Intent intent = new Intent(this, CropActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("CropImageSrcPath", srcImgPath);
		bundle.putString("CropImageTargetPath", targetImgPath);
		bundle.putInt("CropImageAspectX", 720);
		bundle.putInt("CropImageAspectY", 1280);
		bundle.putInt("CropImageOutputX", 720);
		bundle.putInt("CropImageOutputY", 1280);
		intent.putExtra("Bundle", bundle);
		
		startActivityForResult(intent, CROP_IMAGE);
	}
	
	public void takeImgWithAlbum() {
		if (mSelectedPhotoCount >= mMaxPhotoCount) {
			// The limit message is built from two string resources with the count between them.
			String toast = (getResources().getString(2131099763) + mMaxPhotoCount) 
							+ getResources().getString(2131099764);
			com.telrara.livewallpaper.utils.t.a(DiySelectBgActivity.this, toast);
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			// Lets the user choose an image from external storage; the returned intent carries its
			// URI to onTakeImageWithAlbum().
			intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, TAKE_IMAGE_WITH_ALBUM);
		}
	}
	
	public void takeImgWithCamera() {
		if (mSelectedPhotoCount >= mMaxPhotoCount) {
			String toast = (getResources().getString(2131099763) + mMaxPhotoCount) 
							+ getResources().getString(2131099764);
			com.telrara.livewallpaper.utils.t.a(DiySelectBgActivity.this, toast);
		} else {
			Intent intent = new Intent();
			intent.setAction(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// The camera writes the full photo into the temp file, and the result data is not
			// forwarded. Listeners find the photo at getTempFilePath().
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempFileUri());
			startActivityForResult(intent, TAKE_IMAGE_WITH_CAMERA);
		}
	}
	
	public Uri getTempFileUri() {
		return Uri.fromFile(createTempFile());
	}
	
	/**
	 * If createNewFile() fails, the error is only printed and the File is returned anyway.
	 */
	public File createTempFile() {
		File tempFile = new File(getTempFilePath());
		try {
			tempFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tempFile;
	}
	
	public String getTempFilePath() {
		// Example: with index 2 this gives df.A followed by "/temp2" on a "/" file system.
		return df.A + File.separator + TMEP_PHOTO + mSelectedPhotoIndex;
	}

	/**
	 * Registered in onCreate() and unregistered in onDestroy(); setting the field to null there
	 * prevents a second unregister.
	 */
	private void registReceiver() {
		mConnectReceiver = new ConnectReceiver(this);
		
		IntentFilter networkIntentFilter = new IntentFilter();
		networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectReceiver, networkIntentFilter);
	}

	private void unregistReceivers() {
		if (mConnectReceiver != null) {
			unregisterReceiver(mConnectReceiver);
			mConnectReceiver = null;
		}
	}
	
	/**
	 * Listeners are asked in the order they were added, and the first one that returns true stops
	 * the loop.
	 */
	private boolean notifyBackPressed() {
		boolean isHandle = false;
		
		Iterator iterator = mKeyListeners.iterator(); 
		while (iterator.hasNext()) { 
			OnKeyListener keyListener = (OnKeyListener) iterator.next();
			if (keyListener != null && keyListener.onBackPressed()) {
				isHandle = true;
				break;
			}
		} 
		
		return isHandle;
	}
	
	private boolean notifyMenuPressed() {
		boolean isHandle = false;
		
		Iterator iterator = mKeyListeners.iterator(); 
		while (iterator.hasNext()) { 
			OnKeyListener keyListener = (OnKeyListener) iterator.next();
			if (keyListener != null && keyListener.onMenuPressed()) {
				isHandle = true;
				break;
			}
		}
		
		return isHandle;
	}
	
	/**
	 * Every listener is called in order. A listener must not add or remove listeners from inside
	 * the callback, since the list is being iterated.
	 */
	final void notifyConnected() {
		Iterator iterator = mConnectListeners.iterator(); 
		while (iterator.hasNext()) { 
			ConnectListener connectListener = (ConnectListener) iterator.next();
			if (connectListener != null) {
				connectListener.onConnected();
			}
		} 
	}
	
	final void notifyDisconnected() {
		Iterator iterator = mConnectListeners.iterator(); 
		while (iterator.hasNext()) { 
			ConnectListener connectListener = (ConnectListener) iterator.next();
			if (connectListener != null) {
				connectListener.onDisconnected();
			}
		}
	}
	
	/**
	 * Passes on the picker's result intent, which holds the chosen image's URI.
	 */
	private void notifyTakeImageWithAlbum(Intent intent) {
		Iterator iterator = mActivityResultListeners.iterator(); 
		while (iterator.hasNext()) { 
			ActivityResultListener activityResultListener = (ActivityResultListener) iterator.next();
			if (activityResultListener != null) {
				activityResultListener.onTakeImageWithAlbum(intent);
			}
		} 
	}

	private void notifyTakeImageWithCamera() {
		Iterator iterator = mActivityResultListeners.iterator(); 
		while (iterator.hasNext()) { 
			ActivityResultListener activityResultListener = (ActivityResultListener) iterator.next();
			if (activityResultListener != null) {
				activityResultListener.onTakeImageWithCamera();
			}
		} 
	}
	
	private void notifyCropImage() {
		Iterator iterator = mActivityResultListeners.iterator(); 
		while (iterator.hasNext()) { 
			ActivityResultListener activityResultListener = (ActivityResultListener) iterator.next();
			if (activityResultListener != null) {
				activityResultListener.onCropImage();
			}
		} 
	}

	/**
	 * Public, so a fragment can tell every select-background listener, itself included, about a
	 * change.
	 */
	public void notifyAddSelectedBg() {
		Iterator iterator = mSelectBgListeners.iterator(); 
		while (iterator.hasNext()) { 
			SelectBgListener selectBgListener = (SelectBgListener) iterator.next();
			if (selectBgListener != null) {
				selectBgListener.onAddSelectedBg();
			}
		}
	}
	
	public void notifyRemoveSelectedBg() {
		Iterator iterator = mSelectBgListeners.iterator(); 
		while (iterator.hasNext()) { 
			SelectBgListener selectBgListener = (SelectBgListener) iterator.next();
			if (selectBgListener != null) {
				selectBgListener.onRemoveSelectedBg();
			}
		}
	}

	public void addKeyListener(OnKeyListener onKeyListener) {
		if (onKeyListener != null) {
			mKeyListeners.add(onKeyListener);
		}
	}
	
	public void removeKeyListener(OnKeyListener onKeyListener) {
		mKeyListeners.remove(onKeyListener);
	}
	
	public void addConnectListener(ConnectListener connectListener) {
		if (connectListener != null) {
			mConnectListeners.add(connectListener);
		}
	}
	
	public void removeConnectListener(ConnectListener connectListener) {
		mConnectListeners.remove(connectListener);
	}

	public void addActivityResultListener(ActivityResultListener activityResultListener) {
		if (activityResultListener != null) {
			mActivityResultListeners.add(activityResultListener);
		}
	}

	public void removeActivityResultListener(ActivityResultListener activityResultListener) {
		mActivityResultListeners.remove(activityResultListener);
	}
	
	public void addSelectBgListener(SelectBgListener selectBgListener) {
		if (selectBgListener != null) {
			mSelectBgListeners.add(selectBgListener);
		}
	}

	public void removeSelectBgListener(SelectBgListener selectBgListener) {
		mSelectBgListeners.remove(selectBgListener);
	}
	
	/* (non-Javadoc)
	 * @see com.telrara.livewallpaper.o#getClassName()
	 */
	@Override
	public String getClassName() {
		return TAG;
	}

	/**
	 * Static class holding an explicit activity reference; m.d(activity) decides which notify
	 * method runs for each connectivity broadcast.
	 */
	public static class ConnectReceiver extends BroadcastReceiver {

		final DiySelectBgActivity activity;

		public ConnectReceiver(DiySelectBgActivity activity) {
			this.activity = activity;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.content.BroadcastReceiver#onReceive(android.content.Context,
		 * android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Only the connectivity action is handled, which is the one action registerReceiver()
			// was given.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				boolean isAvailable = m.d(activity);

				if (isAvailable) {
					LogUtil.b(this, "BroadcastReceiver", "connect network");
					activity.notifyConnected();
				} else {
					LogUtil.b(this, "BroadcastReceiver", "disconnect network");
					activity.notifyDisconnected();
				}
			}
		}

	}

	public interface ConnectListener {

		public void onConnected();

		public void onDisconnected();

	}

	/**
	 * Returning true consumes the key, and later listeners are then not asked.
	 */
	public interface OnKeyListener {

		public boolean onBackPressed();

		public boolean onMenuPressed();

	}

	/**
	 * Called only for RESULT_OK results, one method per request code.
	 */
	public interface ActivityResultListener {

		public void onTakeImageWithAlbum(Intent data);

		public void onTakeImageWithCamera();

		public void onCropImage();

	}

	public interface SelectBgListener {

		public void onAddSelectedBg();

		public void onRemoveSelectedBg();

	}

}
