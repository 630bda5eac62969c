/*
 * Supplies video rows to HeaderAdListViewBaseAdapter. The count and items come straight from the
 * list given at construction, and each row reuses a recycled view when offered and refreshes its
 * cover and description from the bean at its position. Subclasses decide what onAdClick does.
 */
package com.telrara.livewallpaper.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;

import java.util.List;

/**
 * Short videos in a ListView, one cover with its description a row; the host says what an ad
 * click does.
 */
public abstract class VideoListAdapter extends HeaderAdListViewBaseAdapter {
    private final Context mContext;
    /**
     * The caller's list itself is kept, so later changes to it change what the adapter reports.
     */
    private final List<VideoBean> mData;

    public VideoListAdapter(Context context, List<VideoBean> data) {
        super(context);
        mContext = context;
        mData = data;
    }

    public abstract void onAdClick();

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions, not beans.
        return position;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; the cover and description are looked up
        // in either case.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_list_item, parent, false);
        }
        // A position past the data's end returns the view unchanged.
        if (position < mData.size()) {
            VideoBean bean = mData.get(position);
            ((VideoCoverView) convertView.findViewById(R.id.video_cover)).update(bean);
            ((VideoDescView) convertView.findViewById(R.id.video_desc)).update(bean);
        }
        return convertView;
    }
}
