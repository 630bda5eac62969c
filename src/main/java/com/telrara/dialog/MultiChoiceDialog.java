/*
 * Fills the dialog's list view with one row per item, each showing its text and a checked or
 * unchecked image. The caller's boolean array is stored as-is and supplies the starting states. A
 * tap flips both the row's image id and that array entry, then refreshes the adapter, so
 * getIsCheckeds and the caller's own array show the current choices.
 */
package com.telrara.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telrara.livewallpaper.R;

import java.util.ArrayList;
import java.util.HashMap;

class MultiChoiceDialog extends GeneralDialog {

	private SimpleAdapter adapter;

	private int normal_image = R.drawable.choose_un;
	private int press_image = R.drawable.choose_r1_c1;

	private ArrayList<HashMap<String, Object>> lists;
	private boolean[] isCheckeds;

	public MultiChoiceDialog(Context context) {
		super(context);
	}

	public MultiChoiceDialog setMultiChoiceItems(int[] items,
			boolean[] isChecked, int height) {
		CharSequence[] chars = new CharSequence[items.length];
		for (int i = 0; i < items.length; i++) {
			chars[i] = context.getString(items[i]);
		}

		setMultiChoiceItems(chars, isChecked, height);
		return this;
	}

	public MultiChoiceDialog setMultiChoiceItems(CharSequence[] items,
			boolean[] isChecked, int height) {

		// init listview
		ListView listView = (ListView) window
				.findViewById(R.id.dialog_single_choice_view);
		listView.setCacheColorHint(Color.WHITE);
		listView.setVisibility(View.VISIBLE);

		// The height is applied as given, in pixels; isChecked must be at least as long as items,
		// or the loop below throws.
		listView.getLayoutParams().height = height;

		isCheckeds = isChecked;
		lists = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < items.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("key_type", items[i]);
			if (isChecked[i]) {
				map.put("key_value", press_image);
			} else {
				map.put("key_value", normal_image);
			}
			lists.add(map);
		}

		listView.setSelector(android.R.color.transparent);
		// SimpleAdapter binds key_type to the text view and key_value to the image view, where an
		// integer value is used as a drawable resource id.
		adapter = new SimpleAdapter(context, lists,
				R.layout.customdialog_list_style, new String[] { "key_type",
						"key_value" },
				new int[] { R.id.textView1, R.id.imageView1 });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MultiItemClickListener());
		return this;
	}

	public boolean[] getIsCheckeds() {
		return isCheckeds;
	}

	class MultiItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The stored image id doubles as the checked state: a row holding normal_image
			// switches to press_image and its flag becomes true, and the reverse happens on the
			// next tap.
			if (lists.get(position).get("key_value").equals(normal_image)) {
				lists.get(position).put("key_value", press_image);
				isCheckeds[position] = true;
			} else {
				if (lists.get(position).get("key_value").equals(press_image)) {
					lists.get(position).put("key_value", normal_image);
					isCheckeds[position] = false;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
