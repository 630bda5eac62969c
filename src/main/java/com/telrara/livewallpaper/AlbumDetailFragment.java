/*
 * Shows one album as a header with its cover and description, followed by a grid of its wallpapers
 * that grows page by page. The first page is requested in onCreate, before any view exists, so
 * both the response handler and onResume can fill the header. Later pages are requested by the
 * list adapter when a particular row is bound, and each response appends to the shared mData list.
 * Tapping a wallpaper opens a detail screen with that list and a paged request URL. Destroying the
 * fragment cancels pending requests and drops the manager, which stops further paging.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.glide.GlideUtil;
import com.telrara.dialog.CommonDialog;
import com.telrara.livewallpaper.data.WallpaperBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.manager.RequestNewManager;
import com.telrara.livewallpaper.task.ResponseAlbumDetailByIdTask;
import com.telrara.livewallpaper.utils.DeviceUtil;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumDetailFragment extends AwpFragment implements ResponseAlbumDetailByIdTask.OnJsonByIdListener, View.OnClickListener, HeaderAdListViewBaseAdapter.GridItemClickListener {

    private static final String TAG = "AlbumDetailFragment";

    private AwpHomeActivity mActivity;
	private RequestNewManager mRequestManager;
	private TextView mLoadMoreTv;
	private ListView listView;
	private HeaderListViewAdapter myListAdapter;
	private List<WallpaperBean> mData=new ArrayList<WallpaperBean>();
	private String mId;
	private String mCover;
    private String mDesc;
    private TextView mDescTv;
	private ImageView mCoverImg;
	private int mImageThumbSize;
	private int mSpacingSize;
	private int mPaddingSize;
	/**
	 * Stays true until the adapter asks for a second page; only the first response redraws the
	 * header from its own callback.
	 */
	private boolean mFirstRequest=true;

	/**
	 * The id travels in the arguments and is read back in onCreate; the back stack entry is what
	 * the back arrow later pops.
	 */
	public static void launchById(AwpHomeActivity activity, String id){
		AlbumDetailFragment fragment = new AlbumDetailFragment();
		Bundle bundle=new Bundle();
		bundle.putString("Id",id);
		fragment.setArguments(bundle);
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.home_content,fragment, TAG);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	public static AlbumDetailFragment newInstance() {
		return new AlbumDetailFragment();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mActivity = (AwpHomeActivity) getActivity();

		Bundle b = getArguments();
		if (b != null) {
			mId = b.getString("Id");
		}

		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mSpacingSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);
		// The spacing actually used is 12 px, replacing the resource value read above.
		mSpacingSize = 12;

        getResources().getDimensionPixelSize(R.dimen.banner_thumb_size);

        mRequestManager = new RequestNewManager();
		// Offset 0 fetches the first page; the header views do not exist yet, hence the null
		// checks in onJsonDownloaded.
		mRequestManager.requestAlbumDetail(mActivity, mId, 0, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity.sm.setTouchModeAbove(2);

		View view = inflater.inflate(R.layout.album_detail, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onResume() {
		mActivity.setCurrentFragment(12);
        // Redraws the header when the data arrived before these views existed or the views were
        // rebuilt; both values and both views must be present.
        if(mCover!=null && mCoverImg!=null){
            if(mDesc!=null && mDescTv!=null){
                GlideUtil.loadImage(mActivity, mCover, mCoverImg, R.drawable.empty_static_photo);
                mDescTv.setText(mDesc);
            }
        }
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
		if (mRequestManager != null) {
			// Nulling the manager also stops getItemView and the failure path from using it after
			// destruction.
			mRequestManager.cancelAllTask();
			mRequestManager=null;
		}
		super.onDestroy();
	}

	private void initViews(View view){
		mLoadMoreTv = (TextView) view.findViewById(R.id.loadMoreTv);
		listView = (ListView) view.findViewById(R.id.listView);

		addHeader();

		myListAdapter = new HeaderListViewAdapter(mActivity, mData, mActivity.getMyWallpaperDb());
		myListAdapter.setOnGridClickListener(this);
		myListAdapter.setNumColumns(getNumColumns());
		myListAdapter.setItemHeight(getColumnWidth(getNumColumns()));
		myListAdapter.setSpacingSize(mSpacingSize);
		listView.setAdapter(myListAdapter);

	}

	private void addHeader(){
        int screenWidth = DeviceUtil.getDisplayW(mActivity);

		View header=View.inflate(mActivity,R.layout.album_detail_header,null);
		mCoverImg=(ImageView)header.findViewById(R.id.coverImg);
		// The cover spans the screen width and is half as tall, e.g. 1080 x 540 on a 1080 px wide
		// screen.
		mCoverImg.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth/2));
		ImageView backBtn = (ImageView) header.findViewById(R.id.arrow_left);
		backBtn.setOnClickListener(this);

        ImageView moreAlbum=(ImageView)header.findViewById(R.id.moreAlbum);
        moreAlbum.setOnClickListener(this);

        mDescTv=(TextView)header.findViewById(R.id.albumDesc);

		listView.addHeaderView(header);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.arrow_left:
				FragmentManager fm = mActivity.getSupportFragmentManager();
				// Pops this fragment off the back stack at once, returning to the screen that
				// launched it.
				fm.popBackStackImmediate();
				FragmentTransaction ft = fm.beginTransaction();
				ft.commitAllowingStateLoss();
				break;
			case R.id.moreAlbum:
				AlbumFragment.launch(mActivity);
				break;
			default:
				break;
		}
	}

    @Override
    public void onGridItemClicked(View v, int position, long itemId) {
        LogUtil.e(this, "onItemClick", "position = " + position);
        String url=UrlUtil.getWallpaperUrl(UrlUtil.TYPE_BY_ALBUM,null,null,null,mId);
        // The URL carries the manager's current skip and a count of 20.
        String requestUrl = UrlUtil.addUrlSkip(url, mRequestManager.getSkip(),20);
        DetailFragment.launch(mActivity, position, mData, requestUrl, DetailFragment.PARSE_TYPE_LIST);
    }

	class HeaderListViewAdapter extends BaseHeaderListViewAdapter{
		 public HeaderListViewAdapter(Context ctx, List<WallpaperBean> data,
                                      MyWallpaperDbAdapter myDb) {
	        super(ctx, data, myDb);
	    }

		 @Override
		protected View getItemView(final int position, View convertView,
				ViewGroup parent) {
			// 滑到最后一项时加载下一页
			if (mRequestManager!=null && position == mRequestManager.getSkip() - 1) {
				mFirstRequest=false;
				mRequestManager.requestAlbumDetail(mActivity, mId, mData.size(), AlbumDetailFragment.this);
				if (mLoadMoreTv != null) {
					mLoadMoreTv.setVisibility(View.VISIBLE);
				}
			}
			return super.getItemView(position, convertView, parent);
		}

	 }

	private int getNumColumns() {
		int screenWidth = DeviceUtil.getDisplayW(mActivity);
		// Integer division already truncates, so floor changes nothing; mPaddingSize is never
		// assigned and stays 0. For a 1080 px screen and a 200 px thumbnail: 1080 / (200 + 12 + 0)
		// = 5 columns.
		int numColumns = (int) Math.floor(screenWidth
				/ (mImageThumbSize + mSpacingSize + mPaddingSize));
		return numColumns;
	}

	private int getColumnWidth(int numColumns) {
		int screenWidth = DeviceUtil.getDisplayW(mActivity);
		// Continuing the example, 1080 / 5 - 12 - 0 = 204 px, which is also used as the row
		// height.
		int columnWidth = (screenWidth / numColumns) - mSpacingSize
				- mPaddingSize;
		return columnWidth;
	}

	@Override
	public void onJsonDownloaded(HashMap<String, Object> map, boolean downloadSuccess) {
		if(mActivity!=null){
			if (mLoadMoreTv != null) {
				mLoadMoreTv.setVisibility(View.GONE);
			}
			if(downloadSuccess){
                // Cover and description are stored on every success so onResume can redraw them,
                // but only the first-page response draws them here.
                mCover=(String) map.get("Cover");
                mDesc=(String)map.get("Desc");
				if(mFirstRequest){
                    if (mCoverImg != null && mDescTv != null) {
                        GlideUtil.loadImage(mActivity, mCover, mCoverImg, R.drawable.empty_static_photo);
                        mDescTv.setText(mDesc);
                    }
				}
				// An empty page leaves mData and the adapter unchanged.
				List<WallpaperBean> list = (List<WallpaperBean>) map.get("Wallpaper");
				if (!list.isEmpty()) {
					mData.addAll(list);
					if (myListAdapter != null) {
						myListAdapter.notifyDataSetChanged();
					}
				}
			} else {
				if (mRequestManager != null) {
					// The manager's skip is restored on failure; the retry dialog is built only
					// when the list is still empty and the network reports as available.
					mRequestManager.recoverSkip();
					if (myListAdapter != null && mData.isEmpty()) {
						if(NetUtil.isNetworkAvailable(mActivity)){
							 if (mActivity!=null && !mActivity.isFinishing()) {
								final CommonDialog dialog = new CommonDialog(mActivity, getString(R.string.network_anomaly), getString(R.string.network_not_well));
								dialog.setCancelable(true);
								dialog.setPositiveButton1(getString(R.string.retry), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										// Retry starts again from offset 0, the same as the first
										// request.
										mRequestManager.requestAlbumDetail(mActivity, mId, 0, AlbumDetailFragment.this);
									}
								});
							} else {
								LogUtil.i(TAG, "mactivity is null or is finish");
							}
						}
					}
				}
			}
		}
	}

	@Override
	public String getClassName() {
		return TAG;
	}

}
