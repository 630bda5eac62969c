/*
 * GeneralDialog variant that fills the dialog_single_choice_view list with one row per item, each
 * row showing the text and a mark image. The choice is held in checkedPosition and in each row
 * map's key_value image. A tap swaps the images and refreshes the adapter. Before
 * setSingleChoiceItems runs, getCheckedPosition returns the int default 0.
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

/**
 * List with one marked item, as CommonListDialog marks it, inside the shared dialog layout.
 * getCheckedPosition gives the marked position, -1 while none is marked.
 */
class SingleChoiceDialog extends GeneralDialog {

	private SimpleAdapter adapter;

	private int normal_image = R.drawable.choose_un;
	private int press_image = R.drawable.choose_r1_c1;

	private ArrayList<HashMap<String, Object>> lists;
	private int checkedPosition;

	public SingleChoiceDialog(Context context) {
		super(context);
	}

	public SingleChoiceDialog setSingleChoiceItems(CharSequence[] items, int checkedItem, int height) {
		setSingleChoiceItems(items, checkedItem);
		ListView listView = (ListView) window.findViewById(R.id.dialog_single_choice_view);
		// Height is in pixels and is written into the list's existing layout params after the
		// items have been bound.
		listView.getLayoutParams().height = height;
		return this;
	}

	public SingleChoiceDialog setSingleChoiceItems(CharSequence[] items, int checkedItem) {
		ListView listView = (ListView) window.findViewById(R.id.dialog_single_choice_view);
		listView.setCacheColorHint(Color.WHITE);
		listView.setVisibility(View.VISIBLE);

		// checkedItem is used as given; -1 marks no row.
		checkedPosition = checkedItem;
		lists = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < items.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("key_type", items[i]);
			// The values are drawable resource ids; SimpleAdapter sets an Integer on an ImageView
			// as an image resource.
			map.put("key_value", i == checkedPosition ? press_image : normal_image);
			lists.add(map);
		}

		// A transparent selector means only the mark image shows the choice, with no pressed
		// highlight.
		listView.setSelector(android.R.color.transparent);
		adapter = new SimpleAdapter(context, lists,
				R.layout.customdialog_list_style, new String[] { "key_type",
						"key_value" },
				new int[] { R.id.textView1, R.id.imageView1 });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: row 1 marked, then row 3 tapped. Row 1 gets normal_image, row 3 gets
				// press_image, and checkedPosition becomes 3. With -1, no row needs unmarking.
				if (checkedPosition >= 0) {
					lists.get(checkedPosition).put("key_value", normal_image);
				}
				lists.get(position).put("key_value", press_image);
				adapter.notifyDataSetChanged();
				checkedPosition = position;
			}
		});
		return this;
	}

	public Integer getCheckedPosition() {
		return checkedPosition;
	}
}
