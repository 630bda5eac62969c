/*
 * Binds the category cell holder: bind fetches the required cover image and title views by id from
 * the inflated cell and casts each one to its field's type, and unbind nulls both fields so the
 * holder stops referencing the views.
 */
package com.ixdetro.wallpaper;

import android.view.View;

import butterknife.ButterKnife;

import com.telrara.livewallpaper.R;

public class WpAdCategoryListViewAdapter$ViewHolder$$ViewBinder<T extends WpAdCategoryListViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cover_imgv, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.cover_imgv, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.category_tv, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.category_tv, "field 'titleView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.titleView = null;
  }
}
