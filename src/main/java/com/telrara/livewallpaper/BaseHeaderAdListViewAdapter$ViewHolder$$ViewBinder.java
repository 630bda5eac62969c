/*
 * ButterKnife binder for the grid cell holder of the ad-aware wallpaper adapter. bind finds six
 * views by id in the source and assigns each to the matching holder field, and unbind nulls the
 * same six fields. The four ImageView and TextView fields pass through castView, so a widget of
 * the wrong type is reported with the field's name; adTagView and hotIcon stay plain View and
 * accept any widget.
 */
package com.telrara.livewallpaper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class BaseHeaderAdListViewAdapter$ViewHolder$$ViewBinder<T extends BaseHeaderAdListViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error naming the field when the layout has no view with
        // that id.
        target.thumbImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.thumbImg, "field 'thumbImg'"), R.id.thumbImg, "field 'thumbImg'");
        target.nameText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.nameText, "field 'nameText'"), R.id.nameText, "field 'nameText'");
        target.rankText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.rankText, "field 'rankText'"), R.id.rankText, "field 'rankText'");
        target.isDownloadedImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.isDownloadedImg, "field 'isDownloadedImg'"), R.id.isDownloadedImg, "field 'isDownloadedImg'");
        target.adTagView = (View) finder.findRequiredView(source, R.id.ad_tag_tv, "field 'adTagView'");
        target.hotIcon = (View) finder.findRequiredView(source, R.id.hotIcon, "field 'hotIcon'");
    }

    @Override
    public void unbind(T target) {
        target.thumbImg = null;
        target.nameText = null;
        target.rankText = null;
        target.isDownloadedImg = null;
        target.adTagView = null;
        target.hotIcon = null;
    }
}
