/*
 * Copies the given list into its own mList, so changes to the caller's list show up only after
 * resetData. Each bind sets the name, a thumbnail loaded through GlideUtil and a click handler
 * that reports the position. Binding the last position calls onLoadMore, which is how this adapter
 * asks for the next page.
 */
package com.telrara.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetro.glide.GlideUtil;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.DiyWallpaperBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the user's works on the server. Keeps its own copy of the list, shown after resetData;
 * binding the last item asks the listener for the next page.
 */
public class RemoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface onLoadMoreListener {
        void onLoadMore();
    }

    private Context mContext;
    private List<DiyWallpaperBean> mList = new ArrayList<DiyWallpaperBean>();
    private onLoadMoreListener mLoadMoreListener;
    private OnItemClickListener mItemClickListener;

    public RemoteAdapter(Context c, List<DiyWallpaperBean> list, onLoadMoreListener loadMoreListener) {
        mContext = c;
        // list must not be null, because addAll on null throws a NullPointerException.
        mList.addAll(list);
        mLoadMoreListener = loadMoreListener;
    }

    public void resetData(List<DiyWallpaperBean> list) {
        mList.clear();
        mList.addAll(list);
        // This is a full refresh that rebinds every visible item, so if the last item is visible
        // its bind asks for more again.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mItemClickListener = l;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_remote_list_item, parent, false);
        return new RemoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RemoteViewHolder viewHolder = (RemoteViewHolder) holder;
        DiyWallpaperBean bean = mList.get(position);
        viewHolder.tv.setText(bean.getName());
        GlideUtil.loadImage(mContext, bean.getThumb(), viewHolder.iv, R.drawable.empty_photo);
        // The click listener is read at click time, so a listener set after binding still receives
        // clicks.
        viewHolder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
        // This fires on every bind of the last item. With 20 items it fires on each bind of
        // position 19, including rebinds after scrolling back, so the listener has to ignore calls
        // that arrive while a page is loading.
        if (position == mList.size() - 1 && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Finds the two views once for each inflated row, so later binds reuse them.
     */
    static class RemoteViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv;

        RemoteViewHolder(View view) {
            super(view);
            iv = (ImageView) view.findViewById(R.id.iv_image);
            tv = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
