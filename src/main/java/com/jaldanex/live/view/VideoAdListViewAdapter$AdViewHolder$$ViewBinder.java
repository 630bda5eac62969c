package com.jaldanex.live.view;

import android.view.View;

import butterknife.ButterKnife;

import com.telrara.livewallpaper.R;

public class VideoAdListViewAdapter$AdViewHolder$$ViewBinder<T extends VideoAdListViewAdapter.AdViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the ad layout has no ad_container view. The plain View needs no
    // cast.
    view = finder.findRequiredView(source, R.id.ad_container, "field 'adContainer'");
    target.adContainer = view;
  }

  @Override
  public void unbind(T target) {
    target.adContainer = null;
  }
}
