/*
 * Finds the cover row's ImageView in the holder's view and stores it; unbind clears it.
 * TopicsViewHoler's constructor runs this right after calling super.
 */
package com.telrara.livewallpaper;

import android.view.View;

import butterknife.ButterKnife;

public class TopicsFragment$TopicsAdapter$TopicsViewHoler$$ViewBinder<T extends TopicsFragment.TopicsAdapter.TopicsViewHoler> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
  }

  @Override public void unbind(T target) {
    target.image = null;
  }
}
