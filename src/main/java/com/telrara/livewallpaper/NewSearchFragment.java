/*
 * Runs a search screen with a text field above two pages in a pager: page 0 holds
 * SearchLabelWallpaperFragment and page 1 holds SearchDiyFragment. The selected page index and the
 * typed keyword go out as a local broadcast when the search button is clicked, or when another
 * page is selected while the field holds text. Header clicks and pager swipes both flow through
 * mCurrentIndex, and setTextViewBg highlights the matching header. A global layout listener keeps
 * isShowSoft up to date, and showKeyboard and closeKeyboard read it to act only when the keyboard
 * is in the other state. onCreate must build the page list before onCreateView builds the adapter
 * that reads it.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import com.telrara.livewallpaper.custom.CustomSelectedViewPager;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.slidingmenu.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class NewSearchFragment extends AwpFragment implements View.OnClickListener {
	public static final String TAG = "NewSearchFragment"; 
	private View mRootView;
	private AwpHomeActivity mActivity;
	private TextView mTv1, mTv2;
	private View mLine1, mLine2;
	private RelativeLayout mLayout1, mLayout2;
	private EditText mSearchEdit;
	private ImageView mClearBtn;
	
	private CustomSelectedViewPager mPager;
	/**
	 * Index of the selected page, 0 or 1. Header clicks and onPageSelected write it, and the
	 * restore listener reapplies it to the pager.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Filled once in initData during onCreate and read by MyFragmentPagerAdapter, so it must exist
	 * before initViewPager runs in onCreateView.
	 */
	private List<Fragment> mData;
	private MyFragmentPagerAdapter myFragmentPagerAdapter;
	
	/**
	 * Text last read from the search field: on a search click, or when a page is selected.
	 */
	private String keyword;
	/**
	 * Written only by the global layout listener; showKeyboard and closeKeyboard skip their work
	 * when it already matches the wanted state.
	 */
	boolean isShowSoft = false;
	
	public static NewSearchFragment newInstance() {
		return new NewSearchFragment();
	}

	/**
	 * Replaces whatever fills home_content with a fresh search screen and puts it on the back
	 * stack, unless the activity's current fragment is 7. commitAllowingStateLoss lets the commit
	 * go through even after the activity has saved its state, but the transaction can then be lost
	 * if that state is restored.
	 */
	public static void launch(AwpHomeActivity activity) {
		if (activity.getCurrentFragment() != 7) {
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.home_content, new NewSearchFragment(), TAG);
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (AwpHomeActivity) getActivity();
		mActivity.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.search_bg));
		initData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.new_search, container, false);
		initView();
		return mRootView;
	}
	
	private void initData() {
		mData = new ArrayList<Fragment>();
		mData.add(SearchLabelWallpaperFragment.newInstance());
		mData.add(SearchDiyFragment.newInstance());
	}
	
	private void initView(){
		initTopView();
		initTextView();
		initViewPager();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mActivity.setCurrentFragment(8);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mActivity.setCurrentFragment(AwpHomeActivity.FRAGMENT_NONE);
	}
	
	private void initTopView() {
		ImageView slideBtn = (ImageView) mRootView.findViewById(R.id.arrow_left);
		ImageView searchBtn = (ImageView) mRootView.findViewById(R.id.searchBtn);
		mClearBtn = (ImageView) mRootView.findViewById(R.id.clearBtn);
		mSearchEdit = (EditText) mRootView.findViewById(R.id.searchEdit);
		
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed before the check, so a field holding only spaces ("   ")
				// hides the clear button.
				if (TextUtils.isEmpty(mSearchEdit.getText().toString().trim())) {
					mClearBtn.setVisibility(View.GONE);
				}else{
					mClearBtn.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mSearchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showKeyboard();
			}
		});
		
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// A large gap between the root height and the visible frame means the soft keyboard is shown
				Rect r = new Rect();
				mRootView.getWindowVisibleDisplayFrame(r);
				int screenHeight = mRootView.getRootView().getHeight();
				// Worked example: a root height of 1920 with a visible frame from 0 to 1100 gives
				// 1920 - 1100 = 820, which is above 128, so isShowSoft becomes true. With the
				// keyboard closed the difference stays small and isShowSoft is false.
				int heightDifference = screenHeight - (r.bottom - r.top);
				isShowSoft = (heightDifference > 128);
				LogUtil.e(NewSearchFragment.this, "OnGlobalLayoutListener", "KeyboardHeigth: " + heightDifference);
			}
		});
		
		slideBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		mClearBtn.setOnClickListener(this);
	}
	
	private void initTextView() {
		mLayout1 = (RelativeLayout) mRootView.findViewById(R.id.layout1);
		mLayout2 = (RelativeLayout) mRootView.findViewById(R.id.layout2);

		mTv1 = (TextView) mRootView.findViewById(R.id.text1);
		mTv2 = (TextView) mRootView.findViewById(R.id.text2);
		
		mLine1 = mRootView.findViewById(R.id.line1);
		mLine2 = mRootView.findViewById(R.id.line2);

		mLayout1.setOnClickListener(new MyOnClickListener(0));
		mLayout2.setOnClickListener(new MyOnClickListener(1));
		
		// Highlights the header for the starting index, 0, before the pager exists.
		setTextViewBg(mCurrentIndex);
	}
	
	/**
	 * Index 0 makes header 1 red and shows line1; index 1 does the same for header 2. Any other
	 * index leaves both headers as they were.
	 */
	private void setTextViewBg(int index) {
		if (index == 0) {
			mTv1.setTextColor(getResources().getColor(R.color.red_one));
			mTv2.setTextColor(getResources().getColor(R.color.text_black_87));
			mLine1.setVisibility(View.VISIBLE);
			mLine2.setVisibility(View.INVISIBLE);
		}else if(index == 1){
			mTv1.setTextColor(getResources().getColor(R.color.text_black_87));
			mTv2.setTextColor(getResources().getColor(R.color.red_one));
			mLine1.setVisibility(View.INVISIBLE);
			mLine2.setVisibility(View.VISIBLE);
		}
	}
	
	private void initViewPager() {
		mPager = (CustomSelectedViewPager) mRootView.findViewById(R.id.vPager);
		FragmentManager fm = getChildFragmentManager();
		myFragmentPagerAdapter = new MyFragmentPagerAdapter(fm);
		mPager.setAdapter(myFragmentPagerAdapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		// The restore listener sets the page again once the pager reports that its restore has
		// finished, so the page shown matches mCurrentIndex.
		mPager.setCurrentItem(mCurrentIndex);
		mPager.setOnRestoreListener(new CustomSelectedViewPager.RestoreListener() {
			@Override
			public void onResotreFinish() {
				mPager.setCurrentItem(mCurrentIndex);
			}
		});
	}
	
	/**
	 * The page count and the page fragments come straight from mData, so the positions match the
	 * header indices 0 and 1. The remaining overrides only pass through to the superclass.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter{
		
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return mData.size();
		}
		@Override
		public Fragment getItem(int position) {
			return mData.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.arrow_left:
			mActivity.toggle();
			break;
		case R.id.searchBtn:
			// The raw, untrimmed text is used, so "  " counts as non-empty and is broadcast. Focus
			// is cleared before the empty check, so even an empty search leaves the field
			// unfocused.
			keyword = mSearchEdit.getText().toString();
			mSearchEdit.clearFocus();
			if(TextUtils.isEmpty(keyword)){
				return;
			}
			closeKeyboard();
			// Sends to the page now shown, using mCurrentIndex.
			sendbroadcastByMain(mCurrentIndex, keyword);
			break;
		case R.id.clearBtn:
			// Setting the text to empty also fires afterTextChanged. The keyboard is then reopened
			// so the user can type again.
			mSearchEdit.setText("");
			mClearBtn.setVisibility(View.GONE);
			showKeyboard();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only moves the pager. The header highlight, the menu touch mode and any broadcast come from
	 * onPageSelected, which ViewPager calls when the page actually changes.
	 */
	public class MyOnClickListener implements View.OnClickListener{
		private int index = 0;
		public MyOnClickListener(int i){
			index = i;
		}
		@Override
		public void onClick(View v) {
			mCurrentIndex = index;
			mPager.setCurrentItem(mCurrentIndex);
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// The text is read again here, so switching pages with text in the field repeats the
			// search for the new page. With an empty field, the header and the menu mode still
			// update, but no broadcast is sent.
			keyword = mSearchEdit.getText().toString();
			mCurrentIndex = position;
			setTextViewBg(position);
			if(position == 0){
				// Page 0 lets the menu be dragged out anywhere, page 1 only from the left edge.
				mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			}else if(position == 1){
				mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			}
			
			if(TextUtils.isEmpty(keyword)){
				return;
			}
			
			sendbroadcastByMain(position, keyword);
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	/**
	 * Delivered only to receivers registered with LocalBroadcastManager in this process, for the
	 * action ACTION_INDEX, with the extras "index" and "keyWord".
	 */
	private void sendbroadcastByMain(int index, String keyWord){
		Intent intent = new Intent();
		intent.setAction("com.telrara.livewallpaper.ACTION_INDEX");
		intent.putExtra("index", index);
		intent.putExtra("keyWord", keyWord);
		LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
	}

	/**
	 * Acts only while isShowSoft says the keyboard is up. If hideSoftInputFromWindow reports
	 * false, the keyboard is toggled through the field's window token instead.
	 */
	private void closeKeyboard() {
		if(isShowSoft){
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			boolean isClose = imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
			LogUtil.e(this, "closeKeyboard", "isClose: " + isClose);
			if(!isClose){
				imm.toggleSoftInputFromWindow(mSearchEdit.getWindowToken(), 0, 0);
			}
		}
	}
	
	/**
	 * Focuses the field first so the keyboard can attach to it, then asks for a forced show. If
	 * showSoftInput returns false, it falls back to toggling.
	 */
	private void showKeyboard() {
		if(!isShowSoft){
			mSearchEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) mSearchEdit.getContext().
					getSystemService(Context.INPUT_METHOD_SERVICE);
			boolean isOpen = imm.showSoftInput(mSearchEdit, InputMethodManager.SHOW_FORCED);
			LogUtil.e(this, "showKeyboard", "isOpen: " + isOpen);
			if(!isOpen){
				imm.toggleSoftInputFromWindow(mSearchEdit.getWindowToken(), 0, 0);
			}
		}
	}
	
	@Override
	public String getClassName() {
		return TAG;
	}
}
