/*
 * Looks up each view that TopicsFragment needs inside the inflated layout passed as source, casts
 * it, and stores it in the fragment's matching field. It also sends taps on the back arrow and the
 * reload text to the fragment's back and reLoad methods. unbind nulls the same seven fields, so
 * the fragment keeps no view references once its view is gone.
 */
package com.telrara.livewallpaper;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class TopicsFragment$$ViewBinder<T extends TopicsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so the layout must contain every id listed
    // here.
    view = finder.findRequiredView(source, R.id.arrow_left, "field 'arrowLeft' and method 'back'");
    target.arrowLeft = finder.castView(view, R.id.arrow_left, "field 'arrowLeft'");
    // The debouncing listener drops a second tap that arrives before the first one has been
    // handled, so back runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.titleTv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.titleTv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.topBar, "field 'topBar'");
    target.topBar = finder.castView(view, R.id.topBar, "field 'topBar'");
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'reLoad'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.reLoad();
      }
    });
    view = finder.findRequiredView(source, R.id.load_err_layout, "field 'loadErrLayout'");
    target.loadErrLayout = finder.castView(view, R.id.load_err_layout, "field 'loadErrLayout'");
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'");
    target.loadingLayout = finder.castView(view, R.id.loading_layout, "field 'loadingLayout'");
  }

  /**
   * TopicsFragment.onDestroyView reaches this method through ButterKnife.unbind; its network
   * callbacks test loadingLayout for null to tell that the view is gone.
   */
  @Override public void unbind(T target) {
    target.arrowLeft = null;
    target.titleTv = null;
    target.topBar = null;
    target.recyclerview = null;
    target.reload = null;
    target.loadErrLayout = null;
    target.loadingLayout = null;
  }
}
