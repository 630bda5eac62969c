/*
 * Copies the two views a grid row needs into its holder on bind, failing with the given field
 * description if either id is missing from the row layout, and clears them again on unbind.
 */
package com.telrara.diy.album;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.telrara.livewallpaper.R;

public class OnlinePager$OnlineAdapter$ViewHolder$$ViewBinder<T extends OnlinePager.OnlineAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.img_view, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.selected_btn, "field 'selectedBtn'");
    target.selectedBtn = finder.castView(view, R.id.selected_btn, "field 'selectedBtn'");
  }

  /**
   * Nulling both fields lets the holder drop its references to the row's views.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.selectedBtn = null;
  }
}
