/*
 * Lists the replaceable background images of a live wallpaper package and lets the user swap each
 * one for a cropped photo from the gallery. onCreate parses preview.config from the package folder
 * into name/value entries, then turns them into title, description and thumbnail rows for
 * ConfigAdapter. Tapping a row opens an image picker, then the system crop activity sized to the
 * file being replaced; the crop result is scaled, encoded and written over that file in the config
 * folder. The target name and size are kept both in fields and in preferences so the two result
 * steps still work if the fragment is recreated between them, and each change sets the activity's
 * isChangedFlag.
 */
package com.telrara.livewallpaper.preview;

import android.content.Intent;
import android.content.res.Resources;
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
import com.telrara.livewallpaper.data.ConfigBgBean;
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

public class BgWallFragment extends AwpFragment implements ConfigActivity.OnKeyListener, View.OnClickListener {
	
	private static final String TAG = "BgWallFragment";
	
	private ConfigActivity mActivity;
	/**
	 * Entries from preview.config: name selects the title and description, and value is the image
	 * file name under the config folder.
	 */
	private List<ConfigBgBean> bgList = new ArrayList<ConfigBgBean>();
	private ConfigAdapter mAdapter;
	/**
	 * Row data for ConfigAdapter; initListItem clears and refills this same list object, because
	 * it is the one handed to the adapter.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Value of the last tapped entry, also saved under PreviewChangedImageName for when this field
	 * is lost.
	 */
	private String changePhotoName = null;
	private static final int GET_BG_IMAGE_RESULT = 1;
	private static final int CROP_IMAGE_RESULT = 2;
	
	private String[] titleValues;
	private String[] describleValues;
	/**
	 * Holds config_key, whose positions line up with config_value and config_describle_value.
	 */
	private List<String> keyList = new ArrayList<String>();
	
	/**
	 * Pixel size of the image being replaced; 0 means it is not yet known in this instance.
	 */
	private int srcWidth;
	private int srcHeight;
	
