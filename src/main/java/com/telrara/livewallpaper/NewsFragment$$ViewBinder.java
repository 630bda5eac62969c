/*
 * Finds the required view with id listview in source and assigns it, cast, to the target's
 * recyclerView; unbind sets that field to null.
 */
package com.telrara.livewallpaper;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class NewsFragment$$ViewBinder<T extends NewsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.listview, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
