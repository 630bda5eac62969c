/*
 * Reads preview.config from the wallpaper folder into a scene list and a list of combining items,
 * and shows them in a ListView whose optional header is a nested scene list. Picking a scene
 * changes only the in-memory userJson and sceneData; picking an item opens CameraFragment with its
 * name, value and points. The complete button writes userJson to config/user.data, while reset
 * calls the activity's copyFile for user.data and every item file, then re-parses and refreshes
 * both adapters. onCreate must run initData before createDefaultFolder, because the folder step
 * iterates combList.
 */
package com.telrara.livewallpaper.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrara.dialog.CommonDialog;
import com.telrara.livewallpaper.AwpFragment;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.ConfigCombBean;
import com.telrara.livewallpaper.data.ConfigSceneBean;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.EngineUtil;
import com.telrara.livewallpaper.utils.FileUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.VersionUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives keys from ConfigActivity only between onResume and onPause, when it is registered as a
 * listener.
 */
public class CombClipFragment extends AwpFragment implements ConfigActivity.OnKeyListener{

	private static final String TAG = "CombClipFragment";
	private ConfigActivity mActivity;
	/**
	 * Filled by initData and passed by reference to MyAdapter, so a refill in initData reaches the
	 * list once the adapter is notified.
	 */
	private List<ConfigCombBean> combList = new ArrayList<ConfigCombBean>();
	private MyHeaderAdapter mHeaderAdapter;
	private MyAdapter mAdapter;
	/**
	 * Shared by reference with MyHeaderAdapter, so setUserScene here changes the header's
	 * selection marker after a notify.
	 */
	private ConfigSceneBean sceneData = new ConfigSceneBean();
	
	/**
	 * Null when config/user.data is absent or unparsable; filled by getSceneInfo and
	 * createDefaultFolder, edited by scene clicks and saved only by the complete button.
	 */
	private JSONObject userJson = null;
	