	public static void launch(ConfigActivity activity) {
		final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.root, new BgWallFragment(), TAG);
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(this, "onCreate");
		mActivity = (ConfigActivity)getActivity();
		initArray();
		initBgList();
		initListItem();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.preview_picwall, container, false);
		initView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(this, "onResume");
		// Key events reach the fragment only while it is resumed; onPause removes the listener
		// again.
		mActivity.addKeyListener(this);
		// Rows are rebuilt on each resume, so after returning from the crop activity the
		// thumbnails are read again from the rewritten files.
		if(mAdapter != null) {
			initListItem();
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i(this, "onPause");
		mActivity.removeKeyListener(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		LogUtil.i(this, "onStop");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.i(this, "onDestroy");
		System.gc();
	}
	
	private void initArray() {
		final Resources res = getResources();
		final String[] keys = res.getStringArray(R.array.config_key);
		titleValues = res.getStringArray(R.array.config_value);
		describleValues = res.getStringArray(R.array.config_describle_value);
		for(int i=0; i<keys.length; i++) {
			keyList.add(keys[i]);
		}
	}
	
	private void initBgList() {
		final File configFile = new File(mActivity.mLwpPath, "preview.config");
		// With no file, or with JSON that fails to parse or lacks an items array, bgList stays
		// empty and the list shows no rows.
		if(configFile.exists()) {
			final String configData = FileUtil.readFileWhetherBOM(configFile);
			JSONObject json = null;
			try {
				json = new JSONObject(configData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final JSONArray items = json != null ? json.optJSONArray("items") : null;
			if(items != null) {
				bgList.clear();
				final int count = items.length();
				for(int i=0; i<count; i++) {
					final JSONObject item = items.optJSONObject(i);
					// Elements of items that are not objects are skipped; a missing name or value
					// becomes an empty string through optString.
					if(item != null) {
						final String name = item.optString("name");
						final String value = item.optString("value");
						bgList.add(new ConfigBgBean(name, value));
					}
				}
				
			}
		}
	}

	private void initListItem() {
		listItem.clear();
		for(int i=0; i<bgList.size(); i++) {
			final HashMap<String, Object> map = new HashMap<String, Object>();
			final String key = bgList.get(i).getName();
			// Names are a two-character key prefix plus an optional suffix character. For "ab2",
			// subKey is "ab" and subIndex "2", so the title is the matching config_value entry
			// followed by 2; for "ab", substring(2, 3) throws and the suffix stays empty.
			final String subKey = key.substring(0, 2);
			String subIndex = "";
			try {
				subIndex = key.substring(2, 3);
			} catch (StringIndexOutOfBoundsException e) { }
			// A prefix not in config_key gives -1, which makes the array access below throw; the
			// catch then drops that entry's row.
			final int index = keyList.indexOf(subKey);
			try {
				final String titleName = titleValues[index] + String.valueOf(subIndex);
				final String describleName = describleValues[index];
				final String fileName = bgList.get(i).getValue();
				// Asks the activity to copy the file before its thumbnail is loaded from
				// mLwpPath/config.
				mActivity.copyFileToFolder(fileName);
				final Bitmap bitmap = mActivity.getCurrImg(mActivity.mLwpPath+"/config/"+bgList.get(i).getValue());
				map.put("titleName", titleName);
				map.put("describleName", describleName);
				map.put("itemImg", bitmap);
				listItem.add(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void initView(View view) {
		final ImageView backBtn = (ImageView) view.findViewById(R.id.backBtn);
		final Button completeBtn = (Button) view.findViewById(R.id.completeBtn);
		final Button repristinationBtn = (Button) view.findViewById(R.id.repristinationBtn);
		// The reset button is hidden under this check; onCreateOptionsMenu offers the same reset
		// as a menu item there.
		if(VersionUtil.isMeizu(mActivity)) {
			repristinationBtn.setVisibility(View.GONE);
		}
		backBtn.setOnClickListener(this);
		completeBtn.setOnClickListener(this);
		repristinationBtn.setOnClickListener(this);
		
		final ListView listView = (ListView) view.findViewById(R.id.listView);
		mAdapter = new ConfigAdapter(mActivity, listItem);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new MyOnItemClickListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
		// Back and complete both leave through the activity's exit.
		case R.id.completeBtn:
			mActivity.exit();
			break;
		case R.id.repristinationBtn :
			clickDefaultBtn();
			break;
		}
	}
	
	private void clickDefaultBtn() {
		final CommonDialog msgDialog = new CommonDialog(mActivity, mActivity.getString(R.string.tip), mActivity.getString(R.string.resume_setting));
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results change nothing; only super is called.
		if (resultCode == mActivity.RESULT_OK) {
			switch (requestCode) {
			case GET_BG_IMAGE_RESULT :
				final Uri uri = data.getData();
				LogUtil.e(this, "onActivityResult", "GET_IMAGE_RESULT: uri=" + uri);
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// The field is empty if the fragment was recreated while the picker was open, so
				// the name saved at tap time is used.
				if(changePhotoName == null) {
					changePhotoName = PrefManager.getInstance().getStringFromPrefs(mActivity, "PreviewChangedImageName", null);
				}
				final String path = mActivity.mLwpPath + "/" + changePhotoName;
				// Bounds come from the stored file's bytes after EngineUtil.decodeLwp has run on
				// them; with inJustDecodeBounds set, decodeByteArray fills only outWidth and
				// outHeight and allocates no pixels.
				byte[] b = FileUtil.getByte(new File(path));
				EngineUtil.decodeLwp(b, mActivity.mLwpPath);
				LogUtil.e(this, "onActivityResult", "GET_IMAGE_RESULT: decode lwp end");
				BitmapFactory.decodeByteArray(b, 0, b.length, options);
				srcWidth = options.outWidth;
				srcHeight = options.outHeight;
				// Saved so the crop step can rescale to this size even in a new fragment instance.
				PrefManager.getInstance().setIntToPrefs(mActivity, "PreviewChangedImageWidth", srcWidth);
				PrefManager.getInstance().setIntToPrefs(mActivity, "PreviewChangedImageHeight", srcHeight);
				options.inJustDecodeBounds = false;
				LogUtil.i(this, "onActivityResult", "GET_IMAGE_RESULT: w=" + srcWidth + ", h=" + srcHeight);
				
				//start cut action
				final Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("crop", "true");
				// Setting the aspect and the output to the source size keeps the crop frame in the
				// original proportions; for example, 1080x1920 stays 9:16.
				intent.putExtra("aspectX", srcWidth);
				intent.putExtra("aspectY", srcHeight);
				intent.putExtra("outputX", srcWidth);
				intent.putExtra("outputY", srcHeight);
				intent.putExtra("scale", true);
				// The crop is written to the temp file instead of being returned in the Intent;
				// the CROP case reads it back from Const.DIR.CONFIG_TEMP_IMG.
				intent.putExtra("return-data", false);
				intent.putExtra("output", getTempUri());
				//没有人脸检测
				intent.putExtra("noFaceDetection", true);
				startActivityForResult(intent, CROP_IMAGE_RESULT);
				break;
			
			case CROP_IMAGE_RESULT :
				if(changePhotoName == null) {
					changePhotoName = PrefManager.getInstance().getStringFromPrefs(mActivity, "PreviewChangedImageName", null);
				}
				// The fallback of 1 keeps the sizes given to createScaledBitmap positive when
				// nothing was stored.
				if(srcWidth == 0) {
					srcWidth = PrefManager.getInstance().getIntFromPrefs(mActivity, "PreviewChangedImageWidth", 1);
				}
				if(srcHeight == 0) {
					srcHeight = PrefManager.getInstance().getIntFromPrefs(mActivity, "PreviewChangedImageHeight", 1);
				}
				final File file = new File(mActivity.mLwpPath +"/config", changePhotoName);
				// Makes sure the target exists before it is overwritten below.
				if(!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Bitmap bitmap = null;
				Bitmap newBitmap = null;
				try {
					bitmap = ImageUtil.readBitmap(Const.DIR.CONFIG_TEMP_IMG);
					newBitmap = Bitmap.createScaledBitmap(bitmap, srcWidth, srcHeight, false);
				} catch (OutOfMemoryError e) {
					 e.printStackTrace();
					 if(bitmap != null && !bitmap.isRecycled()) {
						 bitmap.recycle();
					 }
					 if(newBitmap != null && !newBitmap.isRecycled()) {
						 newBitmap.recycle();
					 }
					 ToastS.makeText(mActivity, R.string.config_change_photo_exception);
					 System.gc();
					 return;
				} catch (Exception e) {
					 e.printStackTrace();
					 ToastS.makeText(mActivity, R.string.config_change_photo_exception);
					 return;
				}
				// createScaledBitmap can hand back the source object when the size already
				// matches, so the source is recycled only when the two differ.
				if(bitmap != newBitmap) {
					bitmap.recycle();
				}
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG ignores the quality argument, so 100 only satisfies the signature.
				newBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				b = baos.toByteArray();
				// The PNG bytes go through EngineUtil.encodeLwp and are then written over the
				// target file.
				EngineUtil.encodeLwp(b, mActivity.mLwpPath);
				FileUtil.saveFileFromByte(b, file);
				newBitmap.recycle();
				// Tells the activity the package has been modified.
				mActivity.isChangedFlag = true;
				break;
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}
	
	private File getTempFile() {
		final File f = new File(Const.DIR.CONFIG_TEMP_IMG);
		try {
			// createNewFile leaves an existing file alone, so the crop output path exists either
			// way.
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}
	
	private void resumeSetting() {
		// Asks the activity to copy each entry's file again, then rebuilds the rows so the list
		// shows the restored images.
		for(int i=0; i<bgList.size(); i++) {
			final String name = bgList.get(i).getValue();
			mActivity.copyFile(name);
		}
		initListItem();
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		mActivity.isChangedFlag = true;
	}
	
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtil.i("OnItemClickListener", "position = " + position);
			// Remembers which file the coming pick and crop will replace, both in the field and in
			// preferences.
			changePhotoName = bgList.get(position).getValue();
			PrefManager.getInstance().setStringToPrefs(mActivity, "PreviewChangedImageName", changePhotoName);
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, GET_BG_IMAGE_RESULT);
		}
	}
	
	@Override
	public boolean onBackPressed() {
		mActivity.exit();
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The reset menu appears only where the VersionUtil check hides the reset button.
		if(VersionUtil.isMeizu(mActivity)) {
			mActivity.getMenuInflater().inflate(R.menu.mz_config_default, menu);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		 case R.id.menu_default:
			 clickDefaultBtn();
			 break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public String getClassName() {
		return TAG;
	}
}
