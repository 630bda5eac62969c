/*
 * Feeds a grid of DIY wallpaper cells and native ad slots to HeaderAdListViewBaseAdapter,
 * overriding getItemView for wallpaper entries and getAdItemView for ad slots. Wallpaper cells
 * keep a ButterKnife-bound ViewHolder in the view tag, are sized from mItemHeight and padded from
 * mSpacingSize, and are then filled by setView from mData and the download database. Ad slots wrap
 * the ad layout, and updateAdView fills it from AdManager.getNativeAd. Spacing should be set
 * before the grid first lays out, because padding is fixed when a cell is inflated.
 */
package com.telrara.view.diy;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixdetro.glide.GlideUtil;
import com.telrara.ad.AdManager;
import com.telrara.ad.AdParseBean;
import com.telrara.livewallpaper.HeaderAdListViewBaseAdapter;
import com.telrara.livewallpaper.R;
import com.telrara.livewallpaper.data.DiyWallpaperBean;
import com.telrara.livewallpaper.db.MyWallpaperDbAdapter;
import com.telrara.livewallpaper.utils.DefaultImageUtil;

import java.util.List;

public class DiyBaseHeaderAdListViewAdapter extends HeaderAdListViewBaseAdapter {
    private final MyWallpaperDbAdapter mDb;
    private Context mContext;
    /**
     * The caller's list itself, held by reference, so clearDate empties the caller's list as well,
     * and outside changes show only after a notify.
     */
    private List<DiyWallpaperBean> mData;
    private LayoutInflater mInflater;
    /**
     * Used as the cell width and, scaled by 524/340, as its height; it stays 0 until setItemHeight
     * runs.
     */
    private int mItemHeight = 0;
    /**
     * Outer cell edges take all of this spacing and inner edges take half, rounded down, so 15
     * gives 7.
     */
    private int mSpacingSize = 0;
    public interface UserAvatarListener {
        void scanOtherUI(String item);
    }


    /**
     * Clears the shared list in place, then asks the grid to redraw.
     */
    public void  clearDate(){
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int arg0) {
        return mData.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout root's own params are dropped and the params
            // set below decide the size.
            convertView = mInflater.inflate(R.layout.home_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // Padding and thumbnail params are set only when a cell is inflated; a recycled cell
            // keeps them and takes the current height below. The width takes mItemHeight.
            int width = mItemHeight;
            // Keeps a 340:524 shape: mItemHeight 340 gives 524, and 200 gives 308 after truncating
            // 308.2.
            int height = (int) (mItemHeight * 524/ 340f);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,height);
            convertView.setLayoutParams(params);

            // With three columns, position 3 takes this branch (full left, half right), position 5
            // takes the next one because 6 % 3 is 0 (half left, full right), and position 4 takes
            // the middle case; with one column every position lands here.
            if (position % getNumColumns() == 0) {
                convertView.setPadding(mSpacingSize,mSpacingSize,mSpacingSize/2,0);
            } else if ((position+1) % getNumColumns() == 0) {
                convertView.setPadding(mSpacingSize/2, mSpacingSize, mSpacingSize, 0);
            } else {
                convertView.setPadding(mSpacingSize/2, mSpacingSize,mSpacingSize/2,0);
            }
            holder.thumbImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused cell takes the current height; its row has already set the width.
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            if (lp != null) {
                lp.height = (int) (mItemHeight * 524/ 340f);
                convertView.setLayoutParams(lp);
            }
        }

