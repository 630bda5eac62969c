/*
 * Connects the fragment's annotated view fields to views in an inflated layout, and releases them
 * again. bind looks up each of the six ids in source through the finder, casts the view to the
 * field's declared type and assigns it. unbind sets the same six fields back to null, so any
 * fragment code that runs after unbinding must check its views for null.
 */
package com.telrara.livewallpaper;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrara.dialog.TelraraLoading;

public class TopicsPageFragment$$ViewBinder<T extends TopicsPageFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the field if the id is absent from source, so
   * every listed view must exist in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.loadMoreTv, "field 'loadMoreTv'");
    target.loadMoreTv = finder.castView(view, R.id.loadMoreTv, "field 'loadMoreTv'");
    view = finder.findRequiredView(source, R.id.reload, "field 'reload'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    view = finder.findRequiredView(source, R.id.load_err_layout, "field 'loadErrLayout'");
    target.loadErrLayout = finder.castView(view, R.id.load_err_layout, "field 'loadErrLayout'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.loading_layout, "field 'loadingView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.loadMoreTv = null;
    target.reload = null;
    target.loadErrLayout = null;
    target.loading = null;
    target.loadingView = null;
  }
}