	public static void launch(ConfigActivity activity) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		CombClipFragment ccf = new CombClipFragment();
		// Replaces whatever fragment occupies R.id.root; commitAllowingStateLoss also commits
		// after the activity state is saved, at the cost of losing the transaction if that state
		// is restored.
		ft.replace(R.id.root, ccf, TAG);
		ft.commitAllowingStateLoss();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {// 创建Fragment对象时调用       
		super.onCreate(savedInstanceState);
		LogUtil.i(this, "onCreate");
		
		mActivity = (ConfigActivity) getActivity();
		initData();
		createDefaultFolder();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {// 加载Fragment布局时调用
		LogUtil.i(this, "onCreateView");
		View view = inflater.inflate(R.layout.preview_combclip, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		LogUtil.i(this, "onResume");
		super.onResume();
		mActivity.addKeyListener(this);
		// The flag is set by scene clicks and by reset, so item bitmaps are reloaded from the
		// config folder only after such a change.
		if (mActivity.isChangedFlag) {
			resetImage();
		}
	}
	
	@Override
	public void onPause() {
		LogUtil.i(this, "onPause");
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
		super.onDestroy();
	}

	private void initData() {
		LogUtil.i(this, "initPicList");
	
		File configFile = new File(mActivity.mLwpPath, "preview.config");
		// With no preview.config, combList and sceneData stay as they were, empty on first
		// creation; a parse failure returns before getSceneInfo, so userJson is not loaded here
		// either.
		if (configFile.exists()) {
			String configData = FileUtil.readFileWhetherBOM(configFile);
			JSONObject json = null;
			try {
				json = new JSONObject(configData);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			getSceneInfo(json);
			JSONArray combItems = json.optJSONArray("combining_items");
			if (combItems != null) {
				// Clearing matters because reset calls initData again; without it the items would
				// be listed twice.
				combList.clear();
				for (int i = 0; i < combItems.length(); i++) {
					JSONObject comb = combItems.optJSONObject(i);
					if (comb != null) {
						String name = comb.optString("name");
						String value = comb.optString("value");

						JSONArray points = comb.optJSONArray("points");

						/* Parse points*/
						int pointsCount = points != null ? points.length() : 0;
						List<float[]> pointList = new ArrayList<float[]>();
						for (int j = 0; j < pointsCount; j++) {
							JSONObject jsonObject = (JSONObject) points.opt(j);
							try {
								// For example {"X":0.25,"Y":1} becomes the pair {0.25f, 1.0f}.
								float x = (float) jsonObject.getDouble("X");
								float y = (float) jsonObject.getDouble("Y");
								float[] point = new float[2];
								point[0] = x;
								point[1] = y;
								pointList.add(point);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						// The first bitmap comes from the wallpaper root, whereas resetImage later
						// reads the config subfolder; a missing file still adds the item, with a
						// null bitmap.
						File file = new File(mActivity.mLwpPath, value);
						Bitmap bm = null;
						if (file.exists()) {
							bm = mActivity.getCurrImg(file.getAbsolutePath());
						}
						combList.add(new ConfigCombBean(name, value, bm, pointList));
					}
				}
			}
		}
	}
	
	/**
	 * 
	 * @Description: 获取场景信息
	 * @param json
	 */
	private void getSceneInfo(JSONObject json) {
		// Each array stays null when its key is absent, and an element failing getString leaves a
		// null slot; the header adapter indexes all three by the same position, so s_names and
		// s_imgs must be at least as long as scenes.
		String[] scenes = null;
		String[] sceneNames = null;
		String[] sceneImgs = null;
		String defScene = json.optString("def_scene");
		
		JSONArray sceneArray = json.optJSONArray("scenes");
		if (sceneArray != null) {
			int sceneCount = sceneArray.length();
			scenes = new String[sceneCount];
			for (int i = 0; i < sceneCount; i++) {
				try {
					scenes[i] = sceneArray.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		JSONArray sceneNameArray = json.optJSONArray("s_names");
		if (sceneNameArray != null) {
			int sceneNamesCount = sceneNameArray.length();
			sceneNames = new String[sceneNamesCount];
			for (int i = 0; i < sceneNamesCount; i++) {
				try {
					sceneNames[i] = sceneNameArray.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		JSONArray sceneImgArray = json.optJSONArray("s_imgs");
		if (sceneImgArray != null) {
			int sceneImgCount = sceneImgArray.length();
			sceneImgs = new String[sceneImgCount];
			for (int i = 0; i < sceneImgCount; i++) {
				try {
					sceneImgs[i] = sceneImgArray.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		String userScene;
		userJson = getUserJson();
		if (userJson != null) {
			// optString returns an empty string when user.data has no "user_scene", so in that
			// case there is no fallback to def_scene.
			userScene = userJson.optString("user_scene");
		} else {
			userScene = defScene;
		}

		sceneData.setUserScene(userScene);
		sceneData.setDefScene(defScene);
		sceneData.setScenes(scenes);
		sceneData.setSceneNames(sceneNames);
		sceneData.setSceneImgs(sceneImgs);
	}
	
	/**
	 * 
	 * @Description: 读取user.data文件(存储了用户当前配置的数据)
	 * @return JSONObject
	 */
	private JSONObject getUserJson() {
		JSONObject json = null;
		// Reads the copy inside the config subfolder, not the user.data beside preview.config.
		File userFile = new File(mActivity.mLwpPath + File.separator + "config", "user.data");
		if (userFile.exists()) {
			String userData = FileUtil.readFileWhetherBOM(userFile);
			try {
				json = new JSONObject(userData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
	/**
	 * 创建默认配置文件
	 */
	private void createDefaultFolder() {
		// Only a user.data at the wallpaper root is passed to copyFileToFolder; item files are
		// passed unconditionally, and userJson is re-read afterwards so it reflects what now sits
		// in config.
		File configFile = new File(mActivity.mLwpPath, "user.data");
		if (configFile.exists()) {
			mActivity.copyFileToFolder("user.data");
		}
		for (int i = 0; i < combList.size(); i++) {
			String fileName = combList.get(i).getValue();
			mActivity.copyFileToFolder(fileName);
		}
		userJson = getUserJson();
	}

	private void initView(View view) {
		ImageView backBtn = (ImageView) view.findViewById(R.id.backBtn);
		Button completeBtn = (Button) view.findViewById(R.id.completeBtn);
		Button repristinationBtn = (Button) view.findViewById(R.id.repristinationBtn);
		
		backBtn.setOnClickListener(new MyOnClickListener());
		completeBtn.setOnClickListener(new MyOnClickListener());
		repristinationBtn.setOnClickListener(new MyOnClickListener());
		
		if (VersionUtil.isMeizu(mActivity)) {
			repristinationBtn.setVisibility(View.GONE);
		}
		
		ListView listView = (ListView) view.findViewById(R.id.listView);
		
		// The header exists only when at least one scene is listed; the nested ListView gets a
		// fixed height of 60dp per row so every row shows, e.g. 3 scenes at density 2.0 give 360
		// px.
		if (sceneData.getScenes() != null && sceneData.getScenes().length > 0) {
			View header = View.inflate(getActivity(), R.layout.preview_scene, null);
			ListView sceneListView = (ListView) header.findViewById(R.id.sceneListView);
			
			float density = DeviceUtil.getDisplayDensity(mActivity);
			int headerHeight = (int)(60 * density * sceneData.getScenes().length);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, headerHeight);
			sceneListView.setLayoutParams(lp);
			
			mHeaderAdapter = new MyHeaderAdapter(mActivity, sceneData);
			sceneListView.setAdapter(mHeaderAdapter);
			sceneListView.setOnItemClickListener(new MyHeaderOnItemClickListener());
			
			listView.addHeaderView(header);
		}
		
		mAdapter = new MyAdapter(mActivity, combList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new MyOnItemClickListener());
	}

	/**
	 * Reloads each item bitmap from the config subfolder, where user edits are kept.
	 */
	private void resetImage() {
		for (int i = 0; i < combList.size(); i++) {
			String value = combList.get(i).getValue();
			File file = new File(mActivity.mLwpPath + File.separator + "config",
					value);
			// Skips a missing file, whose item keeps its old bitmap.
			if (!file.exists()) {
				continue;
			}
			Bitmap bm = mActivity.getCurrImg(file.getAbsolutePath());
			combList.get(i).setBm(bm);
		}
		// mAdapter is still null if this runs before onCreateView.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 恢复默认设置
	 */
	private void reset() {
		// initData after the copies clears combList and rebuilds sceneData and userJson from the
		// files, then resetImage swaps in config bitmaps; setting the flag makes the next onResume
		// reload them too.
		File configFile = new File(mActivity.mLwpPath, "user.data");
		if (configFile.exists()) {
			mActivity.copyFile("user.data");
		}
		for (int i = 0; i < combList.size(); i++) {
			String name = combList.get(i).getValue();
			mActivity.copyFile(name);
		}
		initData();
		if (mHeaderAdapter != null) {
			mHeaderAdapter.notifyDataSetChanged();
		}
		resetImage();
		mActivity.isChangedFlag = true;
	}
	
	class ViewHolder {
		ImageView combiningImg;
	}

	class Holder {
		ImageView imgView;
		TextView itemName;
		ImageView selectedImg;
	}

	public class MyHeaderAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ConfigSceneBean mData;

		public MyHeaderAdapter(Context context, ConfigSceneBean data) {
			this.mInflater = LayoutInflater.from(context);
			mData = data;
		}

		@Override
		public int getCount() {
			// Relies on scenes being non-null, which holds because initView creates this adapter
			// only when scenes exist.
			return mData.getScenes().length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;

			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.preview_scene_item, null);
				holder.imgView = (ImageView) convertView.findViewById(R.id.imgView);
				holder.selectedImg = (ImageView) convertView.findViewById(R.id.selectedImg);
				holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Re-reads and decodes the image on every getView; the same byte array goes through
			// EngineUtil.decodeLwpToIs before BitmapFactory decodes it, and a missing file leaves
			// whatever bitmap the recycled row last held.
			File file = new File(mActivity.mLwpPath, mData.getSceneImgs()[position]);
			if (file.exists()) {
				byte[] b = FileUtil.getByte(file);
				EngineUtil.decodeLwpToIs(b, mActivity.mLwpPath);
				Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);
				holder.imgView.setImageBitmap(bm);
			}
			holder.imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			holder.itemName.setText(sceneData.getSceneNames()[position]);
			// Marks the row whose scene id equals the selected user scene.
			if (mData.getUserScene().equals(mData.getScenes()[position])) {
				holder.selectedImg.setVisibility(View.VISIBLE);
			} else {
				holder.selectedImg.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<ConfigCombBean> mData;

		public MyAdapter(Context context, List<ConfigCombBean> listItem) {
			this.mInflater = LayoutInflater.from(context);
			this.mData = listItem;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.preview_comb_item, null);
				holder.combiningImg = (ImageView) convertView.findViewById(R.id.combiningImg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A null bitmap leaves the row image empty.
			holder.combiningImg.setImageBitmap(mData.get(position).getBm());
			holder.combiningImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

			return convertView;
		}

	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backBtn:
				mActivity.exit();
				break;
			case R.id.completeBtn:
				// Writes userJson, skipped when null, then exits; the back button and system back
				// exit without writing, so scene choices are lost.
				saveJsonFile(userJson);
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

	class MyHeaderOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtil.e(this, "OnItemClickListener", "position = " + position);
			// The choice lives only in memory until the complete button saves it.
			mActivity.isChangedFlag = true;
			String scene = sceneData.getScenes()[position];
			sceneData.setUserScene(scene);
			if (userJson == null) {
				userJson = new JSONObject();
			}
			try {
				userJson.put("user_scene", scene);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (mHeaderAdapter != null) {
				mHeaderAdapter.notifyDataSetChanged();
			}
		}

	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LogUtil.i(this, "OnItemClickListener", "position = " + position);
			// The scene header is only added when scenes exist
			int index = position - ((ListView) parent).getHeaderViewsCount();
			if (index < 0) {
				return;
			}
			String name = combList.get(index).getName();
			String value = combList.get(index).getValue();
			List<float[]> pointList = combList.get(index).getPointList();

			// optString yields an empty name when the config omits it, and such items open
			// nothing.
			if (name.length() > 0) {
				CameraFragment.launch(mActivity, name, value, pointList);
			}
		}

	}
	
	/**
	 * Returns the written JSON text, or null when there is nothing to write; a failed
	 * createNewFile is only logged and the write is still attempted.
	 */
	public String saveJsonFile(JSONObject json) {
		if (json == null) {
			return null;
		}
		File file = new File(mActivity.mLwpPath + File.separator + "config", "user.data");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String jsonString = json.toString();
		System.out.println("jsonString = " + jsonString);
		FileUtil.saveFileFromString(jsonString, file);
		return jsonString;
	}
	
	private void clickDefaultBtn() {
		// Reset runs only from the positive button; cancel merely dismisses.
		final CommonDialog msgDialog = new CommonDialog(mActivity, mActivity.getString(R.string.tip), 
				mActivity.getString(R.string.resume_setting));
		msgDialog.setPositiveButton(mActivity.getString(R.string.ok), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
				reset();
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
	public boolean onBackPressed() {
		mActivity.exit();
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// This menu item is inflated only on devices where VersionUtil.isMeizu is true, the same
		// devices where the on-screen reset button is hidden.
		case R.id.menu_default:
			clickDefaultBtn();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (VersionUtil.isMeizu(mActivity)) {
			mActivity.getMenuInflater().inflate(R.menu.mz_config_default, menu);
		}
	}

	@Override
	public String getClassName() {
		return TAG;
	}

}
