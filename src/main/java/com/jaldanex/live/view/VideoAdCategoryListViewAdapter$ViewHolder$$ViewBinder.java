/*
 * Connects a category cell holder to its layout. bind looks up cover_imgv and category_tv in
 * source, each required, and casts them into the image and title fields; the quoted field names go
 * into the error raised when an id is missing. unbind sets both fields back to null.
 */
package com.jaldanex.live.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrara.livewallpaper.R;

public class VideoAdCategoryListViewAdapter$ViewHolder$$ViewBinder<T extends VideoAdCategoryListViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cover_imgv, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.cover_imgv, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.category_tv, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.category_tv, "field 'titleView'");
  }

  @Override
  public void unbind(T target) {
    target.imageView = null;
    target.titleView = null;
  }
}
