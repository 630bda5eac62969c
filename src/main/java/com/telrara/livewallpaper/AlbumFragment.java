/*
 * Lists albums and opens the chosen one in AlbumDetailFragment. The first page is requested once
 * the fragment is both created and visible, by whichever of onCreate or setUserVisibleHint sees
 * both conditions. Further pages are requested by the adapter as a particular row is bound, and
 * each successful response is appended to mList, which the adapter reads directly. Each row shows
 * a square thumbnail sized from screen width, with the name and description beside it. Back pops
 * the fragment stack, and destroying the fragment cancels pending requests and drops the request
 * manager.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.glide.GlideUtil;
import com.telrara.livewallpaper.data.AlbumBean;
import com.telrara.livewallpaper.manager.RequestNewManager;
import com.telrara.livewallpaper.task.ResponseAlbumTask;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends AwpFragment implements ResponseAlbumTask.OnCallBack,View.OnClickListener,AdapterView.OnItemClickListener{

    private static final String TAG="AlbumFragment";
	private AwpHomeActivity mActivity;
	private RequestNewManager mRequestManager;
	private MyListViewAdapter mAdapter;
	private List<AlbumBean> mList=new ArrayList<AlbumBean>();

	public static void launch(AwpHomeActivity activity){
		AlbumFragment fragment = new AlbumFragment();
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		// Replaces the home content and adds a back stack entry, so the back arrow's pop returns
		// to the previous screen.
		ft.replace(R.id.home_content,fragment, TAG);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	public static AlbumFragment newInstance() {
		return new AlbumFragment();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mActivity = (AwpHomeActivity) getActivity();
		mRequestManager = new RequestNewManager();
		// getUserVisibleHint is true by default, so a fragment shown outside a pager loads here.
		if(getUserVisibleHint() && mList.isEmpty()){
			mRequestManager.requestAlbum(mActivity,0,this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mActivity.sm.setTouchModeAbove(2);

		View view = inflater.inflate(R.layout.album, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onResume() {
		mActivity.setCurrentFragment(11);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if(mRequestManager!=null){
			mRequestManager.cancelAllTask();
			// Setting the manager to null stops the adapter from paging after destruction.
			mRequestManager=null;
		}
		super.onDestroy();
	}

	private void initViews(View view){
		ImageView backBtn = (ImageView) view.findViewById(R.id.arrow_left);
		backBtn.setOnClickListener(this);

		ListView listView=(ListView)view.findViewById(R.id.listView);
		mAdapter=new MyListViewAdapter(mActivity);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The first page is requested here after onCreate has set mActivity, when marked
		// visible, and while nothing is loaded; onCreate requests it if already visible.
		if(mActivity!=null && isVisibleToUser){
			if(mList.isEmpty()){
				mRequestManager.requestAlbum(mActivity,0,this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.arrow_left:
				FragmentManager fm = mActivity.getSupportFragmentManager();
				fm.popBackStackImmediate();
				FragmentTransaction ft = fm.beginTransaction();
				ft.commitAllowingStateLoss();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtil.e(this, "onItemClick", "position = " + position);
		// This list has no header rows, so position indexes mList directly.
		AlbumDetailFragment.launchById(mActivity, mList.get(position).get_id());
	}

    class MyListViewAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        private int mItemHeight;
        private int mItemWidth;

        /**
         * The thumbnail is square, with height and width both equal to getCoverImgWH().
         */
        private MyListViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            mItemHeight=getCoverImgWH();
            mItemWidth=mItemHeight;
        }

        public int getCount() {
            return mList.size();
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,ViewGroup parent) {

            // 滑到最后一项时加载下一页
            if (mRequestManager!=null && position == mRequestManager.getSkip() - 1) {
				mRequestManager.requestAlbum(mActivity,mList.size(),AlbumFragment.this);
            }

            final ViewHolder holder;

            // Sizes are applied only when a row is inflated; recycled rows keep them, and every
            // row uses the same sizes.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.album_item, null);
                holder = new ViewHolder();
                holder.coverRightLayout=(RelativeLayout)convertView.findViewById(R.id.coverRightText);
				LinearLayout.LayoutParams rightLp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,mItemHeight);
				holder.coverRightLayout.setLayoutParams(rightLp);
                holder.thumb = (ImageView)convertView.findViewById(R.id.thumb);
				LinearLayout.LayoutParams ivLp=new LinearLayout.LayoutParams(mItemWidth,mItemHeight);
				holder.thumb.setLayoutParams(ivLp);
                holder.titleTv = (TextView)convertView.findViewById(R.id.titleTv);
                holder.descTv = (TextView)convertView.findViewById(R.id.descTv);
				// The description is capped at two thirds of the row height, e.g. 284 px for a 426
				// px row.
				holder.descTv.setMaxHeight(mItemHeight*2/3);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            setView(holder, position);

            return convertView;
        }

		private void setView(ViewHolder holder, int position) {
			// A position past the end of mList leaves the row showing whatever its recycled view
			// held.
			if (position < mList.size()) {
				final AlbumBean bean = mList.get(position);
				String thumb=bean.getThumb();
				String title=bean.getName();
				String desc=bean.getDesc();
				holder.titleTv.setText(title);
				holder.descTv.setText(desc);

				GlideUtil.loadImage(mActivity, thumb, holder.thumb, R.drawable.empty_static_photo);
			}
		}

        private int getColumnWidth(int numColumns) {
			int spacing=mActivity.getResources().getDimensionPixelSize(R.dimen.cate_grid_spacing);
			float density= DeviceUtil.getDisplayDensity(mActivity);
			// Dividing a pixel size by density gives its dp value, which is then treated as
			// pixels. With 24 px spacing at density 3 this is 8, and (1080 - 8 * 3) / 2 = 528 for
			// two columns.
			int verticalSpacing=(int)(spacing/density);

            int screenWidth = DeviceUtil.getDisplayW(mActivity);
            int columnWidth = (screenWidth - verticalSpacing*3 ) / numColumns;
            return columnWidth;
        }

        class ViewHolder {
			RelativeLayout coverRightLayout;
            ImageView thumb;
            TextView titleTv;
            TextView descTv;
        }
    }

	private int getCoverImgWH(){
		int screenWidth=DeviceUtil.getDisplayW(mActivity);
		// Two fifths of the width after removing 15 px; a 1080 px screen gives (1065 * 2) / 5 =
		// 426 px, and multiplying first loses less to integer division.
		int wh=(screenWidth-15)*2/5;
		return wh;
	}

	@Override
	public void onResponseCallBack(List<AlbumBean> list, boolean downloadSuccess) {
		// A failed or empty response changes nothing here, so the list stays as it was and no
		// retry is offered.
		if(downloadSuccess){
			if(list!=null && !list.isEmpty()){
				mList.addAll(list);
				if(mAdapter!=null){
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public String getClassName() {
		return TAG;
	}
}
