/*
 * Shows one online image inside the detail pager, together with buttons to save it to the album or
 * apply it as a background. On view creation it shows a loading view and hands itself, the
 * big-image URL and its image view to the activity's image fetcher. onFileSaveCompleted then hides
 * the loading view and refreshes both buttons. Button state depends on whether the cached
 * big-image file exists and on lists and maps held by the activity, which every page shares.
 * Applying copies the cached file to the activity's temp path and notifies the activity, which is
 * how the parent's OK count gets updated.
 */
package com.telrara.diy;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telrara.dialog.TelraraLoading;
import com.telrara.imagecache.RecyclingImageView;
import com.telrara.imagecache.aa;
import com.telrara.livewallpaper.data.diy.DiyOnlineImageBean;
import com.telrara.livewallpaper.df;
import com.telrara.livewallpaper.p;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.livewallpaper.utils.h;
import com.telrara.livewallpaper.utils.t;

import java.io.File;

public class DiySelectBgOnlineDetailPager extends p implements aa, View.OnClickListener
{

	/**
	 * The bean travels in the arguments so the pager adapter can recreate this page from saved
	 * state.
	 */
	public static DiySelectBgOnlineDetailPager newInstance(DiyOnlineImageBean bean)
	{
		DiySelectBgOnlineDetailPager fragment = new DiySelectBgOnlineDetailPager();
		Bundle bundle = new Bundle();
		bundle.putParcelable("Bean", bean);

		fragment.setArguments(bundle);
		return fragment;
	}
	
	private static final String TAG = "DiySelectBgOnlineDetailPager";

	private RecyclingImageView mImageView;

	private LinearLayout mBottomLayout;
	private Button mAddAlbumBtn;
	private Button mApplyBtn;
	private TelraraLoading mLoadingView;

	private DiySelectBgActivity mActivity;

	private String mThumbUrl, mBigUrl, mId;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = (DiySelectBgActivity) getActivity();

		Bundle bundle = getArguments();
		if (bundle != null)
		{
			// Only id, thumbnail URL and big URL are taken from the bean; only the big URL is used
			// for loading and file paths.
			DiyOnlineImageBean mBean = (DiyOnlineImageBean) bundle.getParcelable("Bean");
			mId = mBean.a;
			mThumbUrl = mBean.b;
			mBigUrl = mBean.c;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.page_fragment_detail, container, false);
		initViews(contentView);
		return contentView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		setApplyBtn();
		setAlbumBtn();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public boolean eventPage()
	{
		return false;
	}

