/*
 * Fills TaoBaoFragment's view fields from an inflated view by id and wires the reload button.
 * ButterKnife calls bind when the fragment binds and unbind from onDestroyView.
 */
package com.telrara.livewallpaper;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class TaoBaoFragment$$ViewBinder<T extends TaoBaoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.recyclerview = finder.castView((View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'"), R.id.recyclerview, "field 'recyclerview'");
    // findRequiredView throws when an id is absent, so the layout must contain all four ids.
    view = (View) finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'reLoad'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    // The debouncing listener drops taps that arrive right after another, so rapid presses start a
    // single reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.reLoad();
      }
    });
    target.loadErrLayout = finder.castView((View) finder.findRequiredView(source, R.id.load_err_layout, "field 'loadErrLayout'"), R.id.load_err_layout, "field 'loadErrLayout'");
    target.loadingLayout = finder.castView((View) finder.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'"), R.id.loading_layout, "field 'loadingLayout'");
  }

  /**
   * These fields are nulled here, which is why the fragment's network callbacks check recyclerview
   * for null.
   */
  @Override public void unbind(T target) {
    target.recyclerview = null;
    target.reload = null;
    target.loadErrLayout = null;
    target.loadingLayout = null;
  }
}
