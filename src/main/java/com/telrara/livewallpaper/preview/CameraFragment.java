/*
 * Shows a live camera preview under an optional frame image, takes a photo or accepts one picked
 * from the gallery, and writes the result to the shared photo path before opening
 * CombClipModifyFragment with the name, value and point list given to launch. The camera follows
 * the surface: surfaceCreated opens it using the facing stored on the activity, and
 * surfaceDestroyed releases it. initCamera first calls resetCamera, then applies sizes and
 * orientation through setCameraParameter, then starts the preview. A shot returns through
 * jpegCallback, which sets mDegree from the picture's EXIF before getOverlaidPicture mirrors and
 * rotates the image.
 */
package com.telrara.livewallpaper.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.camera.CameraSizeFilter;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.EngineUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.ImageUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.SdkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the surface callback so surface events open and release the camera, and is registered
 * as a key listener on the activity only while resumed.
 */
public class CameraFragment extends AwpFragment implements Callback, ConfigActivity.OnKeyListener {
	private static final String TAG = "CameraFragment";

	/**
	 * Request code sent with the gallery pick intent and matched again in onActivityResult.
	 */
	private static final int GET_COMBINING_IMAGE_RESULT = 1;

	/**
	 * Both values are passed unchanged to CombClipModifyFragment; mName also forms the frame file
	 * name "<name>_user.bg".
	 */
	private String mValue, mName;
	private List<float[]> mPonitList; // 原始点集合
	/**
	 * Read once in onCreate; used to scale the frame image and to choose camera sizes.
	 */
	private int mScreenWidth, mScreenHeight;
	private ConfigActivity mActivity;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Chosen by CameraSizeFilter in setCameraParameter; the preview size also sets the surface
	 * view's size and the size the captured photo is scaled to.
	 */
	private Camera.Size mPreviewSize, mPictureSize;
	private boolean mSwicthFlag = false; // 切换摄像头，防止多次触发控件动作，卡死
	private Camera mCamera;
	/**
	 * Rotation read from the last JPEG's EXIF in jpegCallback, then applied by rotatePicture.
	 */
	private int mDegree = 0;

