/*
 * Shows a popup anchored near the bottom of the screen that lists wallpaper auto-change
 * frequencies and saves the user's choice. Everything happens in the constructor: it inflates and
 * shows the popup, then reads the saved frequency index ("FREQUENCY_CHANGED") and the auto-change
 * flag, and builds one clickable label per frequency entry. Tapping a label stores that label's
 * position as the new index, turns auto-change on and dismisses the popup. Tapping the close label
 * turns auto-change off and dismisses the popup.
 */
package com.telrara.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.manager.PrefManager;
import com.telrara.livewallpaper.utils.PrefsUtil;
import com.telrara.livewallpaper.utils.ScreenDensity;

import java.util.ArrayList;

public class AutoChangeDialog {

	private PopupWindow mPopupWindow;

	private LinearLayout autoChangeLayout = null;

	private String[] times_key;

	private String[] times_value;

	private final ArrayList<String> keyList;

	private int mPosition = -1;

	private TextView closeAutoChange;

	public AutoChangeDialog(final Context context, View parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popwindow_autochange,
				null);
		mPopupWindow = new PopupWindow(layout,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that the outside-touch setting on the next lines can
		// dismiss the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup sits 55 dp above the bottom edge, converted to pixels by device density; at
		// density 2.0 that is 110 px. The context must be an Activity, or the cast fails.
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0,
				(int) (55 * ScreenDensity.getDeviceDensity((Activity) context)));
		mPopupWindow.setOutsideTouchable(true);
		autoChangeLayout = (LinearLayout) layout
				.findViewById(R.id.autochangeLayout);
		closeAutoChange = (TextView) layout.findViewById(R.id.closeAutoChange);
		keyList = new ArrayList<String>();
		times_key = context.getResources().getStringArray(R.array.auto_change_frequency_entry);
		times_value = context.getResources().getStringArray(R.array.auto_change_frequency_value);
		// This is an index into the frequency entry array, and it defaults to 3 when nothing has
		// been saved yet.
		mPosition = PrefManager.getInstance().getIntFromPrefs(context,
				"FREQUENCY_CHANGED",
				3);
		
		boolean isAutoChange = PrefsUtil.getAutoChangeWallpaper(context);
		
		// The close label is blue while auto-change is off and grey while it is on, so the active
		// state is the highlighted one.
		if (isAutoChange) {
			closeAutoChange.setTextColor(context.getResources().getColor(R.color.text_grey_one));
		} else {
			closeAutoChange.setTextColor(context.getResources().getColor(R.color.blue_one));
		}
		
		closeAutoChange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PrefsUtil.setAutoChangeWallpaper(context, false);
				closeAutoChange.setTextColor(context.getResources().getColor(R.color.blue_one));
				mPopupWindow.dismiss();
			}
		});

		// keyList mirrors the entry labels in order, so a click can recover a position from the
		// tapped label's text.
		for (int i = 0; i < times_key.length; i++) {
			keyList.add(times_key[i]);
			TextView view = new TextView(context);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);
			view.setText(times_key[i].toString());
			// Only the saved position is shown blue, and only when auto-change is on; all other
			// labels are grey.
			if ((mPosition == i) && isAutoChange) {
				view.setTextColor(context.getResources().getColor(R.color.blue_one));
			} else {
				view.setTextColor(context.getResources().getColor(R.color.text_grey_one));
			}
			view.setPadding(20, 0, 20, 0);
			view.setGravity(Gravity.CENTER);
			autoChangeLayout.addView(view);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TextView textView = (TextView) v;
					String key = textView.getText().toString();
					System.out.println("key = " + key);
					// indexOf returns the first match, so a label that appears twice in the array
					// always saves the earlier position.
					int index = keyList.indexOf(key);
					System.out.println("index = " + index);
					PrefManager.getInstance().setIntToPrefs(
							context,
							"FREQUENCY_CHANGED",
							index);
					// Both this tap and the close tap dismiss the popup; the next popup recolors
					// the labels from preferences.
					closeAutoChange.setTextColor(context.getResources().getColor(R.color.text_black));
					PrefsUtil.setAutoChangeWallpaper(context, true);
					mPopupWindow.dismiss();
				}
			});
		}

	}

}
