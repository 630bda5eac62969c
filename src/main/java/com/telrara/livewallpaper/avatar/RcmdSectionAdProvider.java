/*
 * Renders ad rows of the recommend list by asking GroManager for a native ad view inside the row's
 * container.
 */
package com.telrara.livewallpaper.avatar;

import android.view.ViewGroup;

import com.telrara.gro.GroManager;
import com.telrara.livewallpaper.R;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class RcmdSectionAdProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        // Type 2 separates ad rows from headers (0) and avatar items (1).
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gro_native_ad_item;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        ViewGroup viewGroup = helper.findView(R.id.ad_container);
        // Runs on every bind, so a recycled row requests a new native ad each time it is shown.
        GroManager.getInstance().loadNativeView(getContext(), viewGroup);
    }

}
