package com.jaldanex.live.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.telrara.livewallpaper.R;

public class VideoAdListViewAdapter$ViewHolder$$ViewBinder<T extends VideoAdListViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cover_imgv, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.cover_imgv, "field 'imageView'");
    // adTagView is stored as a plain View, so it needs no cast.
    view = finder.findRequiredView(source, R.id.ad_tag_tv, "field 'adTagView'");
    target.adTagView = view;
    // All three views are required. Binding fails if the resource item layout lacks any of them.
    view = finder.findRequiredView(source, R.id.ad_container, "field 'adContainer'");
    target.adContainer = finder.castView(view, R.id.ad_container, "field 'adContainer'");
  }

  @Override
  public void unbind(T target) {
    // Clears every bound field so the holder no longer holds the views.
    target.imageView = null;
    target.adTagView = null;
    target.adContainer = null;
  }
}
