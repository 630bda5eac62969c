/*
 * Binds a mixed list of resources into a RecyclerView of two row kinds: native ad slots and
 * cover-image rows. The base multi-item adapter picks each row's layout from the item's type, and
 * convert sends the row to the ad loader or the image loader. The hosting Activity is captured
 * weakly on the first bind and reused by every later ad row.
 */
package com.telrara.livewallpaper.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jaldanex.live.model.ItemBean;
import com.jaldanex.live.model.ResourceBean;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdapterVwpResWithAds extends BaseMultiItemQuickAdapter<ResourceBean,BaseViewHolder> implements LoadMoreModule {

    /**
     * Set once, on the first bind whose context is an Activity; it is held weakly so the adapter
     * does not keep a closed screen alive.
     */
    private WeakReference<Activity> activityRef;

    public AdapterVwpResWithAds(List<ResourceBean> data) {
        super(data);
        // Each type constant maps to its row layout; the switch in convert handles exactly these
        // two types.
        addItemType(ItemBean.ADType, R.layout.gro_native_ad_item);
        addItemType(ItemBean.DataType, R.layout.resource_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceBean item) {

        if (getContext() instanceof Activity && activityRef == null) {
            activityRef = new WeakReference<>((Activity) getContext());
        }

        int itemType = item.getItemType();
        switch (itemType) {
            case ItemBean.ADType:
                loadAd(helper);
                break;

            case ItemBean.DataType:
                loadRes(helper,item);
                break;
        }

    }

    /**
     * 加载图片
     */
    private void loadRes(BaseViewHolder helper, ResourceBean item) {
        if (!TextUtils.isEmpty(item.getCoverURL())) {
            Glide.with(getContext())
                    .load(item.getCoverURL()).apply(new RequestOptions()
                    .placeholder(R.drawable.empty_photo)
                    .error(R.drawable.empty_photo)
                    .centerCrop()).into((ImageView) helper.getView(R.id.cover_imgv));
        } else {
            // Rows are recycled, so clearing cancels any Glide load still bound to this view and
            // drops the previous row's image before the placeholder is set.
            ImageView cover = helper.getView(R.id.cover_imgv);
            Glide.with(getContext()).clear(cover);
            cover.setImageResource(R.drawable.empty_photo);
        }
    }

    /**
     * 加载广告
     */
    private void loadAd(BaseViewHolder helper) {
        FrameLayout adNativeContainer = helper.getView(R.id.ad_container);
        // Nothing loads until convert has captured an Activity, and nothing loads once that
        // Activity has been collected or is finishing.
        if (activityRef == null){
            return;
        }
        Activity activity = activityRef.get();

        //activity已经死亡，不加载广告
        if (activity == null || activity.isFinishing()){
            return;
        }
        GroManager.getInstance().loadNativeView(activity, adNativeContainer);
    }

}
