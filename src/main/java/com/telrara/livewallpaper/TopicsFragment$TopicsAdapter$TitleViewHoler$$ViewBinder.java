/*
 * Finds the header row's title TextView in the holder's view and stores it; unbind clears it.
 * TitleViewHoler's constructor runs this right after calling super.
 */
package com.telrara.livewallpaper;

import android.view.View;

import butterknife.ButterKnife;

public class TopicsFragment$TopicsAdapter$TitleViewHoler$$ViewBinder<T extends TopicsFragment.TopicsAdapter.TitleViewHoler> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.title = null;
  }
}
