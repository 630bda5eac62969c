/*
 * Each row is a TextView built in code, styled once and then reused through convertView, with only
 * its text changed per position.
 */
package com.telrara.livewallpaper.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 搜索历史列表, 每行一个词. 列表由调用方持有并修改, 改完调notifyDataSetChanged
 */
public class AdapterVwpHistory extends BaseAdapter {
    private Context mContext;
    private List<String> mWords;

    public AdapterVwpHistory(Context context, List<String> words) {
        mContext = context;
        mWords = words;
    }

    @Override
    public int getCount() {
        return mWords.size();
    }

    @Override
    public Object getItem(int position) {
        return mWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids move when words are inserted or removed ahead of
        // a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text;
        // Only a new row is styled; a recycled convertView already has the size, padding and
        // gravity.
        if (convertView == null) {
            text = new TextView(mContext);
            // The single-argument setTextSize is in sp, so the text follows the user's font scale.
            text.setTextSize(15);
            // 12 dp turned into pixels, e.g. 36 px at density 3; the cast truncates any fraction.
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            text.setGravity(Gravity.CENTER_VERTICAL);
            convertView = text;
        } else {
            text = (TextView) convertView;
        }
        text.setText(mWords.get(position));
        return text;
    }
}
