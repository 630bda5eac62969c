/*
 * Shows the images chosen so far in PhotoChoseActivity as fixed-size RecyclerView cells, each with
 * a remove button. The adapter keeps the map and list the activity returns: the map's size gives
 * the item count, and each position looks up a source path in the list and then, by that path, the
 * image string to load from the map. Tapping remove calls back into the activity with the cell's
 * position.
 */
package com.telrara.diy.album;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdetro.glide.GlideUtil;
import com.ixdetro.util.ToastUtil;
import com.telrara.dialog.TelraraLoading;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.List;

public class SelectedPhotoAdapter extends RecyclerView.Adapter<SelectedPhotoAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    private Context mContext;
    private LinkedHashMap<String, String> mSelectedBottomMap;
    /**
     * Selected source paths in order; position i is bound to element i.
     */
    private List<String> mSelectedSrcList;
    private int mImgW;
    private int mImgH;

    public SelectedPhotoAdapter(Context context, int imageWidth, int imageHeight) {

        mContext = context;
        mImgW = imageWidth;
        mImgH = imageHeight;
        // The context must be PhotoChoseActivity, or these casts throw.
        mSelectedBottomMap = ((PhotoChoseActivity) context).getBottomImageSelectedMap();
        mSelectedSrcList = ((PhotoChoseActivity) context).getSrcImageSelectedList();
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        if (mSelectedBottomMap != null) {
            return mSelectedBottomMap.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public ImageView selectedImg;
        public ImageView removeImg;
        public RelativeLayout loadingLayout;
        public TelraraLoading loadingBar;

        public ViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            selectedImg = (ImageView) itemView.findViewById(R.id.selected_img);
            removeImg = (ImageView) itemView.findViewById(R.id.remove_img);
            loadingLayout = (RelativeLayout) itemView.findViewById(R.id.loading_layout);
            loadingBar = (TelraraLoading) itemView.findViewById(R.id.loading_bar);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        // With no sources, or a position outside the list, the holder is left as it was recycled.
        if (mSelectedSrcList.isEmpty()) return;

        final ViewHolder holder;

        LogUtil.i(this, "onBindViewHolder", "position=" + position);
        if (position >= 0 && position < mSelectedSrcList.size()) {

            String path = mSelectedSrcList.get(position);
            // A path missing from the map gives null, and then only the cell size is set.
            String model = mSelectedBottomMap.get(path);
            holder = viewHolder;

            holder.itemLayout.setLayoutParams(new ViewGroup.LayoutParams(mImgW, mImgH));

            if (model != null) {
                GlideUtil.loadImage(mContext, model, viewHolder.selectedImg, R.drawable.empty_photo);

                // The position is kept in the tag and read back when the button is clicked.
                holder.removeImg.setTag(position);
                viewHolder.removeImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Any Exception or Error from the removal, including a failed tag cast, is
                        // printed and shown as an op_failed toast.
                        try {
                            int pos = (Integer) holder.removeImg.getTag();
                            ((PhotoChoseActivity) mContext).removeBottomItem(pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(v.getContext(), R.string.op_failed);
                        } catch (Error e) {
                            e.printStackTrace();
                            ToastUtil.showToast(v.getContext(), R.string.op_failed);
                        }

                    }
                });

                if (model.startsWith("http://")) {
                    holder.loadingLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.loadingLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflated with the parent for its layout params but not attached, as RecyclerView
        // requires.
        View item = mInflater.inflate(R.layout.diy_album_bottom_item, viewGroup, false);
        return new ViewHolder(item);
    }

}
