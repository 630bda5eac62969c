/*
 * Shows a help screen of 17 question-and-answer pairs as an accordion list, where tapping a
 * question reveals its answer. onCreate fills mList from two parallel arrays of string resources
 * before it builds the ListView, so the adapter never starts empty. The adapter and the item-click
 * listener share mList: the listener changes the isOpen flags in place, and the adapter redraws
 * from those flags after notifyDataSetChanged. oldPosition records the last tapped row, so at most
 * one answer is open at a time.
 */
package com.telrara.livewallpaper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrara.livewallpaper.data.FAQBean;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AwpHelpActivityFaq extends AwpActivity implements View.OnClickListener {

	private static final String TAG = "AwpHelpActivityFaq";

	private MyAdapter mAdapter;

	private int oldPosition = 0;

	/**
	 * The adapter receives this same list instance, so any change to an item's isOpen flag shows
	 * up on the next redraw without copying.
	 */
	private List<FAQBean> mList = new ArrayList<FAQBean>();

	/**
	 * mTitles and mDialogue are matched by index: entry i of one goes with entry i of the other.
	 * mDialogue must be at least as long as mTitles, or initData fails on the missing index.
	 */
	private int[] mTitles = { R.string.q1, R.string.q2, R.string.q3,
			R.string.q4, R.string.q5, R.string.q6, R.string.q7, R.string.q8,
			R.string.q9, R.string.q10, R.string.q11, R.string.q12,
			R.string.q13, R.string.q14, R.string.q15, R.string.q16,
			R.string.q17 };

	private int[] mDialogue = { R.string.a1, R.string.a2, R.string.a3,
			R.string.a4, R.string.a5, R.string.a6, R.string.a7, R.string.a8,
			R.string.a9, R.string.a10, R.string.a11, R.string.a12,
			R.string.a13, R.string.a14, R.string.a15, R.string.a16,
			R.string.a17 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_faq);
		initData();
		initView();
	}

	private void initData() {
		// Clearing first means a repeated call rebuilds the list instead of appending a second set
		// of 17 items.
		if (mList != null && !mList.isEmpty()) {
			mList.clear();
		}
		LogUtil.i(this, "initData", "mTitles.length = " + mTitles.length);
		// Every item starts closed, so the first screen shows questions only.
		for (int i = 0; i < mTitles.length; i++) {
			FAQBean faqBean = new FAQBean(getResources().getString(mTitles[i]),
					getResources().getString(mDialogue[i]), false);
			mList.add(faqBean);
		}
	}

	private void initView() {

		ImageView arrowLeft = (ImageView) findViewById(R.id.arrow_left);
		arrowLeft.setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.listView);
		mAdapter = new MyAdapter(this, mList);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new MyOnItemClickListener());

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.arrow_left) {
			finish();
		}
	}

	@Override
	public String getClassName() {
		return TAG;
	}

	class MyAdapter extends BaseAdapter {
		private List<FAQBean> list;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, List<FAQBean> list) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is offered; otherwise the
			// ViewHolder stored in its tag avoids another findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.help_faq_item, null);
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.titleTv);
				holder.contentTv = (TextView) convertView
						.findViewById(R.id.contentTv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			setView(holder, position);
			return convertView;
		}

		class ViewHolder {
			TextView titleTv;
			TextView contentTv;

		}

		private void setView(ViewHolder hodler, int position) {
			hodler.titleTv.setText(list.get(position).getTitle());
			hodler.contentTv.setText(list.get(position).getContent());
			// Both branches set the title color because recycled rows keep the last state they
			// displayed. Without the reset, an open row's red title could appear on a closed row.
			if (list.get(position).isOpen) {
				hodler.titleTv.setTextColor(getResources().getColor(
						R.color.red_one));
				hodler.contentTv.setVisibility(View.VISIBLE);
				hodler.contentTv.setTextColor(getResources().getColor(
						R.color.faq_text_light));
				hodler.contentTv.setBackgroundColor(getResources().getColor(
						R.color.faq_dialogue_bg));
			} else {
				hodler.contentTv.setVisibility(View.GONE);
				hodler.titleTv.setTextColor(getResources().getColor(
						R.color.text_black_87));
			}
		}
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			{
				// Example: tapping row 0 first toggles it open, since oldPosition starts at 0.
				// Tapping row 3 next closes row 0 and opens row 3. Tapping row 3 again closes it.
				if (oldPosition == position) {
					boolean isOpen = (mList.get(oldPosition).isOpen);
					// 当前点击
					mList.get(position).setOpen((!isOpen));
				} else {
					// Only the previous row can be open, so closing it here keeps at most one
					// answer visible.
					if (mList.get(oldPosition).isOpen) {
						// 前一个关闭
						mList.get(oldPosition).setOpen(false);
					}
					if (mList.get(position).isOpen) {
						// 当前关闭
						mList.get(position).setOpen(false);
					} else {
						// 本次打开
						mList.get(position).setOpen(true);
					}
				}
				// Must be saved before the redraw so the next tap compares against this row.
				oldPosition = position;
				mAdapter.notifyDataSetChanged();
			}
		}

	}
}
