/*
 * Shows online background images full-screen in a swipeable pager. It starts from the list, search
 * keyword and position passed to launch, and fetches more images when the user reaches the last
 * loaded one. The adapter and page listener reach back into this fragment for mList, sparseArray
 * and the request manager, so appending to mList and calling notifyDataSetChanged is how new
 * images appear. The OK button shows how many backgrounds are applied against the maximum, and it
 * is refreshed whenever the activity reports an added background. Back pops this screen; OK pops
 * this screen and the one beneath it.
 */
package com.telrara.diy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.telrara.livewallpaper.data.diy.DiyOnlineImageBean;
import com.telrara.livewallpaper.e.c;
import com.telrara.livewallpaper.f.ad;
import com.telrara.livewallpaper.p;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DiySelectBgOnlineDetailFragment extends p implements View.OnClickListener, ad, DiySelectBgActivity.ConnectListener, DiySelectBgActivity.OnKeyListener, DiySelectBgActivity.SelectBgListener
{
	private static final String TAG = "DiySelectBgOnlineDetailFragment";

	List mList = new ArrayList();
	c mRequestManager;
	DiySelectBgActivity mActivity;
	String mKeyword;

	private int mIndex;
	
	private int mSkip;

	
	private ImagePagerAdapter mAdapter;
	
	private Button mOkBtn;
	
	SparseArray sparseArray = new SparseArray();
	
	/**
	 * The list must really be an ArrayList because of the cast. Replacing R.id.fragment and adding
	 * to the back stack lets exit() return to the previous screen. commitAllowingStateLoss lets
	 * the transaction commit even after the activity has saved its state, at the cost of the
	 * transaction possibly being lost on restore.
	 */
	public static void launch(DiySelectBgActivity activity, List list, String keyword, int index)
	{
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		DiySelectBgOnlineDetailFragment fragment = new DiySelectBgOnlineDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("List", (ArrayList) list);
		bundle.putString("Keyword", keyword);
		bundle.putInt("Position", index);
		fragment.setArguments(bundle);
		transaction.replace(R.id.fragment, fragment, TAG);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Arguments are expected from launch; a missing "List" entry would make addAll throw. mSkip
	 * keeps the size of the initial list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = (DiySelectBgActivity) getActivity();
		mActivity.addConnectListener(this);
		
		Bundle bundle = getArguments();
		mList.clear();
		mList.addAll(bundle.getParcelableArrayList("List"));
		mKeyword = bundle.getString("Keyword");
		mIndex = bundle.getInt("Position");

		mSkip = mList.size();
		mRequestManager = new c();
		mRequestManager.a(mSkip);
		// The page change listener is attached only after setCurrentItem, so opening on the last
		// item never fires onPageSelected. For example, with 20 items and position 19, the next
		// batch is requested here instead.
		if (mRequestManager != null && mIndex == mSkip - 1)
		{
			mRequestManager.a(mActivity, mKeyword, mList.size(), false, this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.fragment_detail, container, false);
		initViews(contentView);
		return contentView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Key and select listeners are held only while this fragment is resumed, whereas the
		// connect listener lives from onCreate to onDestroy.
		mActivity.addKeyListener(this);
		mActivity.addSelectBgListener(this);
		mActivity.getStaticImageFetcher().a(false);
	}

	@Override
	public void onPause()
	{
		mActivity.removeKeyListener(this);
		mActivity.removeSelectBgListener(this);
		mActivity.getStaticImageFetcher().b(false);
		mActivity.getStaticImageFetcher().a(true);
		mActivity.getStaticImageFetcher().i();
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		// Mirrors the addConnectListener call in onCreate so the activity stops calling back into
		// a destroyed fragment.
		mActivity.removeConnectListener(this);
		if (mRequestManager != null)
		{
			mRequestManager.c();
		}
		super.onDestroy();
	}

	private void initViews(View contentView)
	{
		ImageView backBtn = (ImageView) contentView.findViewById(R.id.back);
		mOkBtn = (Button) contentView.findViewById(R.id.ok);
		// mOkBtn must be assigned before setOkBtn, which writes its text.
		setOkBtn();

		backBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);

		mAdapter = new ImagePagerAdapter(this, getChildFragmentManager());
		ViewPager viewPager = (ViewPager) contentView.findViewById(R.id.pager);
		viewPager.setAdapter(mAdapter);
		int pageMargin = (int) getResources().getDimension(R.dimen.page_margin);
		viewPager.setPageMargin(pageMargin);
		// Keeps one page built on each side of the current page; the adapter saves and destroys
		// the rest.
		viewPager.setOffscreenPageLimit(1);
		// This is set before the page change listener is attached, so the initial page does not
		// trigger a load.
		viewPager.setCurrentItem(mIndex);
		mAdapter.notifyDataSetChanged();
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
	}

	private void setOkBtn()
	{
		// With 2 applied backgrounds and a maximum of 5, the count shows 2/5.
		String text = String.format("完成(%s/%s)", mActivity.mApplyIndexList.size() + "", mActivity.mMaxPhotoCount + "");
		mOkBtn.setText(text);
	}

	private void exit()
	{
		mActivity.getSupportFragmentManager().popBackStack();
	}
	
	/**
	 * Both pops are queued by the fragment manager; together they remove this screen and the entry
	 * beneath it, going back two screens at once.
	 */
	private void exitTwice()
	{
		FragmentManager manager = mActivity.getSupportFragmentManager();
		manager.popBackStack();
		manager.popBackStack();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			exit();
			break;
			
		case R.id.ok:
			//完成按钮
			exitTwice();
			break;

		default:
			break;
		}
	}

	@Override
	public void onConnected()
	{
	}

	@Override
	public void onDisconnected()
	{
	}

	@Override
	public boolean onBackPressed()
	{
		return false;
	}

	@Override
	public boolean onMenuPressed()
	{
		return false;
	}

	/**
	 * New images are appended only when hasNext is true. Because getItemPosition returns
	 * POSITION_NONE, notifyDataSetChanged rebuilds every page, including the visible one.
	 */
	@Override
	public void onImageListDownloaded(List list, boolean hasNext)
	{
		if (hasNext)
		{
			if (list != null && mAdapter != null)
			{
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
		}

		else if (mRequestManager != null)
		{
			mRequestManager.b();
		}
	}

	@Override
	public boolean eventPage()
	{
		return false;
	}

	@Override
	public String getClassName()
	{
		return "DiySelectBgOnlineDetailFragment";
	}

	@Override
	public void onAddSelectedBg()
	{
		setOkBtn();
	}

	@Override
	public void onRemoveSelectedBg()
	{
	}

	/**
	 * getCount reads the owning fragment's mList directly, so items appended after a download are
	 * counted without copying. sparseArray tracks the currently built page per position: getItem
	 * adds an entry and destroyItem removes it.
	 */
	static class ImagePagerAdapter extends FragmentStatePagerAdapter
	{
		final DiySelectBgOnlineDetailFragment fragment;
		
		public ImagePagerAdapter(DiySelectBgOnlineDetailFragment fragment, FragmentManager fm)
		{
			super(fm);
			this.fragment = fragment;
		}

		@Override
		public int getCount()
		{
			return fragment.mList.size();
		}

		@Override
		public Fragment getItem(int position)
		{
			LogUtil.b(this, "getItem", "position = " + position);
			Fragment fragment = DiySelectBgOnlineDetailPager.newInstance((DiyOnlineImageBean) this.fragment.mList.get(position));
			this.fragment.sparseArray.put(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			LogUtil.a(this, "destroyItem", "position = " + position);
			this.fragment.sparseArray.remove(position);
			// An IllegalStateException raised while the base class tears down a page is logged and
			// ignored, so it does not crash the pager.
			try
			{
				super.destroyItem(container, position, object);
			}
			catch (IllegalStateException e)
			{
				LogUtil.c(e, "DetailFragment");
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			return super.instantiateItem(container, position);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object)
		{
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return super.isViewFromObject(view, object);
		}

		// Pages are always recreated after notifyDataSetChanged
		@Override
		public int getItemPosition(Object object)
		{
			return POSITION_NONE;
		}

	}

	static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		final DiySelectBgOnlineDetailFragment fragment;

		public MyOnPageChangeListener(DiySelectBgOnlineDetailFragment fragment)
		{
			super();
			this.fragment = fragment;
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			LogUtil.b(this, "onPageSelected","position = " + position);
			// Load the next batch once the last loaded page is reached
			if (fragment.mRequestManager != null && position == fragment.mRequestManager.a() - 1)
			{
				// The current list size is passed with the request, for example 40 after two
				// batches of 20.
				fragment.mRequestManager.a(fragment.mActivity, fragment.mKeyword, fragment.mList.size(), false, fragment);
			}
		}
	}

}
