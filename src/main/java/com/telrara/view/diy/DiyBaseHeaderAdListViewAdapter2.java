/*
 * Feeds a grid of DIY work cells and native ad slots to HeaderAdListViewBaseAdapter through
 * getItemView and getAdItemView. Work cells are inflated from diy_works_list_item, their views are
 * found by findViewById into a ViewHolder kept as the view tag, and they are sized from
 * mItemHeight and padded on every bind. setView fills them from mData with a hot count, a mark for
 * unpublished works, and the download state from mDb. Ad slots wrap the native-ad layout with the
 * holder on the inner layout, and updateAdView fills them from AdManager.getNativeAd.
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
import com.telrara.livewallpaper.utils.CommonUtil;
import com.telrara.livewallpaper.utils.DefaultImageUtil;

import java.util.List;

public class DiyBaseHeaderAdListViewAdapter2  extends HeaderAdListViewBaseAdapter{
    private Context mContext;
    /**
     * Held by reference from the constructor; positions in getItemView index straight into it.
     */
    private List<DiyWallpaperBean> mData;
    private LayoutInflater mInflater;
    /**
     * Cell width and the base of its height; it stays 0 until setItemHeight runs.
     */
    private int mItemHeight = 0;
    /**
     * The inner side gets half of this, rounded down, so 15 gives 7.
     */
    private int mSpacingSize = 0;
    /**
     * Queried only through hasContent, for the downloaded mark.
     */
    private final MyWallpaperDbAdapter mDb;


    @Override
    public Object getItem(int arg0) {
        return mData.get(arg0);
    }
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Filled by hand with findViewById when a cell is inflated, then kept in the cell's tag for
     * reuse.
     */
    class ViewHolder {
        ImageView thumbImg;
        TextView nameText;
        TextView hotText;
        ImageView isDownloadedImg;
        ImageView secretIv;
        View adTagView;

    }



    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // No parent is passed, so the layout root's own params are dropped and the params set
            // below decide the size.
            convertView = mInflater.inflate(R.layout.diy_works_list_item, null);
            holder = new ViewHolder();
            // The height keeps a 340:524 shape, e.g. mItemHeight 340 gives 524 and 200 gives 308.
            int width = mItemHeight;
            int height = (int) (mItemHeight * 524/ 340f);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,height);
            convertView.setLayoutParams(params);

            holder.thumbImg = (ImageView) convertView.findViewById(R.id.thumbImg);
            holder.thumbImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            holder.nameText = (TextView) convertView
                    .findViewById(R.id.nameText);
            holder.hotText = (TextView) convertView.findViewById(R.id.diy_works_hot_tv);
            holder.secretIv = (ImageView) convertView.findViewById(R.id.secretMark);
            holder.isDownloadedImg = (ImageView) convertView.findViewById(R.id.isDownloadedImg);

            holder.adTagView = convertView.findViewById(R.id.ad_tag_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused cell takes the current height; its row has already set the width.
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            if (lp != null) {
                lp.height = (int) (mItemHeight * 524/ 340f);
                convertView.setLayoutParams(lp);
            }
        }

        // Outer sides get a fixed 14 px and the top 16 px, with half the spacing on the inner
        // side. It is set on every bind, as a recycled cell may hold another position.
        if (CommonUtil.isEven(position)) {
            convertView.setPadding(14,16,mSpacingSize/2,0);
        } else {
            convertView.setPadding(mSpacingSize/2, 16,14,0);
        }

        // Runs on new and recycled cells alike, so any view that setView leaves alone keeps what
        // an earlier position showed.
        setView(holder, position, convertView);

        return convertView;
    }

    /**
     * Skips positions at or past the list size. Otherwise it sets the name, the hot text and the
     * thumbnail, then takes the ad branch or the work branch depending on bean.isNativeAd.
     */
    private void setView(ViewHolder holder, int position,View view) {
        if (position < mData.size()) {
            DiyWallpaperBean bean = mData.get(position);
            String id = bean.getId();
            String name = bean.getName();
            String imgid = bean.getThumb();


            holder.nameText.setText(name);

            boolean isDownloaded = mDb.hasContent(id);
            int rank = bean.getRank();
            // Every rank below 1000 shows the same capped label: 999 shows ＜1000, while 1500 shows
            // 1500.
            if(rank < 1000){
                holder.hotText.setText("＜1000");
            }else{
                holder.hotText.setText(""+rank);
            }

            GlideUtil.loadImage(mContext,imgid,holder.thumbImg,R.drawable.empty_photo);

            if (bean.isNativeAd) {
                AdParseBean adBean = AdManager.getNativeAd(view.getContext());
                // The bean's ad is overwritten on every bind, with null when no ad comes back; in
                // that case the cell keeps the work thumbnail and its earlier marks.
                bean.adParseBean = adBean;
                if (bean.adParseBean != null) {
                    GlideUtil.loadImage(mContext, bean.adParseBean.getContentImgURL(),holder.thumbImg,R.drawable.empty_photo);
                    // Exposure is reported with the cell view each time the cell is bound.
                    bean.adParseBean.onExposured(view);
                    holder.adTagView.setVisibility(View.VISIBLE);
                    holder.hotText.setVisibility(View.INVISIBLE);
                    holder.secretIv.setVisibility(View.INVISIBLE);
                    holder.isDownloadedImg.setVisibility(View.INVISIBLE);
                }

            } else {
                boolean isPublish = bean.isPublish();
                // The secret mark shows only for works that are not published.
                if(isPublish){
                    holder.secretIv.setVisibility(View.GONE);
                }else{
                    holder.secretIv.setVisibility(View.VISIBLE);
                }
                holder.adTagView.setVisibility(View.INVISIBLE);
                holder.hotText.setVisibility(View.VISIBLE);
                holder.isDownloadedImg.setVisibility(View.VISIBLE);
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
    public DiyBaseHeaderAdListViewAdapter2(Context context, List<DiyWallpaperBean> dm,MyWallpaperDbAdapter db) {
        super(context);
        this.mContext = context;
        this.mData = dm;
        this.mDb = db;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Redraws only on a real change; new and recycled cells then take the new height.
     */
    public void setItemHeight(int height) {
        if(height != mItemHeight){
            this.mItemHeight = height;
            notifyDataSetChanged();
        }
    }

    /**
     * Triggers no redraw, but padding is set on every bind, so the new value shows as each cell is
     * next bound.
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
        // The title shows only in the first slot and only when hasHeadAd is true; otherwise it is
        // hidden, which a recycled wrapper needs.
        if (hasHeadAd() && position == 0){
            diyTitle = ll.findViewById(R.id.diy_title);
            diyTitle.setVisibility(View.VISIBLE);
        }else {
            diyTitle = ll.findViewById(R.id.diy_title);
            diyTitle.setVisibility(View.GONE);
        }

        AdParseBean adParseBean = AdManager.getNativeAd(view.getContext());
        if (adParseBean == null) {
            // INVISIBLE keeps the slot's space in the grid while no ad is available.
            ll.setVisibility(View.INVISIBLE);
        } else {
            ll.setVisibility(View.VISIBLE);
            updateAdView(ll, adParseBean);
        }
        return view;
    }

    /**
     * Empty hook called before adBean.onClicked on both clickable views; a subclass may override
     * it.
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
     * falls back to a default resource, and a null title or description shows as the text null
     * after the concatenation.
     */
    private void updateAdView(ViewGroup ll, final AdParseBean adBean) {
        if (adBean != null) {
            AdViewHolder holder = (AdViewHolder) ll.getTag();
            GlideUtil.loadImageShape(mContext, adBean.getLogoImgURL(), holder.adLogo, 1, 6);
            GlideUtil.loadImage(mContext,adBean.getContentImgURL(),holder.adPoster,R.drawable.h_loading);
            holder.adLogo.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(adBean.getLogoImgURL())){
                holder.adLogo.setImageResource(DefaultImageUtil.getRdImage());
            }
            holder.adName.setText("" + adBean.getTitle());
            holder.adDesc.setText("" + adBean.getDesc());
            adBean.onExposured(ll);
            holder.btnDownload.setText(adBean.getBtnTitle());
            // Listeners are replaced on every call, so clicks go to the ad bound most recently.
            holder.adPoster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                    adBean.onClicked(v);
                }
            });
            holder.adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdClick();
                    adBean.onClicked(v);
                }
            });
        }

    }
}
