/*
 * Binds the ad holder's container. bind finds ad_container in source, failing if the layout lacks
 * it, and casts it into the FrameLayout field. unbind clears the field so the holder drops the
 * view.
 */
package com.jaldanex.live.view;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.telrara.livewallpaper.R;

public class VideoAdCategoryListViewAdapter$AdViewHolder$$ViewBinder<T extends VideoAdCategoryListViewAdapter.AdViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ad_container, "field 'adContainer'");
    target.adContainer = finder.castView(view, R.id.ad_container, "field 'adContainer'");
  }

  @Override
  public void unbind(T target) {
    target.adContainer = null;
  }
}
