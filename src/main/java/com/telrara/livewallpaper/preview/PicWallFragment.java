/*
 * Lets the user replace the preview images of a live wallpaper that are listed in preview.config
 * under the activity's mLwpPath. On create, the config's items become ConfigPicBean entries, and
 * each entry becomes a list row holding its title, description, bitmap and index into picList.
 * Tapping a row remembers the chosen image name and opens the gallery picker, then a cropper sized
 * to the original image's pixel dimensions. The cropped result is scaled, PNG-encoded, passed to
 * EngineUtil.encodeLwp and written into the config folder. The chosen name and size are also kept
 * in PrefManager, so they survive the fragment being recreated between these steps.
 */
package com.telrara.livewallpaper.preview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.telrara.dialog.CommonDialog;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.Const;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.ConfigPicBean;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.EngineUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.ImageUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.ToastS;
import com.telrara.livewallpaper.utils.VersionUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicWallFragment extends AwpFragment implements ConfigActivity.OnKeyListener{
	private static final String TAG = "PicWallFragment";
	private ConfigActivity mActivity;
	/**
	 * Beans parsed from preview.config; each "value" is an image file name, looked up both in the
	 * wallpaper root and in its config folder.
	 */
	private List<ConfigPicBean> picList = new ArrayList<ConfigPicBean>();
	private Button completeBtn, repristinationBtn;
	private ImageView backBtn;
	private ListView listView;
	private ConfigAdapter mAdapter;
	/**
	 * Shared by reference with ConfigAdapter, so initListItem refills it in place and the adapter
	 * only needs notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Backed by the "PreviewChangedImageName" pref, because this field is lost if the fragment is
	 * recreated while the picker or cropper is open.
	 */
	public String changePhotoName = null;
	public static final int GET_BG_IMAGE_RESULT = 1;
	public static final int CROP_IMAGE_RESULT = 2;
	/**
	 * Pixel size of the original image, read by bounds-only decoding; the crop and the final
	 * scaling both use it so the replacement keeps the same size.
	 */
	private int srcWidth, srcHeight;

	public static void launch(ConfigActivity activity) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.root, new PicWallFragment(), TAG);
		// Commits even after the activity's state was saved, accepting that the transaction may be
		// dropped on restore.
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a ConfigActivity, or this cast throws; both init calls below depend on
		// its mLwpPath.
		mActivity = (ConfigActivity)getActivity();
		initPicList();
		initListItem();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.preview_picwall, container, false);
		initView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The key listener is registered only while resumed, and onPause removes it again.
		mActivity.addKeyListener(this);
		// Rebuilds the rows so that images replaced by the crop flow show up after returning from
		// the picker or cropper.
		if(mAdapter!=null){
			initListItem();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mActivity.removeKeyListener(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	/**
	 * init picture data
	 */
	private void initPicList() {
		// A missing file or unparsable JSON leaves picList unchanged; the parse error is only
		// logged.
		File configFile = new File(mActivity.mLwpPath,"preview.config");
		if (configFile.exists()) {
			String configData = FileUtil.readFileWhetherBOM(configFile);
			JSONObject json = null;
			try {
				json = new JSONObject(configData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JSONArray items = json != null ? json.optJSONArray("items") : null;
			if (null != items) {
				// Clears only once an "items" array is found, so a config without one keeps the
				// previous list.
				picList.clear();
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.optJSONObject(i);
					if(null != item) {
						String name = item.optString("name");
						String value = item.optString("value");
						String title = item.optString("title");
						String description = item.optString("description");
						// optString yields "" for absent keys, so a bean may hold empty strings.
						picList.add(new ConfigPicBean(name, value, title, description));
					}
				}
			}
		}
	}
	
	/**
	 * get picture and set properties
	 */
	private void initListItem() {
		listItem.clear();
		for (int i = 0; i < picList.size(); ++i) {
			String fileName = picList.get(i).getValue();
			// Copies each entry into place before its bitmap is loaded from the config folder
			// below.
			mActivity.copyFileToFolder(fileName);
			Bitmap bitmap;
			try {
				bitmap = mActivity.getCurrImg(mActivity.mLwpPath + "/config/" + picList.get(i).getValue());
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("titleName", picList.get(i).getTitle());
				map.put("describleName", picList.get(i).getDescription());
				map.put("itemImg", bitmap);
				map.put("picIndex", i);
				listItem.add(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * init view and add event for every view
	 * @param view
	 */
	private void initView(View view) {
		backBtn = (ImageView) view.findViewById(R.id.backBtn);
		completeBtn = (Button) view.findViewById(R.id.completeBtn);
		repristinationBtn = (Button)view.findViewById(R.id.repristinationBtn);
		// The button is hidden on Meizu devices; the menu_default option offers the same
		// clickDefaultBtn action.
		if(VersionUtil.isMeizu(mActivity)) {
			repristinationBtn.setVisibility(View.GONE);
		}
		backBtn.setOnClickListener(new MyOnClickListener());
		completeBtn.setOnClickListener(new MyOnClickListener());
		repristinationBtn.setOnClickListener(new MyOnClickListener());
		listView = (ListView)view.findViewById(R.id.listView);
		mAdapter = new ConfigAdapter(mActivity, listItem);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new MyOnItemClickListener());
	}

	/**
	 * action of clicking the restore default button
	 */
	private void clickDefaultBtn() {
		// Asks for confirmation; only the positive button runs resumeSetting.
		final CommonDialog msgDialog = new CommonDialog(mActivity,
				mActivity.getString(R.string.tip),
				mActivity.getString(R.string.resume_setting));
		msgDialog.setPositiveButton(mActivity.getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
				resumeSetting();
			}
		});
		msgDialog.setNegativeButton(mActivity.getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		});
	}

	/**
	 * Back and complete both just leave through the activity's exit.
	 */
	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backBtn:
				mActivity.exit();
				break;
			case R.id.completeBtn:
				mActivity.exit();
				break;
			case R.id.repristinationBtn:
				clickDefaultBtn();
				break;
			default:
				break;
			}
		}
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtil.i("OnItemClickListener", "position = " + position);
			// Uses picIndex rather than position: if row 0's image failed to load, list position 0
			// maps to picList index 1.
			changePhotoName = picList.get((Integer) listItem.get(position).get("picIndex")).getValue();
			PrefManager.getInstance().setStringToPrefs(mActivity, "PreviewChangedImageName", changePhotoName);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, GET_BG_IMAGE_RESULT);
		}
	}
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip both branches but still reach the super call.
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode) {
				case GET_BG_IMAGE_RESULT: {
					Uri uri = data.getData();
					LogUtil.d(this, "onActivityResult", "GET_IMAGE_RESULT: uri=" + uri);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					
					// 处理此生命周期时changePhotoName已被销毁，预备后续用此数据
					if(changePhotoName == null) {
						changePhotoName = PrefManager.getInstance().getStringFromPrefs(mActivity, "PreviewChangedImageName", null);
					}
					// The original image is read from the wallpaper root, not from the config
					// folder.
					String path = mActivity.mLwpPath+"/"+changePhotoName;
					LogUtil.i(this, "onActivityResult", "path = "+path);
					byte[] b = FileUtil.getByte(new File(path));
					// The bytes go through EngineUtil.decodeLwp before their bounds are measured.
					EngineUtil.decodeLwp(b, mActivity.mLwpPath);
					// With inJustDecodeBounds set, no bitmap is allocated; only outWidth and
					// outHeight are filled in, and both are -1 when the bytes are not a decodable
					// image.
					BitmapFactory.decodeByteArray(b, 0, b.length, options);
					srcWidth  = options.outWidth;
					srcHeight = options.outHeight;
					// Stored so the crop branch can recover the size if the fragment is recreated
					// meanwhile.
					PrefManager.getInstance().setIntToPrefs(mActivity, "PreviewChangedImageWidth", srcWidth);
					PrefManager.getInstance().setIntToPrefs(mActivity, "PreviewChangedImageHeight", srcHeight);
					
					options.inJustDecodeBounds = false;
					LogUtil.i(this, "onActivityResult", "GET_IMAGE_RESULT: w="+srcWidth+", h="+srcHeight);
					
					// Aspect and output both equal the source size; for example, a 1080x1920
					// source yields a 1080:1920 crop box and a 1080x1920 output. Because
					// return-data is false, the image arrives in the temp file instead.
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(uri, "image/*");
				    intent.putExtra("crop", "true");
				    intent.putExtra("aspectX", srcWidth);
				    intent.putExtra("aspectY", srcHeight);
				    intent.putExtra("outputX", srcWidth);
				    intent.putExtra("outputY", srcHeight);
				    intent.putExtra("scale", true);
				    intent.putExtra("return-data", false);
				    intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
				    intent.putExtra("noFaceDetection", true); // no face detection
				    startActivityForResult(intent, CROP_IMAGE_RESULT);
				    break;
				}
				case CROP_IMAGE_RESULT: {
					// 1.将裁切的图像保存为lwp
					// 2.将此图片存入config路径
					// 处理此生命周期时changePhotoName已被销毁，预备后续用此数据
					if(changePhotoName == null) {
						changePhotoName = PrefManager.getInstance().getStringFromPrefs(mActivity, "PreviewChangedImageName", null);
					}
					// Falls back to 1 when the pref is also missing, giving a 1x1 scale target.
					if(srcWidth == 0) {
						srcWidth = PrefManager.getInstance().getIntFromPrefs(mActivity, "PreviewChangedImageWidth", 1);
					}
					if(srcHeight == 0) {
						srcHeight = PrefManager.getInstance().getIntFromPrefs(mActivity, "PreviewChangedImageHeight", 1);
					}
					// Same name as the original, inside the config folder; any existing file there
					// is overwritten below.
					File file = new File(mActivity.mLwpPath + "/config", changePhotoName);
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					Bitmap bitmap = null, newBitmap = null;
					try {
						bitmap = ImageUtil.readBitmap(Const.DIR.CONFIG_TEMP_IMG);
						// Scales the cropped temp image to exactly the source size, without
						// filtering.
						newBitmap = Bitmap.createScaledBitmap(bitmap, srcWidth, srcHeight, false);
					} catch (OutOfMemoryError e) {
						LogUtil.e(this, "OutOfMemoryError", e.toString());
						e.printStackTrace();
						if(bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
						if (0 != 0 && !newBitmap.isRecycled()) {
							newBitmap.recycle();
						}
						ToastS.makeText(mActivity, R.string.config_change_photo_exception);
						System.gc();
						return;
					}
					// createScaledBitmap may return the same instance when the size already
					// matches; recycling it then would break the compress below.
					if (bitmap != newBitmap) {
						bitmap.recycle();
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();  
					// PNG is lossless, so the quality value of 100 has no effect.
					newBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] b = baos.toByteArray();
					EngineUtil.encodeLwp(b, mActivity.mLwpPath);
					FileUtil.saveFileFromByte(b,file);
					newBitmap.recycle();
					// Tells the activity that the wallpaper's images have changed.
					mActivity.isChangedFlag = true;
					break;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private Uri getTempUri() {
		// File URI handed to the cropper as its EXTRA_OUTPUT target.
		return Uri.fromFile(getTempFile());
	}

	private File getTempFile() {
		File f = new File(Const.DIR.CONFIG_TEMP_IMG);
		try { 
			// Makes sure the temp file exists; a failure is only logged and the file is returned
			// anyway.
			f.createNewFile(); 
		} catch (IOException e) { 
			e.printStackTrace(); 
		}
		return f;
	}
	
	/**
	 * resume to default picture
	 */
	private void resumeSetting() {
		// Copies each listed image back through copyFile, then rebuilds the rows so the list shows
		// the result.
		for (int i = 0; i < picList.size(); ++i) {
			String name = picList.get(i).getValue();
			mActivity.copyFile(name);
		}
		initListItem();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		mActivity.isChangedFlag = true;
	}

	/**
	 * click back button
	 */
	@Override
	public boolean onBackPressed() {
		mActivity.exit();
		// Returns false after exit, leaving further back handling to the caller.
		return false;
	}

	/**
	 * click menu button
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_default:
			clickDefaultBtn();
			break;
		}
		// Returns the super result even when menu_default was handled here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates through the activity's menu inflater instead of the passed one.
		mActivity.getMenuInflater().inflate(R.menu.mz_config_default, menu);
	}
	
	@Override
	public String getClassName() {
		return TAG;
	}
}
