/*
 * Lets the user pick which apps appear as lock-screen shortcuts, using a draggable grid of chosen
 * apps and a second grid of other apps. On create it loads the saved shortcut list, compares it
 * with the default list, and starts a background task whose result fills both adapters. Tapping an
 * item moves it to the other grid through the adapters' addItem and setRemove calls, and onPause
 * writes mList back as JSON. The isMove flag is set and cleared by the listener in MoveAnim, and
 * taps are ignored while it is true.
 */
package com.telrara.screenlocker;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetro.analysis.IxdetroAnalysis;
import com.ixdetro.util.ToastUtil;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.CtxUtil;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SlShortcutActivity extends SlBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private DragGrid mGrid;
	/**
	 * Shortcut list. It starts empty and is replaced by the saved list only when that list equals
	 * the default list. The same object is handed to the loading task and is written out in
	 * onPause.
	 */
	private List<AppItem> mList = new ArrayList<AppItem>();
	private SlShortCutDragAdapter mAdapter;
	private SlOtherGridView mOtherGrid;
	private List<AppItem> mOtherList = new ArrayList<AppItem>();
	private SlOtherAdapter mOtherAdapter;
	/**
	 * Passed to the loading task. It is the default list when the saved list matches it, and
	 * otherwise a copy of the saved entries.
	 */
	private List<AppItem> mDefaultAppList = new ArrayList<AppItem>();
	private TextView mTitle;
	private TextView mFinishBtn;
	private View mBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sl_shortcut_main);

		initView();
		initAdapter();

		List<AppItem> jsonList = AppItem.readJson(this);
		List<AppItem> defaultList = CtxUtil.getDefaultAppItem(this);
		// List.equals matches only when both lists hold equal items in the same order, so this
		// depends on AppItem.equals. On a mismatch mList stays empty and the saved entries go into
		// mDefaultAppList instead.
		if (jsonList.equals(defaultList)) {
			mList = jsonList;
			mDefaultAppList = defaultList;
		} else {
			mDefaultAppList.addAll(jsonList);
		}

		// Must run after the branch above, because the task receives both mDefaultAppList and
		// mList as they stand at this point.
		getAllApp();
	}

	private void initView() {
		mBack = findViewById(R.id.back_layout);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(getResources().getText(R.string.sl_shortcut_title));
		mFinishBtn = (TextView) findViewById(R.id.button_right_one);
		mFinishBtn.setText(R.string.complete);
		mFinishBtn.setVisibility(View.VISIBLE);
		mGrid = (DragGrid) findViewById(R.id.dragGrid);
		mOtherGrid = (SlOtherGridView) findViewById(R.id.otherGrid);

		mBack.setOnClickListener(this);
		mGrid.setOnItemClickListener(this);
		mOtherGrid.setOnItemClickListener(this);
		mFinishBtn.setOnClickListener(this);
	}

	private void initAdapter() {
		// The null checks make repeated calls create each adapter only once.
		if (mAdapter == null) {
			mAdapter = new SlShortCutDragAdapter(this, mList);
			mGrid.setAdapter(mAdapter);
		}
		if (mOtherAdapter == null) {
			mOtherAdapter = new SlOtherAdapter(this, mOtherList);
			mOtherGrid.setAdapter(mOtherAdapter);
		}
	}

	private void getAllApp() {
		ToastUtil.showToast(this, R.string.loading);
		SlShortCutGetAllAppTask task = new SlShortCutGetAllAppTask(this, mDefaultAppList, mList);
		task.setOnTaskListener(new SlShortCutGetAllAppTask.OnTaskListener() {
			@Override
			public void onFinish(HashMap<String, Object> params, String keyOnly, String keyOther) {
				// The task returns its two lists in a map under the given keys: keyOnly holds the
				// shortcut apps and keyOther the rest. Both casts are unchecked.
				List<AppItem> onlyList = (List<AppItem>) params.get(keyOnly);
				List<AppItem> otherList = (List<AppItem>) params.get(keyOther);

				// A missing or empty other-apps list only triggers an error toast. Both adapters
				// are still given whatever came back.
				if (otherList == null || otherList.isEmpty()) {
					ToastUtil.showToast(SlShortcutActivity.this.getApplicationContext(),
							R.string.sl_shortcut_app_get_error);
				}

				mAdapter.setListDate(onlyList);
				mOtherAdapter.setListDate(otherList);
				mAdapter.notifyDataSetChanged();
				mOtherAdapter.notifyDataSetChanged();
			}
		});
		task.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving here persists the list every time the screen leaves the foreground, which
		// includes the finish() calls made by the back and complete buttons.
		AppItem.writeJson(this, mList);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * True while a move animation runs. onItemClick ignores every tap until onAnimationEnd clears
	 * it.
	 */
	boolean isMove = false;

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
		if (!isMove) {
			switch (parent.getId()) {
			case R.id.dragGrid:
				final ImageView moveImageView = getView(view);
				if (moveImageView != null) {
					LogUtil.e(this, "click dragGrid");
					final AppItem appItem = mAdapter.getItem(position);
					// Shortcut items with an empty package name are left in place.
					if (!TextUtils.isEmpty(appItem.getPkgName())) {
						LinearLayout ll = (LinearLayout) view.findViewById(R.id.item);
						int[] startLocation = new int[2];
						ll.getLocationInWindow(startLocation);

						// The item is added to the other grid hidden and marked for removal at
						// this position in the shortcut grid. onAnimationEnd in MoveAnim is where
						// setVisible(true) and remove() complete such a move.
						mOtherAdapter.setVisible(false);
						mOtherAdapter.addItem(appItem);
						mAdapter.setRemove(position);
					}
				}
				break;
			case R.id.otherGrid:
				// Caps the shortcut grid at five real apps. When getRealCount() reaches 5, a toast
				// is shown and the tap does nothing else.
				if(mAdapter.getRealCount() >= 5) {
					ToastUtil.showToast(this, R.string.sl_shortcut_add5);
					break;
				}
				final ImageView moveImageView1 = getView(view);
				if (moveImageView1 != null) {
					LogUtil.e(this, "click otherGrid");
					LinearLayout ll = (LinearLayout) view.findViewById(R.id.item);
					int[] startLocation = new int[2];
					ll.getLocationInWindow(startLocation);
					final AppItem appItem1 = mOtherAdapter.getItem(position);

					mAdapter.setVisible(false);
					mAdapter.addItem(appItem1);
					mOtherAdapter.setRemove(position);

					// Reports the added app's name to analytics under the cl_shortcut_add_app
					// event.
					IxdetroAnalysis.eventHasEventURL("cl_shortcut_add_app", appItem1.getName());
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获得移过去的view
	 */
	private ImageView getView(View view) {
		// Destroys any old cache so the snapshot reflects the current item. Bitmap.createBitmap
		// copies the cached bitmap before the cache is disabled, because disabling the cache
		// releases that bitmap.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);

		return iv;
	}

	/**
	 * 初始化移动View
	 * @param startLocation 起始位置
	 * @param endLocation 终点位置
	 * @param moveView 需要移动的View
	 * @param clickGridView 点击的GridView
	 */
	private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final AppItem moveApp,
			final GridView clickGridView) {
		// 初始化移动数据
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 创建放置移动VIEW的容器
		final ViewGroup moveViewGroup = getMoveViewGroup();
		// 得到要移动的VIEW,并放入对应的容器中
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);

		// 创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		// The move lasts 100 ms.
		moveAnimation.setDuration(100L);
		// 动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		// The moving copy does not stay at its end point; it is removed from its container when
		// the animation ends.
		moveAnimationSet.setFillAfter(false);
		moveAnimationSet.addAnimation(moveAnimation);

		mMoveView.startAnimation(moveAnimationSet);
		// 动画监听事件
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			// 移动过程中
			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			// 移动结束后
			@Override
			public void onAnimationEnd(Animation animation) {
				// Takes the floating copy out of its overlay container before the grids are
				// updated.
				moveViewGroup.removeView(mMoveView);
				// instanceof 方法判断2边实例是不是一样，判断点击的是DragGrid还是OtherGridView
				if (clickGridView instanceof DragGrid) {
					// 添加到其他应用一栏
					mOtherAdapter.setVisible(true);
					// For a tap in the shortcut grid, the other grid reveals the hidden item and
					// the shortcut adapter drops the item marked by setRemove. The else branch
					// does the mirror image of this.
					mOtherAdapter.notifyDataSetChanged();
					mAdapter.remove();
				} else {
					// 添加到快捷应用一栏
					mAdapter.setVisible(true);
					mAdapter.notifyDataSetChanged();
					mOtherAdapter.remove();
				}
				isMove = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	/**
	 * 把移动的VIEW放入容器并定位到初始位置
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		// Places the view at its window coordinates using margins inside the full-screen
		// container. For example, initLocation {120, 340} gives leftMargin 120 and topMargin 340.
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * 创建移动VIEW对应的布局
	 */
	private ViewGroup getMoveViewGroup() {
		// Adds a new match-parent LinearLayout on top of the decor view, so the moving copy draws
		// above all of the activity's content.
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the back and complete buttons simply finish; the list is saved by onPause.
		case R.id.back_layout:
			finish();
			break;
		case R.id.button_right_one:
			finish();
			break;
		default:
			break;
		}
	}

	private static AppItem BLANK_APPITEM;

	/**
	 * Creates one shared placeholder lazily. The first caller's context loads the blank icon, and
	 * every later call returns that same instance whatever context it passes.
	 */
	public static AppItem getBlankAppItem(Context context) {
		if (BLANK_APPITEM == null) {
			BLANK_APPITEM = new AppItem();
			BLANK_APPITEM.setIcon(context.getResources().getDrawable(R.drawable.app_shortcut_blank));
		}
		return BLANK_APPITEM;
	}
}
