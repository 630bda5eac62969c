/*
 * Shows an AlertDialog with a title, a single-choice list and two buttons. Each string becomes a
 * map row whose "key_type" holds the text and whose "key_value" holds a dot drawable, and a
 * SimpleAdapter binds these to a text view and an image view. A row click moves the selected
 * drawable to that row and stores its index in checkedPosition, which the caller can read from a
 * button listener.
 */
package com.telrara.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telrara.livewallpaper.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonListDialog extends AbstractDialog {
	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * Row maps backing the adapter; changing a map's "key_value" and notifying the adapter is how
	 * the selection mark moves.
	 */
	private ArrayList<HashMap<String, Object>> lists;
	private final Button bt_cancel;
	/**
	 * Drawable resource ids for unselected and selected rows. The setters affect only rows marked
	 * after the call, since the constructor has already written these ids into every row.
	 */
	private int normal_image = R.drawable.dot_unselected;
	private int press_image = R.drawable.dot_selected;
	private LinearLayout layout;
	/**
	 * Index of the marked row; starts as the constructor argument and is updated on each row
	 * click.
	 */
	public int checkedPosition;
	private TextView titleView;
	private Button bt_commit;

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The previously marked row is reset before the clicked one is marked, so at most one
			// row shows press_image; checkedPosition must hold a valid index.
			lists.get(checkedPosition).put("key_value", normal_image);
			lists.get(position).put("key_value", press_image);
			// SimpleAdapter reads the maps again only after this notification, so without it the
			// dots would not change on screen.
			adapter.notifyDataSetChanged();
			checkedPosition = position;
		}
	}

	public CommonListDialog(Context context, String title, String[] item,
			int checkedPosition, int height) {
		this.context = context;
		this.checkedPosition = checkedPosition;

		ad = new AlertDialog.Builder(context).create();
		// Shown before the custom layout is set, so the lookups below search common_list_dialog.
		ad.show();
		Window window = ad.getWindow();// 得到对话框
		window.setContentView(R.layout.common_list_dialog); // 为窗口设置布局
		layout = (LinearLayout) window.findViewById(R.id.linearlayout1);
		titleView = (TextView) window.findViewById(R.id.textView1);
		listView = (ListView) window.findViewById(R.id.listView1);
		bt_commit = (Button) window.findViewById(R.id.button1);
		bt_cancel = (Button) window.findViewById(R.id.button2);

		// A null or empty title keeps whatever text the layout supplies.
		if (!TextUtils.isEmpty(title))
			titleView.setText(title);

		// The height is in pixels and fixes the container's height: for example 600 gives a 600 px
		// tall list area whatever the item count.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		layout.setLayoutParams(params);

		lists = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < item.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("key_type", item[i]);
			map.put("key_value", normal_image);
			// Only the row at checkedPosition gets the selected drawable: items {"A","B","C"} with
			// checkedPosition 1 mark only "B".
			if (i == checkedPosition) {
				map.put("key_value", press_image);
			}
			lists.add(map);
		}
		adapter = new SimpleAdapter(context, lists,
				R.layout.common_list_dialog_style, new String[] { "key_type",
						"key_value" }, new int[] { R.id.textView1,
						R.id.imageView1 });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener());
	}

	public void setNoTitle() {
		titleView.setVisibility(View.GONE);
	}

	public void setPositiveButton(String text,
			android.view.View.OnClickListener l) {
		bt_commit.setVisibility(View.VISIBLE);
		bt_commit.setText(text);
		bt_commit.setOnClickListener(l);
	}

	public void setNegativeButton(String text,
			android.view.View.OnClickListener l) {
		bt_cancel.setVisibility(View.VISIBLE);
		bt_cancel.setText(text);
		bt_cancel.setOnClickListener(l);
	}

	public int getNormal_image() {
		return normal_image;
	}

	public void setNormal_image(int normal_image) {
		this.normal_image = normal_image;
	}

	public int getPress_image() {
		return press_image;
	}

	public void setPress_image(int press_image) {
		this.press_image = press_image;
	}
}
