package com.telrara.screenlocker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock screen's column of shortcut apps over the app button, first app at the top. A finger
 * dragged up from the button enlarges the app it is over.
 */
public class ShortcutView extends LinearLayout {

	private List<AppItem> mAppList = new ArrayList<AppItem>();

	public ShortcutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setAppList(List<AppItem> list) {
		mAppList = list;
	}

	public int getAppCount() {
		return mAppList.size();
	}

	public void creatViews() {
		removeAllViews();
		int size = DeviceUtil.dp2px(getContext(), 48);
		for (AppItem item : mAppList) {
			ImageView icon = new ImageView(getContext());
			if (item.getType() == AppItem.MORE || item.getIcon() == null) {
				icon.setImageResource(R.drawable.sl_tool_add_more);
			} else {
				icon.setImageDrawable(item.getIcon());
			}
			icon.setContentDescription(item.getName());
			addView(icon, new LayoutParams(size, size));
		}
	}

	/**
	 * Enlarges the app at index and sets the others back; -1 sets them all back.
	 */
	public void startShortcutItemAnim(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			float scale = i == index ? 1.3f : 1.0f;
			getChildAt(i).animate().scaleX(scale).scaleY(scale).setDuration(100).start();
		}
	}

	/**
	 * The column rises into place when it is shown.
	 */
	public void startShortcutAllItemAnim() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setAlpha(0f);
			getChildAt(i).setTranslationY(DeviceUtil.dp2px(getContext(), 20));
			getChildAt(i).animate().alpha(1f).translationY(0).setStartDelay(30L * (getChildCount() - 1 - i))
					.setDuration(150).start();
		}
	}
}
