/*
 * Shows the grid of chosen background photos for a DIY template and keeps the activity's shared
 * lists in step with it: mPhotoBgList drives the grid, mApplyIndexList holds the temp file
 * numbers, mApplyPathMap is keyed by path, and the temp files sit in the df.A folder. New photos
 * arrive through the activity callbacks for album, camera, crop or add-selected, which all end in
 * addBgList and then setSelectedTv. The delete button in the grid calls removeBgList. The start
 * button turns the saved files into a template task and opens the preview when the task succeeds.
 */
package com.telrara.diy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.a.a_2;
import com.telrara.livewallpaper.AwpPreviewActivity;
import com.telrara.livewallpaper.data.diy.g;
import com.telrara.livewallpaper.df;
import com.telrara.livewallpaper.p;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.d;
import com.telrara.livewallpaper.utils.h;
import com.telrara.livewallpaper.utils.k;

import java.io.File;

/**
 * Registers with the hosting DiySelectBgActivity for result, key and select callbacks, so it must
 * only be attached to that activity.
 */
public class DiySelectBgFragment extends p implements View.OnClickListener,
		DiySelectBgActivity.ActivityResultListener, DiySelectBgActivity.OnKeyListener,
		DiySelectBgActivity.SelectBgListener {
	private static final String TAG = "DiySelectBgFragment";

	DiySelectBgActivity mActivity;

	private ImageView mBackImg;
	private Button mStartBtn;
	private TextView mSelectedTv;

	private int mImageThumbSize;
	private int mSpacingSize;
	private int mPaddingSize;

	private MyGridAdapter mGridAdapter;

	/**
	 * Replaces whatever is in fragment_content and pushes it on the back stack;
	 * commitAllowingStateLoss lets this run even after the activity saved its state, at the cost
	 * of losing the transaction if the activity is restored.
	 */
	public static void launch(DiySelectBgActivity act) {
		FragmentManager fm = act.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		DiySelectBgFragment newFrag = new DiySelectBgFragment();
		ft.replace(R.id.fragment_content, newFrag, TAG);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result and select listeners live from create to destroy, so photos picked while the
		// fragment is stopped still reach the lists.
		mActivity = (DiySelectBgActivity) getActivity();
		mActivity.addActivityResultListener(this);
		mActivity.addSelectBgListener(this);
		initParams();
		initBgList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The key listener is added only while resumed and removed in onPause, so back presses
		// reach this fragment only while it is in the foreground.
		mActivity.addKeyListener(this);
	}

	@Override
	public void onPause() {
		mActivity.removeKeyListener(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mActivity.removeActivityResultListener(this);
		mActivity.removeSelectBgListener(this);
		super.onDestroy();
	}

	/**
	 * Rebuilds mPhotoBgList from the files in the folder: one item per file with a set to 1, then
	 * one add item with a set to 0 while there is still room. For example, with 2 files and
	 * mMaxPhotoCount 4 the list becomes [file, file, add]. If listFiles returns null, the list
	 * holds only the add item.
	 */
	private void initBgList() {
		mActivity.mPhotoBgList.clear();
		File parentDir = new File(df.A);
		File childs[] = parentDir.listFiles();
		if (childs != null) {
			for (int i = 0; i < childs.length; i++) {
				g bean = new g();
				// thumbnail item
				bean.a = 1;
				bean.b = childs[i].getAbsolutePath();
				LogUtil.b(this, "initBgList", "bean.path = " + bean.b);
				mActivity.mPhotoBgList.add(bean);
			}

			// add the add_btn view
			if (mActivity.mPhotoBgList.size() < mActivity.mMaxPhotoCount) {
				mActivity.mPhotoBgList.add(createAddBean());
			}
		} else {
			g bean = new g();
			// add button item
			bean.a = 0;
			mActivity.mPhotoBgList.add(bean);
		}

		if (mGridAdapter != null) {
			mGridAdapter.notifyDataSetChanged();
		}
		// With nothing applied yet, the source picker opens at once so the user can choose a first
		// photo.
		if (mActivity.mApplyIndexList.isEmpty()) {
			DiySelectBgFromDialog.launch(mActivity);
		}
	}

	/**
	 * Adds the file "temp"+mSelectedPhotoIndex if it exists, placing it before the trailing add
	 * item. Example with max 4: [t,t,add] of size 3 becomes [t,t,new,add]; [t,t,t,add] of size 4
	 * first loses the add item and then appends, giving four thumbnails.
	 */
	private void addBgList() {
		File bgFile = new File(df.A, "temp"
				+ mActivity.mSelectedPhotoIndex);
		if (bgFile.exists()) {
			g bean = new g();
			bean.a = 1;
			bean.b = bgFile.getAbsolutePath();

			int lastIndex = mActivity.mPhotoBgList.size();
			// remove last add_btn bean
			if (lastIndex >= mActivity.mMaxPhotoCount) {
				mActivity.mPhotoBgList.remove(lastIndex - 1);
			}
			// add new bean at the last-second one,as add_btn is at last
			mActivity.mPhotoBgList.add(lastIndex - 1, bean);
			mActivity.mApplyIndexList.add(mActivity.mSelectedPhotoIndex);

			// Both counters advance only when the file existed, so the next photo gets a new temp
			// number.
			mActivity.mSelectedPhotoIndex++;
			mActivity.mSelectedPhotoCount++;
		}

		if (mGridAdapter != null)
			mGridAdapter.notifyDataSetChanged();
	}

	/**
	 * Relies on the grid positions of thumbnails matching the positions in mApplyIndexList,
	 * because both are removed at the same position.
	 */
	final void removeBgList(int position) {
		if (position > mActivity.mPhotoBgList.size() - 1
				|| position > mActivity.mApplyIndexList.size() - 1) {
			return;
		}

		// remove the view
		g bean = (g) mActivity.mPhotoBgList.remove(position);
		// clear apply path map
		String path = bean.b;
		mActivity.mApplyPathMap.remove(path);

		// remove the apply_index,here use the return,not index
		int applyIndex = (Integer) mActivity.mApplyIndexList.remove(position);
		// if apply_list size equal max_photo_count - 1,then add add_btn view
		if (mActivity.mApplyIndexList.size() == mActivity.mMaxPhotoCount
				- 1) {
			mActivity.mPhotoBgList.add(createAddBean());
		}

		File file = new File(df.A, "temp" + applyIndex);
		if (file.exists()) {
			file.delete();
		}

		mActivity.mSelectedPhotoCount--;

		if (mGridAdapter != null) {
			mGridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Items with a set to 0 are drawn by setView as the add button.
	 */
	private g createAddBean() {
		g bean = new g();
		bean.a = 0;
		return bean;
	}

	private void initParams() {
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mSpacingSize = getResources().getDimensionPixelSize(
				R.dimen.gridview_spacing);
		mPaddingSize = getResources().getDimensionPixelSize(
				R.dimen.gridview_padding);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_diy_select_bg, container,
				false);
		initViews(v);
		// Runs after initViews so that mStartBtn and mSelectedTv exist. Before that, the null
		// checks in setSelectedTv skip them.
		setSelectedTv();

		return v;
	}

	private void initViews(View v) {
		mBackImg = (ImageView) v.findViewById(R.id.back_img);
		mStartBtn = (Button) v.findViewById(R.id.diy_start_btn);
		mSelectedTv = (TextView) v.findViewById(R.id.select_stat_tv);

		mBackImg.setOnClickListener(this);
		mStartBtn.setOnClickListener(this);

		mGridAdapter = new MyGridAdapter(this, mActivity);

		int columns = d.a(mActivity, mImageThumbSize,
				mSpacingSize, mPaddingSize);
		int height = d.b(mActivity, columns,
				mSpacingSize, mPaddingSize);
		LogUtil.b(this, "initViews", "columns = " + columns);

		// The height must be set before the adapter inflates any cell, because getView sizes a
		// thumbnail only when it inflates it.
		mGridAdapter.setItemHeight(height);

		GridView gridView = (GridView) v.findViewById(R.id.gridview);
		gridView.setAdapter(mGridAdapter);
		gridView.setColumnWidth(height);
	}

	/**
	 * With one or more photos, enables start and shows "count/max", for example "2/4". With none,
	 * disables start and shows a prompt with the max, using split_area_static when mTemplateType
	 * is 2 and split_area_two otherwise.
	 */
	final void setSelectedTv() {
		String area = null;
		if (mActivity.mSelectedPhotoCount > 0) {
			if (mStartBtn != null) {
				mStartBtn.setEnabled(true);
			}

			area = String.format(
					getResources().getString(R.string.split_area),
					mActivity.mSelectedPhotoCount + "/"
							+ mActivity.mMaxPhotoCount);
			if (mSelectedTv != null) {
				mSelectedTv.setText(area);
			}
		} else {
			if (mStartBtn != null) {
				mStartBtn.setEnabled(false);
			}

			if (mActivity.mTemplateType == 2) {
				area = String.format(getResources()
						.getString(R.string.split_area_static),
						mActivity.mMaxPhotoCount);
				if (mSelectedTv != null) {
					mSelectedTv.setText(area);
				}
			} else {
				area = String.format(getResources()
						.getString(R.string.split_area_two),
						mActivity.mMaxPhotoCount);
				if (mSelectedTv != null) {
					mSelectedTv.setText(area);
				}
			}
		}
	}

	// ////////// onClick callbacks method /////////////////

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diy_start_btn:
			startDiy();
			break;
		case R.id.back_img:
			mActivity.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Counts the files in the folder and needs a matching "static"+count file under df.y. With
	 * none, or with no matching file, nothing happens.
	 */
	private void startDiy() {
		File dir = new File(df.A);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		int count = dir.listFiles().length;
		if (count == 0) {
			return;
		}
		File staticFile = new File(df.y, "static" + count);
		if (staticFile.exists()) {
			DiyCreateTemplateTask task = new DiyCreateTemplateTask(
					mActivity, mActivity.mTemplateType, staticFile.getAbsolutePath(),
					mActivity.mPhotoBgList, new DiyCreateTemplateTask.CreateListener() {

						@Override
						public void onCreateTempalteFinish(boolean success,
								String tempFilePath) {
							if (success) {
								AwpPreviewActivity.launchDiyNormal(mActivity,
										tempFilePath, mActivity.mTemplateBean);
							}
						}

					});
			task.execute();
			// This event is only recorded when the task actually started and a template bean is
			// present.
			if (mActivity != null && mActivity.mTemplateBean != null) {
				a_2.a("diy_start", new String[] { TAG,
						mActivity.mTemplateBean.a() });
			}
		}
	}

	@Override
	public void onTakeImageWithAlbum(Intent data) {
		Uri selectedImage = data.getData();
		if (mActivity != null && selectedImage != null) {
			String tempPath = mActivity.getTempFilePath();
			String picturePath = d.a(
					mActivity, selectedImage);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Reads only the image size without loading pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picturePath, opts);
			int width = opts.outWidth;
			int height = opts.outHeight;
			// An image of exactly 720x1280 skips the crop step and is passed straight to
			// onCropImage. Any other size goes through the activity's cropper into the same temp
			// path.
			if (width == 720 && height == 1280) {
				h.b(picturePath, tempPath);
				onCropImage();
			} else {
				mActivity.cropImg(picturePath, tempPath);
			}
		}
	}

	@Override
	public void onTakeImageWithCamera() {
		// The camera writes to the temp path, so cropping reads and writes that same file.
		mActivity.cropImg(mActivity.getTempFilePath(),
				mActivity.getTempFilePath());
	}

	@Override
	public void onCropImage() {
		addBgList();
		setSelectedTv();
	}

	// ////////// OnKeyListener callbacks method /////////////////
	@Override
	public boolean onBackPressed() {
		// Back always finishes the whole activity and reports the key as handled.
		mActivity.finish();
		return true;
	}

	@Override
	public boolean onMenuPressed() {
		return false;
	}

	// ////////// SelectBgListener callbacks method /////////////////
	@Override
	public void onAddSelectedBg() {
		addBgList();
		setSelectedTv();
	}

	@Override
	public void onRemoveSelectedBg() {
	}

	@Override
	public String getClassName() {
		return TAG;
	}

	// ////////// select background gridview adapter /////////////////

	class MyGridAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;

		final DiySelectBgFragment fragment;

		private int mItemHeight = 0;

		public MyGridAdapter(DiySelectBgFragment f, Context con) {
			super();
			fragment = f;
			mContext = con;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return fragment.mActivity.mPhotoBgList.size();
		}

		@Override
		public Object getItem(int position) {
			return fragment.mActivity.mPhotoBgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			// Reuses recycled cells through ViewHolder. The square size is applied only when a
			// cell is inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_grid_select_bg, null);
				holder = new ViewHolder();
				holder.thumbImg = (ImageView) convertView
						.findViewById(R.id.thumb_img);
				holder.thumbImg
						.setLayoutParams(new RelativeLayout.LayoutParams(mItemHeight,
								mItemHeight));

				holder.deleteBtn = (ImageButton) convertView
						.findViewById(R.id.delete_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			setView(holder, position);

			return convertView;
		}

		private void setView(ViewHolder holder, final int position) {
			g bean = (g) fragment.mActivity.mPhotoBgList
					.get(position);
			int type = bean.a;
			String path = bean.b;

			if (type == 0) {
				// add button item
				holder.thumbImg.setImageResource(R.drawable.selectpic_btn_add);
				holder.thumbImg
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								LogUtil.b(this, "onClick",
										"add btn on click");
								DiySelectBgFromDialog.launch(fragment.mActivity);
							}
						});
				holder.deleteBtn.setVisibility(View.GONE);
			} else if (type == 1) {
				// thumbnail item
				Bitmap map = k.a(path, 2);
				Bitmap bm = k.a(map, mItemHeight,
						mItemHeight, true, true);
				holder.thumbImg.setImageBitmap(bm);
				holder.thumbImg.setOnClickListener(null);
				holder.deleteBtn.setVisibility(View.VISIBLE);
				holder.deleteBtn
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The captured position is the one bound at draw time, and the
								// text is refreshed after the removal.
								fragment.removeBgList(position);
								fragment.setSelectedTv();
							}
						});
			}

		}

		/**
		 * Skips the refresh when the height is unchanged.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			notifyDataSetChanged();
			LogUtil.b(this, "setItemHeight", "height = " + height);
		}

		class ViewHolder {
			ImageView thumbImg;
			ImageButton deleteBtn;
		}
	}

}