	/**
	 * The pager calls this with true when the page becomes current, so the buttons pick up applies
	 * and saves made on other pages. The null checks in the setters cover calls made before the
	 * view exists.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			setApplyBtn();
			setAlbumBtn();
		}
	}

	private void initViews(View contentView)
	{
		mImageView = (RecyclingImageView) contentView.findViewById(R.id.image);
		mLoadingView = (TelraraLoading) contentView.findViewById(R.id.loading);
		mBottomLayout = (LinearLayout) contentView.findViewById(R.id.bottom_layout);
		mAddAlbumBtn = (Button) contentView.findViewById(R.id.save);
		mApplyBtn = (Button) contentView.findViewById(R.id.apply);

		mAddAlbumBtn.setOnClickListener(this);
		mApplyBtn.setOnClickListener(this);

		mLoadingView.setVisibility(View.VISIBLE);
		mActivity.getStaticImageFetcher().a(this);
		mActivity.getStaticImageFetcher().a(mBigUrl, mBigUrl, mImageView);
	}

	private void setApplyBtn()
	{
		if (mApplyBtn != null)
		{
			// The id is looked up among the map's values, which apply() fills as temp path to id.
			boolean contains = mActivity.mApplyPathMap.containsValue(mId);
			if (contains)
			{
				mApplyBtn.setText(R.string.try_diy_select_bg_online_detail_applied);
				mApplyBtn.setEnabled(false);
			}
			else
			{
				mApplyBtn.setText(R.string.try_diy_select_bg_online_detail_try);
				mApplyBtn.setEnabled(true);
			}

			// This block has the final say on enabled state. For example, with a maximum of 5 and
			// 5 applied, the button stays disabled while still reading "try"; below the maximum,
			// it is enabled only once the cached file is on disk.
			if (mActivity.mApplyIndexList.size() < mActivity.mMaxPhotoCount && !contains)
			{
				String path = getCurrImagePath();
				File file = new File(path);
				if (file.exists())
				{
					mApplyBtn.setEnabled(true);
				}
				else
				{
					mApplyBtn.setEnabled(false);
				}
			}
			else
			{
				mApplyBtn.setEnabled(false);
			}
		}
	}

	private void setAlbumBtn()
	{
		if (mAddAlbumBtn != null)
		{
			// The id is recorded by addToAlbum, so a saved image stays marked as added on any page
			// showing it.
			if (mActivity.mAddAlbumList.contains(mId))
			{
				mAddAlbumBtn.setText(R.string.try_diy_select_bg_online_detail_added);
				mAddAlbumBtn.setEnabled(false);
			}
			else
			{
				mAddAlbumBtn.setText(R.string.try_diy_select_bg_online_detail_add);
				String path = getCurrImagePath();
				File file = new File(path);
				if (file.exists())
				{
					mAddAlbumBtn.setEnabled(true);
				}
				else
				{
					mAddAlbumBtn.setEnabled(false);
				}
			}
		}
	}

	@Override
	public void onCompleted(BitmapDrawable drawable)
	{
	}

	@Override
	public void onCacheAsyncFinish()
	{
	}

	@Override
	public void onFileSaveCompleted()
	{
		LogUtil.b(this, "onFileSaveCompleted");
		if (mLoadingView != null)
			mLoadingView.setVisibility(View.GONE);

		// The cached file may exist only now, so both buttons are re-evaluated to enable them.
		setApplyBtn();
		setAlbumBtn();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.save:
			addToAlbum();
			break;

		case R.id.apply:
			apply();
			break;

		default:
			break;
		}
	}

	// Path of the cached big image file
	private String getCurrImagePath()
	{
		// Both button setters and both actions check or copy this same path, so changing it
		// changes all four at once.
		String key = String.valueOf(com.telrara.imagecache.p.c(mBigUrl));

		String fileName = key + ".0";
		return df.j + File.separator + fileName;
	}

	private void addToAlbum()
	{
		String path = getCurrImagePath();
		File file = new File(path);
		if (file.exists())
		{
			File dir = new File(df.e);
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			// A timestamp name keeps repeated saves of the same image from overwriting each other.
			String filePath = df.e + File.separator + System.currentTimeMillis() + ".jpg";

			h.b(path, filePath);

			// The media scanner broadcast makes the copied file show up in the gallery.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(new File(filePath)));
			mActivity.sendBroadcast(intent);

			mActivity.mAddAlbumList.add(mId);
			setAlbumBtn();
			t.a(mActivity, R.string.try_diy_select_bg_online_detail_save_success);
		}
		else
		{
			t.a(mActivity, R.string.try_diy_select_bg_online_detail_save_fail);
		}
	}

	private void apply()
	{
		String path = mActivity.getTempFilePath();
		String srcPath = getCurrImagePath();
		LogUtil.b(this, "onClick", "srcPath = " + srcPath + ", path = " + path);

		File srcFile = new File(srcPath);
		if (srcFile.exists())
		{
			// notifyAddSelectedBg runs before the path-to-id entry is added, so listeners run
			// before the map has this id.
			h.b(srcFile.getAbsolutePath(), path);
			mActivity.notifyAddSelectedBg();
			mActivity.mApplyPathMap.put(path, mId);
			setApplyBtn();
			t.a(mActivity, R.string.try_diy_select_bg_online_detail_try_success);
		}
		else
		{
			// A missing cached file gives the same failure message as a failed save.
			t.a(mActivity, R.string.try_diy_select_bg_online_detail_save_fail);
		}
	}

	@Override
	public String getClassName()
	{
		return "DiySelectBgOnlineDetailPager";
	}
}
