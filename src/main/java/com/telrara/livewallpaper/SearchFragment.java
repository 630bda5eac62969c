/*
 * Shows a search bar above a flow of colored hot-label buttons inside the home activity. Labels
 * come from a JSON string stored in preferences under "hotLable". onCreate parses whatever is
 * already stored and starts ResponseSearchHotLableTask, whose callback parses the stored string
 * again and rebuilds the buttons. Parsing fills hotLableList, and initHotLableView turns that list
 * into buttons once the FlowLayout exists. Tapping a label opens SearchWallpaperFragment with the
 * label text, and the search button opens SearchLabelWallpaperFragment with the typed text.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.telrara.livewallpaper.custom.FlowLayout;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.task.ResponseSearchHotLableTask;
import com.telrara.livewallpaper.utils.LogUtil;
import com.telrara.slidingmenu.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment implements ResponseSearchHotLableTask.OnCallBack,
		AwpHomeActivity.OnKeyListener {

	public static final String TAG = "SearchFragment";

	/**
	 * Parsed labels, one map per entry with "name" and "color" keys; each initData call rebuilds
	 * it from scratch.
	 */
	private List<HashMap<String, String>> hotLableList = new ArrayList<HashMap<String, String>>();
	private FlowLayout lableLinearLayout;

	private ImageButton slideBtn;
	private ImageButton searchBtn;
	private EditText searchEdit;
	private AwpHomeActivity mActivity;

	private void initData() {
		// Clearing first means a parse failure of the whole string leaves an empty list, never
		// stale labels. If an item fails partway through the array, the items before it are kept.
		hotLableList.clear();
		String hotLableJsonString = PrefManager.getInstance().getStringFromPrefs(mActivity, "hotLable", "");
		if (!hotLableJsonString.equals("") && hotLableJsonString != null) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(hotLableJsonString);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			try {
				// Expects {"resp":[{"name":...,"color":...},...]}. A missing key or a non-object
				// entry ends the loop through the catches below.
				JSONArray jsonArray = jsonObject.getJSONArray("resp");
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject itemJSONObject = (JSONObject) jsonArray.opt(i);
					String name = itemJSONObject.getString("name");
					String color = itemJSONObject.getString("color");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", name);
					map.put("color", color);
					hotLableList.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
		}
	}

	private void initHotLableView() {
		// The layout is null until onCreateView runs, so a task callback that arrives earlier only
		// updates the list. onCreateView then builds the buttons from it.
		if (lableLinearLayout != null) {
			lableLinearLayout.removeAllViews();

			String name = "";
			String color = "";
			Button btn = null;
			for (int i = 0; i < hotLableList.size(); i++) {
				name = hotLableList.get(i).get("name");
				color = hotLableList.get(i).get("color");
				// Missing, empty or literal "null" colors fall back to white, so Color.parseColor
				// always gets a parsable value here.
				if (color == null || color.length() == 0 || color.equals("null")) {
					color = "#ffffff";
				}
				btn = new Button(mActivity);
				btn.setText(name);
				btn.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				btn.setBackgroundResource(R.drawable.hot_tag_background_style);
				// mutate() gives this button its own drawable state, so recoloring the current
				// GradientDrawable does not tint other buttons that load the same background
				// resource.
				StateListDrawable drawable1 = (StateListDrawable) btn.getBackground().mutate();
				GradientDrawable drawable2 = (GradientDrawable) drawable1.getCurrent();
				drawable2.setColor(Color.parseColor(color));
				btn.setGravity(Gravity.CENTER);
				lableLinearLayout.addView(btn);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tapped button's own text is the search keyword.
						String keyWord = ((Button) v).getText().toString();
						SearchWallpaperFragment.launch(mActivity, keyWord, false);
					}
				});
			}
		}
	}

	private void initSearchBar(View view) {
		slideBtn = (ImageButton) view.findViewById(R.id.arrow_left);
		searchBtn = (ImageButton) view.findViewById(R.id.searchBtn);
		searchEdit = (EditText) view.findViewById(R.id.searchEdit);
		slideBtn.setOnClickListener(new MyOnClickListener());
		searchBtn.setOnClickListener(new MyOnClickListener());
	}

	/**
	 * Launch a given search fragment
	 * 
	 * @param activity
	 *            The activity on which the fragment will be displayed
	 */
	public static void launch(AwpHomeActivity activity) {
		// onResume sets the current fragment to 2, so launching while this screen is already
		// showing does nothing instead of stacking a duplicate.
		if (activity.getCurrentFragment() != 2) {
			FragmentManager fragmentManager = activity
					.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.replace(R.id.home_content, new SearchFragment(),
					"SearchFragment");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
		}
	}
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.d(this, "onActivityCreated");
		mActivity.sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(this, "onCreate");
		setHasOptionsMenu(true);
		mActivity = (AwpHomeActivity) getActivity();		
		// The request is started first, then initData parses the labels already stored, so buttons
		// can appear before the response arrives.
		ResponseSearchHotLableTask task = new ResponseSearchHotLableTask(mActivity, this);
		task.execute();
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.d(this, "onCreateView");
		View rootView = inflater.inflate(R.layout.search, container, false);
		initSearchBar(rootView);
		lableLinearLayout = (FlowLayout) rootView
				.findViewById(R.id.lableLinearLayout);
		initHotLableView();
		return rootView;
	}

	@Override
	public void onDestroy() {
		LogUtil.i(this, "onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onMenuPressed() {
		mActivity.toggle();
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.d(this, "onPause", "onPause");
		// Paired with addKeyListener in onResume, so key events reach this fragment only while it
		// is resumed.
		mActivity.removeKeyListener(this);
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResponseCallBack(Boolean result) {
		// Runs whether or not result is true, re-reading the stored JSON and rebuilding the
		// buttons.
		initData();
		initHotLableView();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d(this, "onResume");
		mActivity.setCurrentFragment(2);
		mActivity.addKeyListener(this);
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onStop() {
		LogUtil.d(this, "onStop");
		super.onStop();
	}
	
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.arrow_left:
				mActivity.toggle();
				break;
			case R.id.searchBtn:
				String keyWord = searchEdit.getText().toString();
				// An empty query is ignored. Otherwise the soft keyboard is hidden before the
				// results screen replaces this one.
				if (!keyWord.equals("")) {
					InputMethodManager imm = (InputMethodManager) mActivity
			            .getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
					SearchLabelWallpaperFragment.launch(mActivity, keyWord);
				}
				break;
			}
		}
	}

	
}
