/*
 * Shows a fixed list of DIY templates as a two-column grid of thumbnails and launches the one the
 * user taps. A guide dialog comes first unless the stored flag for that template's id is already
 * true. Spacing and padding sizes are read in onCreate, which runs before onCreateView, so they
 * are ready when the grid's item height is computed. The fragment passes itself to the host
 * activity's a on create and to b on destroy. onLocalCountChanged and onLocalEmpty drive a count
 * badge on the local-items button.
 */
package com.telrara.diy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrara.livewallpaper.AwpHomeActivity;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.an;
import com.telrara.livewallpaper.data.diy.d;
import com.telrara.livewallpaper.data.diy.e;
import com.telrara.livewallpaper.data.diy.i;
import com.telrara.livewallpaper.data.diy.j;
import com.telrara.livewallpaper.data.diy.k;
import com.telrara.livewallpaper.e.a_2;
import com.telrara.livewallpaper.fd;
import com.telrara.livewallpaper.p;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.n;
import com.telrara.livewallpaper.utils.t;

public class DiyTemplateFragment extends p implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		DiyGuideDialog.DiyGuideListener, an {

	/**
	 * Also the source name passed to DiyHelper, the analytics label and the value of getClassName.
	 */
	public static final String TAG = "DiyTemplateFragment";
	
	/**
	 * Array order is the grid order: adapter positions and click positions index this array
	 * directly.
	 */
	static final k[] mTemplates = {
		new e(),
		new i(),
		new j(),
		new d(),
	};

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null before creation and after
	 * destruction.
	 */
	AwpHomeActivity mActivity;
	
	/**
	 * Pixel sizes from dimension resources, used only to compute the grid item height in
	 * initViews.
	 */
	private int mSpacingSize;
	private int mPaddingSize;
	
	/**
	 * Null until onCreateView runs, hence the null checks before the badge is changed.
	 */
	private TextView mNewCountTv;
	private MyGridAdapter mGridAdapter;
	
