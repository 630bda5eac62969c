/*
 * Binds the wallpaper cell holder: bind looks up the cover image, the ad tag and the ad container
 * by id, all of them required. unbind nulls each field so the holder no longer keeps the views.
 */
package com.ixdetro.wallpaper;

import android.view.View;

import butterknife.ButterKnife;

import com.telrara.livewallpaper.R;

public class WpAdListViewAdapter$ViewHolder$$ViewBinder<T extends WpAdListViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cover_imgv, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.cover_imgv, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.ad_tag_tv, "field 'adTagView'");
    // The tag field is declared as a plain View, so it is stored without a cast.
    target.adTagView = view;
    view = finder.findRequiredView(source, R.id.ad_container, "field 'adContainer'");
    target.adContainer = finder.castView(view, R.id.ad_container, "field 'adContainer'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.adTagView = null;
    target.adContainer = null;
  }
}
