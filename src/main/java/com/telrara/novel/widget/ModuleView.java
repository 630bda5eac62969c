/*
 * Rebuilds a row of ModuleItemView tiles inside the inflated linearlayout_module container, one
 * tile per non-null entity. The presenter is handed to each tile when the tile is built.
 * setHomePresenter must therefore come before bindData, and tiles built earlier keep whatever
 * presenter was current then.
 */
package com.telrara.novel.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.telrara.livewallpaper.R;
import com.telrara.novel.bean.ModuleEntity;
import com.telrara.novel.mvp.PresenterHome;

import java.util.List;

public class ModuleView extends LinearLayout {
    private LinearLayout mLinearLayoutModule;
    private PresenterHome mPresenter;

    public ModuleView(Context context) {
        super(context);
        initView();
    }

    public void setHomePresenter(PresenterHome presenter) {
        mPresenter = presenter;
    }

    private void initView() {
        mLinearLayoutModule = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_module, this)
                .findViewById(R.id.linearlayout_module);
    }

    public void bindData(List<ModuleEntity> moduleList) {
        // Old tiles are removed first, so binding again replaces the row instead of appending to
        // it. An empty list leaves the row empty.
        mLinearLayoutModule.removeAllViews();
        for (int i = 0; i < moduleList.size(); i++) {
            final ModuleEntity moduleEntity = moduleList.get(i);
            // Null entries are skipped. For example, five entries with one null give four tiles.
            if (moduleEntity != null) {
                ModuleItemView itemView = new ModuleItemView(getContext());
                // Zero width with weight 1 gives every tile an equal share of a horizontal
                // container. Four tiles each take a quarter.
                LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                layoutParams.gravity = Gravity.CENTER;
                itemView.setLayoutParams(layoutParams);
                itemView.bindData(moduleEntity);
                itemView.setHomePresenter(mPresenter);
                mLinearLayoutModule.addView(itemView);
            }
        }
    }
}
