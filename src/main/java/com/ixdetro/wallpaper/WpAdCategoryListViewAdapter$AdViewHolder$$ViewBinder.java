/*
 * Binds the category list's ad-row holder: bind looks up the required ad_container view in the
 * row's layout and stores it in the holder, and unbind clears that reference again.
 */
package com.ixdetro.wallpaper;

import android.view.View;

import butterknife.ButterKnife;

import com.telrara.livewallpaper.R;

public class WpAdCategoryListViewAdapter$AdViewHolder$$ViewBinder<T extends WpAdCategoryListViewAdapter.AdViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ad_container, "field 'adContainer'");
    target.adContainer = finder.castView(view, R.id.ad_container, "field 'adContainer'");
  }

  @Override public void unbind(T target) {
    target.adContainer = null;
  }
}
