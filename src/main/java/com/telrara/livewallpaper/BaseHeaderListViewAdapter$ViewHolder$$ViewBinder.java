/*
 * ButterKnife binder for the grid cell holder of the plain wallpaper adapter. bind finds the
 * thumbnail, name, rank and downloaded-marker views by id in the source and casts each to its
 * declared widget type, so a mismatch is reported with the field name. unbind nulls the same four
 * fields so the holder stops pointing at the views.
 */
package com.telrara.livewallpaper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class BaseHeaderListViewAdapter$ViewHolder$$ViewBinder<T extends BaseHeaderListViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.thumbImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.thumbImg, "field 'thumbImg'"), R.id.thumbImg, "field 'thumbImg'");
        target.nameText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.nameText, "field 'nameText'"), R.id.nameText, "field 'nameText'");
        target.rankText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.rankText, "field 'rankText'"), R.id.rankText, "field 'rankText'");
        target.isDownloadedImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.isDownloadedImg, "field 'isDownloadedImg'"), R.id.isDownloadedImg, "field 'isDownloadedImg'");
    }

    @Override
    public void unbind(T target) {
        target.thumbImg = null;
        target.nameText = null;
        target.rankText = null;
        target.isDownloadedImg = null;
    }
}
