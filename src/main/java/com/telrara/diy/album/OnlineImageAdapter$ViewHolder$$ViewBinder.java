/*
 * Binds the two views of one grid cell into an OnlineImageAdapter.ViewHolder. bind looks up each
 * id in the given source and casts the view to the field's type, failing when a view is missing.
 * unbind clears both fields so the holder no longer references the views.
 */
package com.telrara.diy.album;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.telrara.livewallpaper.R;

/**
 * Butter Knife view binder for OnlineImageAdapter.ViewHolder, found by ButterKnife through its class name.
 */
public class OnlineImageAdapter$ViewHolder$$ViewBinder<T extends  OnlineImageAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.img_view, "field 'thumbImg'");
        target.thumbImg = (ImageView) finder.castView(view, R.id.img_view, "field 'thumbImg'");
        view = (View) finder.findRequiredView(source, R.id.selected_btn, "field 'selectBtn'");
        target.selectBtn = (ImageButton) finder.castView(view, R.id.selected_btn, "field 'selectBtn'");
    }

    @Override
    public void unbind(T target) {
        target.thumbImg = null;
        target.selectBtn = null;
    }
}