        // Runs for new and recycled cells alike, so any view that setView leaves untouched keeps
        // what an earlier position showed.
        setView(holder, position, convertView);

        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.thumbImg)
        ImageView thumbImg;
        @Bind(R.id.nameText)
        TextView nameText;
        @Bind(R.id.rankText)
        TextView rankText;
        @Bind(R.id.isDownloadedImg)
        ImageView isDownloadedImg;
        @Bind(R.id.ad_tag_tv)
        View adTagView;
        @Bind(R.id.hotIcon)
        View hotIcon;

        public ViewHolder(View view){
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Does nothing for a position at or past the data size. Otherwise it sets the name and rank
     * and starts the thumbnail load, then either swaps in a native ad's image and hides the rank,
     * download and hot marks, or shows them with the download mark set from the database.
     */
    private void setView(ViewHolder holder, int position, View view) {
        if (position < mData.size()) {
            DiyWallpaperBean bean = mData.get(position);
            String id = bean.getId();
            String name = bean.getName();
            String imgid = bean.getThumb();
            int rank = bean.getRank();

            holder.nameText.setText(name);
            holder.rankText.setText(rank+"");
            boolean isDownloaded = mDb.hasContent(id);
            GlideUtil.loadImage(mContext, imgid, holder.thumbImg, R.drawable.empty_photo);

            if (bean.isNativeAd) {
                // A new native ad is requested on each bind and stored on the bean; if none comes
                // back, the cell keeps the wallpaper thumbnail and its earlier marks.
                AdParseBean adBean = AdManager.getNativeAd(holder.thumbImg.getContext());
                if (adBean != null) {
                    GlideUtil.loadImage(mContext, adBean.getContentImgURL(),holder.thumbImg,R.drawable.empty_photo);
                    adBean.onExposured(view);
                    bean.adParseBean = adBean;
                    holder.adTagView.setVisibility(View.VISIBLE);
                    holder.rankText.setVisibility(View.INVISIBLE);
                    holder.isDownloadedImg.setVisibility(View.INVISIBLE);
                    holder.hotIcon.setVisibility(View.INVISIBLE);
                }

            } else {
                holder.adTagView.setVisibility(View.INVISIBLE);
                holder.rankText.setVisibility(View.VISIBLE);
                holder.isDownloadedImg.setVisibility(View.VISIBLE);
                holder.hotIcon.setVisibility(View.VISIBLE);
                if (isDownloaded) {
                    holder.isDownloadedImg.setVisibility(View.VISIBLE);
                } else {
                    holder.isDownloadedImg.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    // 构造方法
    public DiyBaseHeaderAdListViewAdapter(Context context, List<DiyWallpaperBean> dm,
                                          MyWallpaperDbAdapter db) {
        super(context);
        this.mContext = context;
        this.mData = dm;
        this.mDb = db;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Redraws only when the height actually changes; both new and recycled cells then pick up the
     * new value in getItemView.
     */
    public void setItemHeight(int height) {
        if(height != mItemHeight){
            this.mItemHeight = height;
            notifyDataSetChanged();
        }
    }

    /**
     * Triggers no redraw, and padding is applied only at inflation, so a new value reaches only
     * the cells created afterwards.
     */
    public void setSpacingSize(int spacingSize){
        this.mSpacingSize = spacingSize;
    }

    @Override
    protected View getAdItemView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            LinearLayout linearLayout = new LinearLayout(viewGroup.getContext());
            ViewGroup group = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_list_item_gdtnativead, linearLayout, false);
            AdViewHolder viewHolder = new AdViewHolder(group);
            group.setTag(viewHolder);
            group.setVisibility(View.GONE);
            linearLayout.addView(group);
            view = linearLayout;
        }
        LinearLayout parent = (LinearLayout)view;
        ViewGroup ll = (ViewGroup) parent.getChildAt(0);
        View diyTitle = null;
        // Only the first slot shows the title, and only when hasHeadAd is true; the else branch
        // hides it again for a recycled wrapper.
        if (hasHeadAd() && position == 0){
            diyTitle = ll.findViewById(R.id.diy_title);
            diyTitle.setVisibility(View.VISIBLE);
        }else {
            diyTitle = ll.findViewById(R.id.diy_title);
            diyTitle.setVisibility(View.GONE);
        }
        AdParseBean adBean = AdManager.getNativeAd(view.getContext());
        if (adBean == null) {
            // INVISIBLE rather than GONE keeps the slot's space in the grid while no ad is
            // available.
            ll.setVisibility(View.INVISIBLE);
        } else {
            ll.setVisibility(View.VISIBLE);
            updateAdView(ll, adBean);
        }
        return view;
    }

    /**
     * Empty hook that runs before the ad's own click handling on both the poster and the
     * container; a subclass can override it.
     */
    public void onAdClick(){

    }
    class AdViewHolder {
        @Bind(R.id.ad_container)
        View adContainer;
        @Bind(R.id.ad_poster)
        ImageView adPoster;
        @Bind(R.id.ad_logo)
        ImageView adLogo;
        @Bind(R.id.ad_name)
        TextView adName;
        @Bind(R.id.ad_desc)
        TextView adDesc;
        @Bind(R.id.btn_download)
        TextView btnDownload;

        public AdViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * ll must be the inner ad layout, because its tag holds the holder. A logo with an empty URL
     * falls back to a default resource, a null title or description shows as the text null after
     * the concatenation, and exposure is reported on every call.
     */
    private void updateAdView(ViewGroup ll, final AdParseBean adBean) {
        if (adBean != null) {
            AdViewHolder adViewHolder = (AdViewHolder) ll.getTag();
            GlideUtil.loadImageShape(mContext,adBean.getLogoImgURL(), adViewHolder.adLogo, 1,6);
            adViewHolder.adLogo.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(adBean.getLogoImgURL())){
                adViewHolder.adLogo.setImageResource(DefaultImageUtil.getRdImage());
            }
            GlideUtil.loadImage(mContext, adBean.getContentImgURL(), adViewHolder.adPoster,R.drawable.h_loading);
            adViewHolder.adName.setText("" + adBean.getTitle());
            adViewHolder.adDesc.setText("" + adBean.getDesc());
            adBean.onExposured(ll);

            // Listeners are replaced on every call, so a click goes to the ad bound last.
            adViewHolder.adPoster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdClick();
                    adBean.onClicked(view);
                }
            });
            adViewHolder.adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                    adBean.onClicked(v);
                }
            });
            adViewHolder.btnDownload.setText(adBean.getBtnTitle());
        }

    }
}