	public static DiyTemplateFragment newInstance() {
		return new DiyTemplateFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the fragment is hosted by any other activity.
		mActivity = (AwpHomeActivity) getActivity();
		mActivity.a(this);
		initParams();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.b(this, "onCreateView");
		
		View v = inflater.inflate(R.layout.fragment_diy_template, container, false);
		
		initViews(v);
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mActivity.v();
		if (n.l(mActivity)) {
			n.g(mActivity, false);
			DiyGotoLocalDialog.launch(mActivity);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Paired with a(this) in onCreate; the field is cleared afterwards so setUserVisibleHint's
		// null guard skips work once destroyed.
		mActivity.b(this);
		mActivity = null;
		super.onDestroy();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A pager can call this before onCreate has set mActivity, so the null check is required;
		// becoming visible also redraws the grid.
		if (mActivity != null && isVisibleToUser) {
			mActivity.a(5);
			mActivity.d_3.setTouchModeAbove(1);
			if (mGridAdapter != null) {
				mGridAdapter.notifyDataSetChanged();
			}
		}
	}

	private void initParams() {
		mSpacingSize = getResources().getDimensionPixelSize(R.dimen.grid_spacing_size);
		mPaddingSize = getResources().getDimensionPixelSize(R.dimen.grid_padding_size);
	}
	
	/**
	 * Hides the title, delete button and badge, shows the local-items layout, and routes both
	 * buttons to onClick.
	 */
	private void initViews(View v) {
		ImageView menuImgBtn = (ImageView) v.findViewById(R.id.ib_menu);
		ImageView deleteImgBtn = (ImageView) v.findViewById(R.id.ib_delete);
		FrameLayout localLayout = (FrameLayout) v.findViewById(R.id.fl_bl);
		v.findViewById(R.id.tv_title).setVisibility(View.GONE);
		mNewCountTv = (TextView) v.findViewById(R.id.tv_new_ribbon);

		deleteImgBtn.setVisibility(View.GONE);
		localLayout.setVisibility(View.VISIBLE);
		mNewCountTv.setVisibility(View.GONE);
		
		menuImgBtn.setOnClickListener(this);
		localLayout.setOnClickListener(this);
		
		mGridAdapter = new MyGridAdapter(getActivity());
		mGridAdapter.setNumColumns(2);
		// The 2 here must match setNumColumns(2); change both together when changing the column
		// count.
		mGridAdapter.setItemHeight(com.telrara.livewallpaper.utils.d.b(mActivity, 2, mSpacingSize, mPaddingSize));
		
		GridView mGridView = (GridView) v.findViewById(R.id.gv);
		mGridView.setAdapter(mGridAdapter);
		mGridView.setOnItemClickListener(this);
	}
	
	private void setLocalCount() {
		// Adds the stored "newDownloaded" value (default 0) to the activity's k field; for example
		// 3 stored plus k of 2 shows "5".
		int count = a_2.a().a(mActivity, "newDownloaded", 0) + mActivity.k;
		
		if (0 == count) {
			setLocalCountEmpty();
		} else {
			if (mNewCountTv != null) {
				mNewCountTv.setVisibility(View.VISIBLE);
				mNewCountTv.setText(count + "");
			}
		}
	}
	
	private void setLocalCountEmpty() {
		if (mNewCountTv != null) {
			mNewCountTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The position has no bounds check, so it must come from the grid or from the guide dialog's
	 * callback.
	 */
	private void itemClick(int position) {
		k t = mTemplates[position];
		DiyHelper.launchTemplate(mActivity, 0, t, TAG, null);
		com.ixdetro.a.a_2.a("diy_template", new String[] { TAG, t.a() });
	}
	
	/////////////////////////////////////////////////////////////
	///////////                Events               /////////////
	/////////////////////////////////////////////////////////////
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		k template = mTemplates[position];
		int templateId = template.b();
		// -2 marks a template that is not available yet
		if (templateId == -2) {
			t.a(mActivity, R.string.to_be_continued);
		} else {
			// The key is built from the id, e.g. id 1 reads "DiyGuideChecked1"; a missing key
			// counts as false and opens the guide.
			if (!a_2.a().a(mActivity, "DiyGuideChecked" + templateId, false)) {
				DiyGuideDialog.launch(mActivity, position, template.b(), this);
			} else {
				itemClick(position);
			}
		}
	}
	
	/////////////////////////////////////////////////////////////
	///////////             DiyGuideListener        /////////////
	/////////////////////////////////////////////////////////////
	@Override
	public void onStartClick(int position) {
		// Guide dialog callback; continues to the same launch path as a template whose guide was
		// already checked.
		itemClick(position);
	}
	
	

	/////////////////////////////////////////////////////////////
	////////////                OnClick               ///////////
	/////////////////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		// Only the two views wired up in initViews reach this; any other id is ignored.
		switch (v.getId()) {
		case R.id.fl_bl:
			fd.a(mActivity);
			mActivity.y();
			break;
		case R.id.ib_menu:
			mActivity.B();
			break;

		default:
			break;
		}
	}
	
	
	
	

	@Override
	public void onLocalCountChanged() {
		// The badge is left unchanged while the activity's k() returns 6.
		if (mActivity.k() != 6) {
			setLocalCount();
		}
	}

	@Override
	public void onLocalEmpty() {
		setLocalCountEmpty();
	}

	@Override
	public String getClassName() {
		return TAG;
	}
	
	/**
	 * Inner class so it can read mTemplates and mActivity; each grid item is one template, and its
	 * id is its position.
	 */
	class MyGridAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		private Context mContext;
		/**
		 * Only stored for getNumColumns; setting it does not change the GridView's own column
		 * count.
		 */
		private int mNumColumns = 0;
		private int mItemHeight = 0;
		
		public MyGridAdapter(Context c) {
			mContext = c;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mTemplates.length;
		}

		@Override
		public Object getItem(int position) {
			return mTemplates[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.fragment_diy_template_item, null);
				holder = new ViewHolder();
				// The sizes set below use integer math left to right: item height 300 gives width
				// 300*5/6 = 250 and height 250*318/273 = 291.
				holder.thumbImg = (ImageView) convertView.findViewById(R.id.iv_thumb);
				// thumbnail keeps a 273:318 (width:height) aspect ratio
				holder.thumbImg.setLayoutParams(new RelativeLayout.LayoutParams(mItemHeight * 5 / 6, 
						mItemHeight * 5 / 6 * 318 / 273));
				convertView.setTag(holder);
			} else {
				// A recycled view keeps the holder and thumbnail size it got when it was first
				// inflated.
				holder = (ViewHolder) convertView.getTag();
			}
			
			setView(holder, position);
			return convertView;
		}
		
		private void setView(ViewHolder holder, int position) {
			k t = mTemplates[position];
			
			// The thumbnail is chosen by the template's b() value; any other value sets no image.
			switch (t.b()) {
			case -2:
				holder.thumbImg.setImageResource(2130837570);
				break;
			case 1:
				holder.thumbImg.setImageResource(2130837580);
				break;
			case 2:
				holder.thumbImg.setImageResource(2130837573);
				break;
			case 3:
				holder.thumbImg.setImageResource(2130837594);
				break;

			default:
				break;
			}
		}
		
		/**
		 * Equal values return early; otherwise the height goes to the activity's l().a and the
		 * grid is refreshed.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mActivity.l().a(mItemHeight);
			notifyDataSetChanged();
		}

		
		public void setNumColumns(int numColumns) { 
			mNumColumns = numColumns;
		}
		
		public int getNumColumns() { 
			return mNumColumns;
		}

		
		/**
		 * Cached in the view's tag so binding a recycled view needs no findViewById.
		 */
		class ViewHolder {
			ImageView thumbImg;
		}

	}

}
