/*
 * Binds the same two item types as the grid adapter but with a detail layout that also shows who
 * uploaded each picture. For type 0 it loads the thumb in two passes, then fills the uploader's
 * avatar through GlideUtil.loadImageShape, the uploader's name, and the upload day formatted from
 * the item's time. Type 1 cells pass their ad container to GroManager. It does not implement
 * LoadMoreModule, so it offers no paging hook of its own.
 */
package com.telrara.livewallpaper.avatar;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetro.glide.GlideUtil;
import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HotAvatarAdapterDetail extends BaseMultiItemQuickAdapter<AvatarBean, BaseViewHolder> {
    private boolean isDetail;

    public HotAvatarAdapterDetail(List<AvatarBean> data, boolean isDetail) {
        super(data);
        this.isDetail = isDetail;
        // Type 1 is the ad cell and 0 the avatar cell; both must match AvatarBean.getItemType.
        addItemType(1, R.layout.gro_native_ad_item);
        addItemType(0, R.layout.resource_item_layout_avatar_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, AvatarBean item) {
        /* 获取单个条目的数据类型 */
        int itemType = item.getItemType();
        switch (itemType) {
            case 0:
                // Only the picture is skipped when there is no thumb URL; the uploader fields
                // below are filled either way.
                if (!TextUtils.isEmpty(item.getThumb())) {

                    // Detail mode keeps the full resolution for the final image, with a 240x240
                    // crop as the quick first pass.
                    if (isDetail) {
                        // 详情：要求更高清
                        Glide.with(getContext())
                                .load(item.getThumb())
                                .thumbnail(Glide.with(getContext())
                                        .load(item.getThumb())
                                        .apply(new RequestOptions()
                                                .centerCrop()
                                                .dontAnimate().override(240, 240)))
                                .apply(new RequestOptions()
                                        .dontAnimate()
                                        .placeholder(R.drawable.empty_photo)
                                        .centerCrop())
                                .into((ImageView) helper.getView(R.id.cover_imgv));

                    } else {
                        // Without isDetail the final image is capped at 240x240 after a 120x120
                        // first pass.
                        Glide.with(getContext())
                                .load(item.getThumb())
                                .thumbnail(Glide.with(getContext())
                                        .load(item.getThumb())
                                        .apply(new RequestOptions()
                                                .centerCrop()
                                                .dontAnimate().override(120, 120)))
                                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.empty_photo).dontAnimate().override(240, 240))
                                .into((ImageView) helper.getView(R.id.cover_imgv));
                    }
                }

                // 设置内容
                ImageView userAvatarImgv = helper.findView(R.id.detail_header_authour_avatar);
                TextView userNameTv = helper.findView(R.id.detail_header_authour_name);
                TextView uploadTimeTv = helper.findView(R.id.detail_header_authour_upload);

                // item.user is read directly, so it must be set; PresenterAvatar attaches a
                // UserBean to each bean it parses.
                GlideUtil.loadImageShape(getContext(), item.user.avatar, userAvatarImgv, 0);
                userNameTv.setText(item.user.name);
                // The time is in seconds, as stored from the response's atime field; multiplying
                // by 1000L gives the milliseconds Date expects.
                long t = item.getTime();
                try {
                    // Year-month-day in the device's default time zone and locale; if formatting
                    // throws, the error is only logged and the text view keeps its earlier text.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String time = format.format(new Date(t * 1000L));
                    uploadTimeTv.setText(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 1:
                FrameLayout adBox = helper.getView(R.id.ad_container);
                // Same ad path as the grid adapter: the container is handed over and GroManager
                // fills it.
                GroManager.getInstance().loadNativeView(getContext(), adBox);
                break;
            default:
                break;
        }
    }
}