	/**
	 * The three values are set directly on the new instance before the transaction;
	 * commitAllowingStateLoss lets the commit run even after the activity has saved its state.
	 */
	public static void launch(ConfigActivity activity, String name, String value, List<float[]> ponitList) {
		FragmentTransaction ft = activity
				.getSupportFragmentManager().beginTransaction();

		CameraFragment cf = new CameraFragment();
		cf.init(name, value, ponitList);
		ft.replace(R.id.root, cf, TAG);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	private void init(String name, String value, List<float[]> ponitList) {
		mName = name;
		mValue = value;
		mPonitList = ponitList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtil.i(this, "onCreate");
		// The host must be a ConfigActivity, since its camera position, paths and key listener
		// list are used throughout.
		mActivity = (ConfigActivity) getActivity();
		mScreenWidth = DeviceUtil.getDisplayW(mActivity);
		mScreenHeight = DeviceUtil.getDisplayH(mActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.i(this, "onCreateView");
		View view = inflater.inflate(R.layout.preview_camera, container, false);

		init(view);
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(this, "onResume");
		// Paired with removeKeyListener in onPause, so key events reach this fragment only while
		// it is in front.
		mActivity.addKeyListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		LogUtil.i(this, "onPause");
		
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
		super.onDestroy();
	}

	/**
	 * Registers the surface callback, gives each of the four buttons a MyOnClickListener that
	 * dispatches on view id, and loads the frame overlay if one exists.
	 */
	private void init(View view) {
		mSurfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
		
		ImageButton takeBtn = (ImageButton) view.findViewById(R.id.takeBtn);
		Button albumBtn = (Button) view.findViewById(R.id.albumBtn);
		ImageButton switchBtn = (ImageButton) view.findViewById(R.id.switchBtn);
		ImageView backBtn = (ImageView) view.findViewById(R.id.backBtn);
		
		takeBtn.setOnClickListener(new MyOnClickListener());
		albumBtn.setOnClickListener(new MyOnClickListener());
		switchBtn.setOnClickListener(new MyOnClickListener());
		backBtn.setOnClickListener(new MyOnClickListener());
		
		ImageView frameImg = (ImageView) view.findViewById(R.id.frameImg);
		
		File file = new File(mActivity.mLwpPath, mName + "_user.bg");
		if (file.exists()) {
			byte[] bytes = FileUtil.getByte(file);
			// The bytes are passed to EngineUtil.decodeLwp first, and the same array is then
			// decoded as the frame bitmap.
			EngineUtil.decodeLwp(bytes, mActivity.mLwpPath);
			
			Bitmap frameBm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			int width = frameBm.getWidth();
			int height = frameBm.getHeight();
			
			// Scales to the screen width and keeps the aspect ratio: a 720 by 1280 frame on a
			// 1080-wide screen gives scale 1.5 and a 1080 by 1920 bitmap.
			float scale = (float)mScreenWidth / width;
			LogUtil.e(this, "initView", "width = " + width + ", height = " + height + ", scale = " + scale);
			Bitmap newFrameBm = Bitmap.createScaledBitmap(frameBm, mScreenWidth, (int) (height * scale), false);
			// createScaledBitmap can return its source when the size is unchanged, so the source
			// is recycled only when a new bitmap was made.
			if (newFrameBm != frameBm)
				frameBm.recycle();
			
			frameImg.setImageBitmap(newFrameBm);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; any other result code goes straight to super.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case GET_COMBINING_IMAGE_RESULT:
				Uri selectedImage = data.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };

				CursorLoader cursorLoader = new CursorLoader(mActivity, selectedImage, filePathColumns, null, null, null);
				// The loader is run directly on the calling thread rather than through a
				// LoaderManager.
				Cursor c = cursorLoader.loadInBackground();
				
				if (c == null) {
					ToastUtil.showGeneralToast(getContext(), R.string.op_failed);
					return;
				}
				
				boolean hasRow = c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePathColumns[0]);
				// Without a row or a data column there is no path, and the image is read below.
				String photoPath = hasRow && columnIndex >= 0 ? c.getString(columnIndex) : null;
				c.close();

				// Same destination as a camera capture, so the next fragment reads one path
				// whatever the source; an empty file is created first.
				File toFile = new File(Const.DIR.CONFIG_CAMERA_PHOTO);
				
				if (!toFile.exists()) {
					try {
						toFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// With a readable path the file is copied as is; otherwise the image is decoded
				// through the content resolver and re-encoded by FileUtil.saveImage. A path to a
				// missing file leaves without a toast and without moving on.
				if(photoPath != null){
					File file = new File(photoPath);
					if(!file.exists()){
						break;
					}
					if (!FileUtil.copyFile(file.getAbsolutePath(), toFile.getAbsolutePath())) {
						ToastUtil.showGeneralToast(getContext(), R.string.op_failed);
						break;
					}
				}else{
					ContentResolver cr = mActivity.getContentResolver();
					
					try {
						Bitmap bm = MediaStore.Images.Media.getBitmap(cr, selectedImage);
						
						boolean saved = FileUtil.saveImage(toFile, bm);
						
						if (bm != null && !bm.isRecycled()) {
							bm.recycle();
						}
						if (!saved) {
							ToastUtil.showGeneralToast(getContext(), R.string.op_failed);
							break;
						}
							
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						ToastUtil.showGeneralToast(getContext(), R.string.op_failed);
						break;
					} catch (IOException e) {
						e.printStackTrace();
						ToastUtil.showGeneralToast(getContext(), R.string.op_failed);
						break;
					}
				}
				
				// Set the same way as after a camera capture, just before the editing fragment is
				// launched.
				mActivity.isCombTakePhoto = true;
				CombClipModifyFragment.launch(mActivity, mName, mValue, mPonitList);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		LogUtil.i(this, "surfaceCreated", "called");
		// The camera is reopened each time the surface is created, with the facing kept on the
		// activity, so a switched camera stays selected.
		initCamera(mActivity.mCameraPosition);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtil.i(this, "surfaceChanged", "called");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		LogUtil.i(this, "surfaceDestroyed", "called");
		// The camera is released as soon as the surface goes away.
		resetCamera();
	}

	/**
	 * resetCamera runs first so that only one Camera is held. The stored facing value is passed to
	 * Camera.open as the camera id. If opening fails, mCamera stays null and nothing more happens.
	 * Errors from parameters or preview are caught by the inner block, which only clears the
	 * switch flag, so the camera stays held until the next resetCamera.
	 */
	@TargetApi(9)
	private void initCamera(int facing) {
		resetCamera();
		
		try {
			if (SdkUtil.more(Build.VERSION_CODES.GINGERBREAD)) {
				mCamera = Camera.open(facing);
			} else {
				mCamera = Camera.open();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (mCamera != null) {
			try {
				LogUtil.i(this, "initCamera", "inside the camera");
				try {
					setCameraParameter();

					mCamera.setPreviewDisplay(mSurfaceHolder);  
					mCamera.startPreview();

					mSwicthFlag = false;
					LogUtil.i(this, "initCamera", "startPreview");
				} catch (Exception e) {
					mSwicthFlag = false;
					e.printStackTrace();
				}
			} catch (Exception e) {
				mCamera.release();
				mCamera = null;
				mSwicthFlag = false;
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stops the preview, releases the camera and nulls the field, so later calls see no camera;
	 * exceptions are only logged.
	 */
	private void resetCamera() {
		try {
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
				LogUtil.i(this, "resetCamera", "stopPreview");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The result arrives in jpegCallback; the shutter and raw callbacks do nothing. A
	 * RuntimeException from the camera is caught and only logged.
	 */
	private void takePicture() {
		if (mCamera != null) {
			try {
				mCamera.takePicture(shutterCallback, rawCallback, jpegCallback);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
	
	@TargetApi(8)
	private void setCameraParameter() {
		LogUtil.i(this, "setCameraParameter", "setCameraParameter");
		Camera.Parameters parameters = mCamera.getParameters();
		List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
		List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
		
		for (Size size : supportedPreviewSizes) {
			LogUtil.i(this, "setCameraParameter","w = " + size.width + ", h = " +size.height);
		}
		for (Size size : supportedPictureSizes) {
			LogUtil.e(this, "setCameraParameter","w = " + size.width + ", h = " +size.height);
		}
		LogUtil.i(this, "mPreviewSize", "--> mScreenWidth = " + mScreenWidth + ", mScreenHeight = " + mScreenHeight);
		
		// The returned map holds the chosen preview size under "preSize" and the picture size
		// under "picSize".
		HashMap<String, Camera.Size> map = CameraSizeFilter.getMostMatchSize(
				supportedPreviewSizes, supportedPictureSizes, mScreenWidth,
				mScreenHeight, false);

		mPreviewSize = map.get("preSize");
		mPictureSize = map.get("picSize");
		
		LogUtil.i(this ,"mPreviewSize", "--> width = " + mPreviewSize.width + ", height = " + mPreviewSize.height);
		LogUtil.i(this ,"mPictureSize", "--> width = " + mPictureSize.width + ", height = " + mPictureSize.height);
		
		// Width and height are swapped because camera sizes are given in landscape: a 1280 by 720
		// preview makes a 720-wide, 1280-high view, centered in its parent.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mPreviewSize.height, mPreviewSize.width);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mSurfaceView.setLayoutParams(lp);
		
		// Stays 0 below API 9, where per-camera info cannot be read.
		int degree = 0;
		if (SdkUtil.more(Build.VERSION_CODES.GINGERBREAD)) {
			degree = getCameraDisplayOrientation(mActivity.mCameraPosition);
		}

		parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
		parameters.setPictureSize(mPictureSize.width, mPictureSize.height);  
		parameters.setPictureFormat(ImageFormat.JPEG);
		
		// The "rotation" value asks the camera to record this angle in the JPEG; jpegCallback
		// later reads it back through readPictureDegree.
		parameters.set("orientation", "portrait"); 
		parameters.set("rotation", degree);  
		
		// setDisplayOrientation turns only the preview; setParameters comes last so that all the
		// settings above are applied together.
		mCamera.setDisplayOrientation(degree);
		mCamera.setParameters(parameters);
	}
	
	/**
	 * 切换前后摄像头
	 */
	@TargetApi(9)
	private void switchCamera() {
		// The flag blocks repeated taps while a switch is in progress. It is cleared once the
		// switch is done, whether the preview started or not.
		if (!mSwicthFlag) {
			// Looks for a camera with the current facing; when one is found, the stored position
			// flips to the other facing and the camera is reopened. If no camera has the current
			// facing, nothing changes.
			mSwicthFlag = true;
			
			CameraInfo cameraInfo = new CameraInfo();
	        int cameraCount = Camera.getNumberOfCameras();
	        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
	            Camera.getCameraInfo(camIdx, cameraInfo);
	            if (mActivity.mCameraPosition == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	                    mActivity.mCameraPosition = Camera.CameraInfo.CAMERA_FACING_BACK;
	                    initCamera(mActivity.mCameraPosition);
	                    break;
	                }
	            } else {
	                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
	                    mActivity.mCameraPosition = Camera.CameraInfo.CAMERA_FACING_FRONT;
	                    initCamera(mActivity.mCameraPosition);
	                    break;
	                }
	            }
	        }
	        mSwicthFlag = false;
		}
	}
	
	/**
	 * Decodes the JPEG, mirrors it only for the front camera, then applies mDegree.
	 */
	public Bitmap getOverlaidPicture(byte[] data) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		
		if (mActivity.mCameraPosition == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			LogUtil.i(this, "getOverlaidPicture", "CAMERA_FACING_FRONT");
			bitmap = rotateFrontCameraPicture(bitmap);
			
		} else if (mActivity.mCameraPosition == Camera.CameraInfo.CAMERA_FACING_BACK) {
			LogUtil.i(this, "getOverlaidPicture", "CAMERA_FACING_BACK");
			
		}
		
		return rotatePicture(bitmap);
	}

	/**
	 * With mDegree 90 the bitmap is rotated by 90 and the source recycled; with 0, or when no
	 * distinct bitmap comes back, the source is returned as is.
	 */
	public Bitmap rotatePicture(Bitmap bitmap){
		Bitmap bm = null;
		if (mDegree != 0) {
			bm = ImageUtil.getRotatedBitamp(bitmap, mDegree);
		}
		
		if (bm == null || bm == bitmap)
			bm = bitmap;
		else
			bitmap.recycle();
		
		return bm;
	}
	
	/**
	 * 前置摄像头拍摄的图片在非横屏时做镜像翻转
	 * @param snapshot
	 * @return
	 */
	private Bitmap rotateFrontCameraPicture(Bitmap snapshot) {
		Bitmap bm = null;
		
		int width = snapshot.getWidth();
		int height = snapshot.getHeight();
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			if (width < height) {
				bm = ImageUtil.getMirroredBitmap(snapshot, 1);
			} else {
				bm = ImageUtil.getMirroredBitmap(snapshot, 0);
			}
		}
		
		if (bm == null || bm == snapshot)
			bm = snapshot;
		else
			snapshot.recycle();
		
		return bm;
	}

	/**
	 * 根据屏幕旋转角度计算摄像头的显示方向
	 * @param degrees
	 * @param cameraId
	 * @return
	 */
	@TargetApi(9)
	private int getDisplayOritation(int degrees, int cameraId) {
		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int result;
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		return result;
	}

	/**
	 * 读取图片 Exif 中的旋转角度
	 * @param path
	 * @return
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 读取图片中相机方向信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			LogUtil.e("readPictureDegree", "--------------> orientation = " + orientation);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	@TargetApi(9)
	public int getCameraDisplayOrientation(int cameraId){
		CameraInfo info = new CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDispalyRotation();        
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        
        return result;
	}
	
	/**
	 * 获取屏幕旋转角度
	 * @return
	 */
	@TargetApi(8)
	private int getDispalyRotation(){
		int degrees = 0;
		// Any value other than the four Surface constants leaves 0.
		int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        
        return degrees;
	}
	
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {  
        public void onShutter() {  
              
        }  
    };  
      
    private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {  
        public void onPictureTaken(byte[] _data, Camera _camera) {  
              
        }  
    };  	
  
    /**
     * The JPEG is written to a temporary file only so that its EXIF can be read. The image itself
     * is decoded from the byte array, mirrored and rotated, saved at quality 100 to the photo
     * path, and then the editing fragment is opened. On any exception a toast is shown and the
     * camera is reopened, because the preview has stopped after the shot.
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {  
        public void onPictureTaken(byte[] _data, Camera _camera) {
            try {
                File file = new File(Const.DIR.CONFIG_CAMERA_PHOTO_TEMP);
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileUtil.saveFileFromByte(_data, file);
            	
            	mDegree = readPictureDegree(file.getAbsolutePath());
            	LogUtil.e(this, "onPictureTaken", "-----------------> mDegree = " + mDegree);
            	
            	File myCaptureFile = new File(Const.DIR.CONFIG_CAMERA_PHOTO);
                
                Bitmap bm = getOverlaidPicture(_data);
                if (bm.getWidth() != bm.getHeight()) {
                	// Non-square images are scaled to the preview's height and width, the same
                	// swapped size as the surface view: for a 1280 by 720 preview that is 720 by
                	// 1280.
                	Bitmap scaleBm = ImageUtil.getScaledBitmap(bm, mPreviewSize.height, mPreviewSize.width);
                	if (bm != scaleBm)
                		bm.recycle();
                    ImageUtil.saveBitmap(scaleBm, myCaptureFile, CompressFormat.JPEG, 100);
                } else {
                    ImageUtil.saveBitmap(bm, myCaptureFile, CompressFormat.JPEG, 100);
                }
                
                // The camera is released before moving on to the next fragment.
                resetCamera();
                mActivity.isCombTakePhoto = true;
                CombClipModifyFragment.launch(mActivity, mName, mValue, mPonitList);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showGeneralToast(getContext(), R.string.op_failed);
                initCamera(mActivity.mCameraPosition);
            }
        }  
    };
    
    /**
     * A single listener class serves all four buttons and chooses the action by view id.
     */
    class MyOnClickListener implements OnClickListener {

		@Override
		@TargetApi(9)
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.backBtn:
				CombClipFragment.launch(mActivity);
				break;
			case R.id.takeBtn:
				takePicture();
				break;
			case R.id.albumBtn:
				Intent intent = new Intent();  
	            intent.setAction(Intent.ACTION_PICK);  
	            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
	            startActivityForResult(intent, GET_COMBINING_IMAGE_RESULT);
				break;
			case R.id.switchBtn:
				// Below API 9 the count is taken as 1, so switching only happens when more than
				// one camera is reported.
				int numberOfCams = 1;
				if (SdkUtil.more(Build.VERSION_CODES.GINGERBREAD)) {
					numberOfCams = Camera.getNumberOfCameras();
				}
				
				if (numberOfCams != 1)
					switchCamera();
				break;
			}
		}
	}	
	
	@Override
	public boolean onBackPressed() {
		// Back opens CombClipFragment rather than popping the back stack, and returns true after
		// launching it.
		CombClipFragment.launch(mActivity);
		return true;
	}

	@Override
	public String getClassName() {
		// The same TAG is used as the fragment tag in launch.
		return TAG;
	}

}
