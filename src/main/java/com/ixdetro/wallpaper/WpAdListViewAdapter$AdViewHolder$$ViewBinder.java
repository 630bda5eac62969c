/*
 * Binds the wallpaper list's ad-row holder: bind finds the required ad_container view and casts it
 * to the field's type, and unbind drops that reference.
 */
package com.ixdetro.wallpaper;

import android.view.View;

import butterknife.ButterKnife;

import com.telrara.livewallpaper.R;

public class WpAdListViewAdapter$AdViewHolder$$ViewBinder<T extends WpAdListViewAdapter.AdViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ad_container, "field 'adContainer'");
    target.adContainer = finder.castView(view, R.id.ad_container, "field 'adContainer'");
  }

  @Override public void unbind(T target) {
    target.adContainer = null;
  }
}
