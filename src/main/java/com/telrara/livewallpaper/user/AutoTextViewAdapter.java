/*
 * Supplies rows to an auto-complete text field from a public string list that callers fill
 * directly. Each row is a plain TextView styled in code. The filter does no matching: for any
 * query it returns the whole current list. It then notifies observers of a change when the list
 * has items, or invalidates them when it is empty.
 */
package com.telrara.livewallpaper.user;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.telrara.livewallpaper.R;

import java.util.ArrayList;

public class AutoTextViewAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    /**
     * Public and mutable. Callers change its contents and then run the filter so the new contents
     * reach the view.
     */
    public ArrayList<String> mList;
    private MyFilter mFilter;

    public AutoTextViewAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = null;
        // Styling is applied only when a new row is created; recycled rows keep it and only get
        // new text.
        if (convertView == null) {
            text = new TextView(mContext);
            text.setTextColor(mContext.getResources().getColor(R.color.user_panel_content));
            // TextView.setTextSize(float) treats the value as scaled pixels, while the padding
            // values are raw pixels.
            text.setTextSize(17);
            text.setPadding(30, 5, 30, 5);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setBackgroundDrawable(null);
            convertView = text;
        } else {
            text = (TextView) convertView;
        }
        text.setText(mList.get(position));
        return text;
    }

    @Override
    public Filter getFilter() {
        // Created once on first request and then reused for every later filter call.
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    private class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence arg0) {
            FilterResults result = new FilterResults();
            // Recreating a null list means the result count is 0 rather than a
            // NullPointerException.
            if (mList == null) {
                mList = new ArrayList<String>();
            }
            // The result is the adapter's own list object, not a filtered subset, so the query
            // text has no effect on what is shown.
            result.values = mList;
            result.count = mList.size();

            return result;

        }

        @Override
        protected void publishResults(CharSequence arg0, FilterResults result) {
            // A non-empty list refreshes the rows. An empty one marks the data invalid, which lets
            // the dropdown hide.
            if (result.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
